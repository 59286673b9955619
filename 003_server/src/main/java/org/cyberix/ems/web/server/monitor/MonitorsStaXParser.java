/*
 * Turns a monitors XML file into MonitorInfo entries for scheduling. read parses the whole file
 * with DOM and copies each monitor element's attributes into a new MonitorInfo, using the given
 * group as both job and trigger group. readProps fills the parameters by walking prop and group
 * children recursively. A missing file is only logged, while any parse or value error is logged
 * and rethrown as a CyberixException.
 */
package org.cyberix.ems.web.server.monitor;

import java.io.File;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.server.LogWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the monitor descriptions of a file:
 * <pre>
 * &lt;monitors&gt;
 *   &lt;monitor name="..." ruName="..." class="..." type="PERIOD" cron="0 0 3 * * ?" log="Monitor"
 *            editable="true" cronEditable="true" typeEditable="true"&gt;
 *     &lt;prop name="..."&gt;value&lt;/prop&gt;
 *     &lt;prop name="..." type="int" regexp="[0-9]+" tooltip="..."&gt;value&lt;/prop&gt;
 *     &lt;group name="..."&gt;&lt;prop name="..."&gt;value&lt;/prop&gt;&lt;/group&gt;
 *   &lt;/monitor&gt;
 * &lt;/monitors&gt;
 * </pre>
 * The job group is the owner (system or the module name).
 */
public class MonitorsStaXParser {

    /** Adds the monitors of the file to the list. */
    public void read(Collection<MonitorInfo> result, String fileName, String group) throws CyberixException {
        File file = new File(fileName);
        // A directory or a missing path counts as no monitors, not as an error.
        if (!file.isFile()) {
            LogWriter.monitor.warn("Monitors file %s not found", fileName);
            return;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With this feature the parser rejects any DOCTYPE declaration, so a file containing
            // one fails as a whole.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(file);
            // Finds monitor elements at any depth, in document order.
            NodeList monitors = doc.getElementsByTagName("monitor");
            for (int i = 0; i < monitors.getLength(); i++) {
                Element e = (Element) monitors.item(i);
                MonitorInfo mi = new MonitorInfo();
                String name = e.getAttribute("name");
                mi.setJobName(name);
                mi.setJobRuName(e.hasAttribute("ruName") ? e.getAttribute("ruName") : name);
                mi.setJobGroup(group);
                // Trigger names derive from the job name, e.g. job Backup gets trigger
                // BackupTrigger, in the same group as the job.
                mi.setTriggerName(name + "Trigger");
                mi.setTriggerGroup(group);
                mi.setMonitorClass(e.getAttribute("class"));
                // An unknown type name makes valueOf throw; the catch turns that into a file
                // error, but monitors already added to result stay there.
                mi.setJobType(e.hasAttribute("type") ? JobType.valueOf(e.getAttribute("type")) : JobType.MANUAL);
                // Missing attributes are read as empty strings, not null.
                mi.setCronDate(e.getAttribute("cron"));
                mi.setLogFileName(e.getAttribute("log"));
                // Only the exact text false turns editing off; an absent attribute or any other
                // value leaves it on.
                mi.setEditable(!"false".equals(e.getAttribute("editable")));
                mi.setCronEditable(!"false".equals(e.getAttribute("cronEditable")));
                mi.setTypeEditable(!"false".equals(e.getAttribute("typeEditable")));
                mi.setProps(readProps(e));
                result.add(mi);
            }
        } catch (Exception ex) {
            LogWriter.monitor.error("Monitors file %s error: %s", fileName, ex.toString());
            throw new CyberixException(ex, "Monitors file " + fileName + " error: " + ex.getMessage());
        }
    }

    /**
     * The prop children (values; a typed prop, with a type attribute, is a MonitorProp that the
     * GUI edits) and group children (nested parameters) of the element.
     */
    private static CyberixParams readProps(Element parent) {
        CyberixParams props = new CyberixParams();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Only direct child elements count; text, comments and whitespace between them are
            // skipped.
            if (!(n instanceof Element)) {
                continue;
            }
            Element c = (Element) n;
            if ("prop".equals(c.getTagName()) && c.hasAttribute("type")) {
                // The regexp stays null when absent, so validateProps leaves that prop unchecked;
                // a missing tooltip becomes an empty string.
                props.put(c.getAttribute("name"), new MonitorProp(c.getAttribute("type"), c.getTextContent().trim(),
                        c.hasAttribute("regexp") ? c.getAttribute("regexp") : null, c.getAttribute("tooltip")));
            } else if ("prop".equals(c.getTagName())) {
                props.put(c.getAttribute("name"), c.getTextContent().trim());
            } else if ("group".equals(c.getTagName())) {
                // Groups nest to any depth, each one as its own CyberixParams.
                props.put(c.getAttribute("name"), readProps(c));
            }
        }
        return props;
    }
}
