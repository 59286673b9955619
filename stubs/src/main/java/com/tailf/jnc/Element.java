// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An XML element of NETCONF data: namespace, name, attributes, text value and child elements.
 */
public class Element implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String namespace;
    private final String prefix;
    private final String name;
    private String value;
    private final Map<String, String> attrs = new LinkedHashMap<>();
    private final List<Element> children = new ArrayList<>();
    private Element parent;

    public Element(String namespace, String name) {
        this(namespace, null, name);
    }

    Element(String namespace, String prefix, String name) {
        this.namespace = namespace;
        this.prefix = prefix;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void addChild(Element child) {
        child.parent = this;
        children.add(child);
    }

    public List<Element> getChildren() {
        return children;
    }

    /** The element as XML text, declaring its namespace where it differs from the parent's. */
    public String toXMLString() {
        StringBuilder sb = new StringBuilder();
        toXml(sb, parent == null ? null : parent.namespace);
        return sb.toString();
    }

    void toXml(StringBuilder sb, String parentNs) {
        String qname = prefix == null ? name : prefix + ":" + name;
        sb.append('<').append(qname);
        String declared = prefix == null ? "xmlns" : "xmlns:" + prefix;
        if (namespace != null && !attrs.containsKey(declared) && (prefix != null || !namespace.equals(parentNs))) {
            sb.append(' ').append(declared).append("=\"").append(escape(namespace)).append('"');
        }
        attrs.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(escape(v)).append('"'));
        if (children.isEmpty() && value == null) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        String ns = prefix == null ? namespace : parentNs;
        for (Element child : children) {
            child.toXml(sb, ns);
        }
        sb.append("</").append(qname).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Converts a DOM element; elements that carry a namespace become YANG data nodes. */
    static Element fromDom(org.w3c.dom.Element dom) {
        String local = dom.getLocalName() != null ? dom.getLocalName() : dom.getNodeName();
        Element e = dom.getNamespaceURI() != null
                ? new YangElement(dom.getNamespaceURI(), dom.getPrefix(), local)
                : new Element(null, dom.getPrefix(), local);
        NamedNodeMap attributes = dom.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            e.attrs.put(a.getName(), a.getValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node n = dom.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element) {
                e.addChild(fromDom((org.w3c.dom.Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        if (e.children.isEmpty() || !text.toString().isBlank()) {
            e.value = e.children.isEmpty() ? text.toString() : text.toString().trim();
        }
        return e;
    }

    @Override
    public String toString() {
        return toXMLString();
    }
}
