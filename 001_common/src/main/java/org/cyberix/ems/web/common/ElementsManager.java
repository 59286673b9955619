/*
 * Keeps two concurrent indexes of Element descriptions, by type and by full type, filled by
 * addElement or by load from XML files. load hands each top-level element node to read, which
 * recursively builds the Element and its nested subtypes, inheriting classes and the netconf flag
 * from the parent. Only top-level elements enter the indexes; subtypes live inside their parent. A
 * full-type lookup that misses the index therefore splits the name and searches the parent's
 * subtypes.
 */
package org.cyberix.ems.web.common;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cyberix.ems.web.common.profiles.ProfileFileInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Descriptions of the element (device) types, read from XML files:
 *
 * <pre>
 * &lt;elements&gt;
 *   &lt;element type="LTP8X" fullType="LTP8X" name="LTP-8X" netconf="false"
 *       objectClass="org...LtpObj" handlerClass="org...ServerLtpHandler" profiles="conf/.../profiles.xml"&gt;
 *     &lt;xml action="SNMP_GET" version="default" file="conf/.../general.xml"/&gt;
 *     &lt;xml action="SNMP_GET" version="3.26.0" file="conf/.../general.xml"/&gt;
 *     &lt;profile version="3.26.0" file="conf/.../profiles.xml"/&gt;
 *     &lt;subtype name="..." objectClass="..."&gt; ... &lt;/subtype&gt;
 *   &lt;/element&gt;
 * &lt;/elements&gt;
 * </pre>
 *
 * A subtype inherits the classes of its element when it names none.
 */
public class ElementsManager {

    /**
     * ConcurrentHashMap rejects null keys, so addElement throws NullPointerException for an
     * element without a type.
     */
    private final Map<String, Element> byType = new ConcurrentHashMap<>();
    private final Map<String, Element> byFullType = new ConcurrentHashMap<>();

    /** Adds (or replaces) the description of a type. */
    public void addElement(Element element) {
        byType.put(element.getType(), element);
        byFullType.put(element.getFullType(), element);
    }

    public void clear() {
        byType.clear();
        byFullType.clear();
    }

    /**
     * Reads the element descriptions of one XML file and adds them.
     *
     * @return number of elements read
     */
    public int load(File xmlFile) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With this feature on, a document containing a DOCTYPE declaration fails to parse.
            // That SAXException, or a ParserConfigurationException if the parser lacks the
            // feature, is rethrown as IOException.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            Document doc = f.newDocumentBuilder().parse(xmlFile);
            NodeList list = doc.getDocumentElement().getChildNodes();
            int n = 0;
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                // Only direct children of the root named "element" count. The total includes
                // elements that replace an earlier one of the same type.
                if (node.getNodeType() == Node.ELEMENT_NODE && "element".equals(node.getNodeName())) {
                    addElement(read((org.w3c.dom.Element) node, null));
                    n++;
                }
            }
            return n;
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Wrong element description file " + xmlFile + ": " + e.getMessage(), e);
        }
    }

    private static String attr(org.w3c.dom.Element e, String name) {
        String v = e.getAttribute(name);
        // DOM getAttribute gives an empty string for a missing attribute, so missing and empty
        // both become null.
        return v == null || v.isEmpty() ? null : v;
    }

    private Element read(org.w3c.dom.Element e, Element parent) {
        Element el = new Element();
        // A subtype takes the parent's type, the full type type + "." + its name attribute, and
        // its display name from "title". A parent LTP8X with name="B" gives "LTP8X.B".
        String type = parent == null ? attr(e, "type") : parent.getType();
        el.setType(type);
        el.setFullType(parent == null ? attr(e, "fullType") : type + FullNameObj.SEPARATOR + attr(e, "name"));
        el.setName(attr(e, parent == null ? "name" : "title"));
        String objectClass = attr(e, "objectClass");
        String handlerClass = attr(e, "handlerClass");
        // Missing class attributes fall back to the parent's; a top-level element keeps null.
        el.setObjectClassName(objectClass != null || parent == null ? objectClass : parent.getObjectClassName());
        el.setServerObjectHandlerClassName(handlerClass != null || parent == null ? handlerClass
                : parent.getServerObjectHandlerClassName());
        String netconf = attr(e, "netconf");
        // An explicit netconf attribute wins; otherwise a subtype inherits the parent's flag and a
        // top-level element gets false.
        el.setNetconf(netconf != null ? Boolean.parseBoolean(netconf) : parent != null && parent.isNetconf());
        String profiles = attr(e, "profiles");
        if (profiles != null) {
            profileInfo(el).addProfileFile(Version.DEFAULT_VERSION, profiles);
        }
        NodeList list = e.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            org.w3c.dom.Element c = (org.w3c.dom.Element) node;
            if ("xml".equals(c.getNodeName())) {
                el.addXmlFile(attr(c, "action"), attr(c, "version"), attr(c, "file"));
            } else if ("profile".equals(c.getNodeName())) {
                String version = attr(c, "version");
                // A missing version or "default" maps to Version.DEFAULT_VERSION; a version that
                // parses to null is dropped.
                Version v = version == null || Element.DEFAULT_VERSION.equals(version) ? Version.DEFAULT_VERSION
                        : Version.parse(version, true, null);
                if (v != null) {
                    profileInfo(el).addProfileFile(v, attr(c, "file"));
                }
            } else if ("subtype".equals(c.getNodeName())) {
                // Nested subtypes still get the top-level type, since el already carries the
                // parent's type.
                el.addSubtype(attr(c, "name"), read(c, el));
            }
        }
        return el;
    }

    private static ProfileFileInfo profileInfo(Element el) {
        if (el.getProfileFileInfo() == null) {
            el.setProfileFileInfo(new ProfileFileInfo());
        }
        return el.getProfileFileInfo();
    }

    public Element getElementByType(String type) {
        return type == null ? null : byType.get(type);
    }

    /** Element of a full type ("type.subtype" gives the subtype's element). */
    public Element getElementByFullType(String fullType) {
        if (fullType == null) {
            return null;
        }
        Element e = byFullType.get(fullType);
        // Fallback example: "LTP8X.B" is not indexed, so it is split and B is looked up among
        // LTP8X's subtypes. Without a subtype the base element is returned.
        if (e == null) {
            FullNameObj f = FullNameObj.parse(fullType);
            Element base = byType.get(f.getType());
            e = base == null || !f.hasSubtype() ? base : base.getSubtype(f.getSubtype());
        }
        return e;
    }

    /** True when devices of the type are managed over NETCONF. */
    public boolean isNetconfType(FullNameObj fullType) {
        if (fullType == null) {
            return false;
        }
        Element e = getElementByType(fullType.getType());
        if (e == null) {
            return false;
        }
        Element sub = e.getSubtype(fullType.getSubtype());
        // A missing or unknown subtype falls back to the element's own flag.
        return sub != null ? sub.isNetconf() : e.isNetconf();
    }

    /** All descriptions by type (a copy, sent to the clients). */
    public HashMap<String, Element> getElementMaps() {
        // Shallow copy: the map is new, but the Element objects are shared.
        return new HashMap<>(byType);
    }
}
