/*
 * Loads the alert rules from the XML file under the module home into TrapRule objects keyed by the
 * rule's OID text. loadTrapMap builds each rule from the rule element's attributes, fills its
 * sources and normalising OIDs, applies each optional setting element with its editable attribute,
 * and then calls fixXmlProps so that the file values become the rule's baseline. The helpers child
 * and texts search descendants at any depth through getElementsByTagName. Any parse or conversion
 * error is logged and ends the load, returning the rules read before it.
 */
package org.cyberix.ems.web.server.alert;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.smi.OID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the alert rules of MODULE_HOME/conf/TrapRules.xml:
 * <pre>
 * &lt;traprules&gt;
 *   &lt;rule name="..." oid="1.3.6..." description="..." handler="pkg.Class#method"&gt;
 *     &lt;source&gt;LTP8X&lt;/source&gt;
 *     &lt;normOid&gt;1.3.6...&lt;/normOid&gt;
 *     &lt;priority editable="true"&gt;MAJOR&lt;/priority&gt;
 *     &lt;disabled editable="true"&gt;false&lt;/disabled&gt;
 *     &lt;alwaysClosed editable="true"&gt;false&lt;/alwaysClosed&gt;
 *     &lt;disableStoring editable="true"&gt;false&lt;/disableStoring&gt;
 *     &lt;autoClose editable="true" lifeTime="3600"&gt;false&lt;/autoClose&gt;
 *     &lt;deliverToTl1&gt;false&lt;/deliverToTl1&gt;
 *   &lt;/rule&gt;
 * &lt;/traprules&gt;
 * </pre>
 */
public class TrapRulesFileParser {

    public static final String TRAP_RULES_FILE = "conf/TrapRules.xml";

    /**
     * @return the rules by OID text; empty when the file is missing or broken
     */
    public Map<String, TrapRule> loadTrapMap() {
        // Keeps file order; a repeated oid replaces the earlier rule but keeps the earlier
        // position.
        Map<String, TrapRule> result = new LinkedHashMap<>();
        File file = new File(FileTools.createFileName(TRAP_RULES_FILE));
        // A missing file yields an empty map and a log line, not an exception.
        if (!file.isFile()) {
            LogWriter.file.error("Trap rules file %s not found", file);
            return result;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // DOCTYPE declarations are rejected, so a file that contains one fails to parse and
            // ends up in the catch below.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(file);
            NodeList rules = doc.getElementsByTagName("rule");
            for (int i = 0; i < rules.getLength(); i++) {
                Element e = (Element) rules.item(i);
                // The trimmed OID text is both the map key and the source of the OID object.
                String oid = e.getAttribute("oid").trim();
                if (oid.isEmpty()) {
                    LogWriter.file.error("Trap rule without oid: %s", e.getAttribute("name"));
                    continue;
                }
                // getAttribute returns an empty string when the attribute is absent, and that is
                // turned into a null handler.
                String handler = e.getAttribute("handler");
                TrapRule rule = new TrapRule(e.getAttribute("name"), new OID(oid), e.getAttribute("description"),
                        handler.isEmpty() ? null : handler);
                for (String s : texts(e, "source")) {
                    rule.getSources().add(s);
                }
                for (String s : texts(e, "normOid")) {
                    rule.getNormOids().add(s);
                }
                Element p = child(e, "priority");
                if (p != null) {
                    // valueOf needs the exact constant name; unknown text or a different case
                    // throws and stops the whole load through the outer catch.
                    rule.setPriority(EventPriority.valueOf(p.getTextContent().trim()));
                    rule.setPriorityEditable(editable(p));
                }
                p = child(e, "disabled");
                if (p != null) {
                    rule.setDisabled(Boolean.parseBoolean(p.getTextContent().trim()));
                    rule.setDisabledEditable(editable(p));
                }
                p = child(e, "alwaysClosed");
                if (p != null) {
                    rule.setAlwaysClosed(Boolean.parseBoolean(p.getTextContent().trim()));
                    rule.setAlwaysClosedEditable(editable(p));
                }
                p = child(e, "disableStoring");
                if (p != null) {
                    rule.setDisableStoring(Boolean.parseBoolean(p.getTextContent().trim()));
                    rule.setDisableStoringEditable(editable(p));
                }
                p = child(e, "autoClose");
                if (p != null) {
                    rule.setAutoClose(Boolean.parseBoolean(p.getTextContent().trim()));
                    rule.setAutoCloseEditable(editable(p));
                    // lifeTime is optional; a non-numeric value throws and stops the load.
                    if (!p.getAttribute("lifeTime").isEmpty()) {
                        rule.setLifeTime(Integer.parseInt(p.getAttribute("lifeTime").trim()));
                    }
                }
                p = child(e, "deliverToTl1");
                if (p != null) {
                    rule.setDeliverToTl1(Boolean.parseBoolean(p.getTextContent().trim()));
                }
                // Only the editable flag is read here; blacklist ids are not taken from the file.
                p = child(e, "deviceBlackList");
                if (p != null) {
                    rule.setDeviceBlackListEditable(editable(p));
                }
                // Called after all setters so that the frozen baseline includes every setting of
                // the file.
                rule.fixXmlProps();
                result.put(oid, rule);
            }
            LogWriter.file.info("Trap rules loaded: %d", result.size());
        } catch (Exception ex) {
            LogWriter.file.error("Trap rules file %s error: %s", file, ex.toString());
        }
        return result;
    }

    private static boolean editable(Element e) {
        // A missing attribute reads as an empty string and means editable; only "false", in any
        // case, turns editing off.
        return !"false".equalsIgnoreCase(e.getAttribute("editable"));
    }

    private static Element child(Element parent, String name) {
        // Takes the first match anywhere below the parent, including nested elements.
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static java.util.List<String> texts(Element parent, String name) {
        java.util.List<String> result = new java.util.ArrayList<>();
        NodeList list = parent.getElementsByTagName(name);
        for (int i = 0; i < list.getLength(); i++) {
            // Texts are trimmed, and blank ones are skipped.
            String t = list.item(i).getTextContent().trim();
            if (!t.isEmpty()) {
                result.add(t);
            }
        }
        return result;
    }
}
