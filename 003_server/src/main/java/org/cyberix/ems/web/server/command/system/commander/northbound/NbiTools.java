/*
 * Turns an OttResponse's flat property list into an XML fragment in which a dotted name such as
 * a.b.c becomes the nested elements a, b and c, with the value as text of the innermost one.
 * unflatXml builds a DOM under a temporary wrapper element and feeds every property to the
 * recursive appendChild, which uses firstChild to reuse an existing branch. It then serializes the
 * tree and cuts the wrapper tags out of the text.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound;

import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.wireless.common.ap.OttResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NbiTools {

	/**
	 * Builds xml from flat properties whose dotted names are turned into
	 * nested elements.
	 * 
	 * @param ott
	 *            OttResponse
	 * @return String xml
	 * @throws CyberixException
	 */
	public static String unflatXml(OttResponse ott) throws CyberixException {
		ArrayList<OttResponse.Param> map = ott.getProperties();
		try {
			// A wrapper root is needed because a DOM document may hold only one root element,
			// while the properties can produce several top-level elements.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element fakeroot = document.createElement("fakeroot");
			document.appendChild(fakeroot);
			// Properties are applied in list order, so with a.b=1 followed by a.c=2 the second
			// reuses the a element, giving <a><b>1</b><c>2</c></a>.
			for (OttResponse.Param ent : map) {
				appendChild(document, fakeroot, ent.getName(), ent.getValue());
			}
			Writer out = new StringWriter();

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			DOMSource domSource = new DOMSource(document);
			StreamResult result = new StreamResult(out);
			transformer.transform(domSource, result);

			String fakexml = out.toString();
			// Only the open and close wrapper tags are removed, which leaves the top-level
			// elements side by side with no declaration or indentation.
			return fakexml.replaceAll("(<fakeroot>)|(</fakeroot>)", "");
		} catch (Exception e) {
			// Any parser or serializer failure is wrapped, so callers see only CyberixException.
			throw new SystemErrorException(e, new Object[] { "Can't build document" });
		}
	}

	/**
	 * Each call consumes the first name segment: under a parent it descends into the first direct
	 * child with that tag or creates one. The last segment always gets a new element, so repeating
	 * a.b twice yields two b elements under one a.
	 */
	private static void appendChild(Document document, Element parent, String name, Object value) {
		String[] n = name.split("\\.");
		if (n.length == 1) {
			Element pp = document.createElement(n[0]);
			// Only String values get a text node; any other value leaves the leaf element empty.
			if (value instanceof String) {
				pp.appendChild(document.createTextNode(Objects.toString(value)));
			}
			if (parent != null) {
				parent.appendChild(pp);
			} else {
				document.appendChild(pp);
			}
		} else {
			if (parent != null) {
				// Only direct children are searched, and the first matching child is reused.
				Element c = firstChild(parent, n[0]);
				if (c != null) {
					appendChild(document, c, name.substring(n[0].length() + 1), value);
				} else {
					Element pp = document.createElement(n[0]);
					parent.appendChild(pp);
					appendChild(document, pp, name.substring(n[0].length() + 1), value);
				}
			} else {
				NodeList l = document.getElementsByTagName(n[0]);
				if ((l != null) && (l.item(0) instanceof Element)) {
					appendChild(document, (Element) l.item(0), name.substring(n[0].length() + 1), value);
				} else {
					Element pp = document.createElement(n[0]);
					document.appendChild(pp);
					appendChild(document, pp, name.substring(n[0].length() + 1), value);
				}
			}
		}
	}

	private static Element firstChild(Element parent, String tag) {
		NodeList l = parent.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			if ((l.item(i) instanceof Element) && tag.equals(l.item(i).getNodeName())) {
				return (Element) l.item(i);
			}
		}
		return null;
	}
}
