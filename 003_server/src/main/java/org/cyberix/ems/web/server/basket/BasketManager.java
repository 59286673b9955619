/*
 * Keeps, per device type, a map from SNMP interface index to port name and turns indexes into port
 * names for display. The XML file is parsed on first use under double-checked locking and cached
 * in a volatile field. reload only drops the cache, so the next lookup reads the file again.
 * Lookups try the full type name, then the bare type, then fall back to an empty basket, so a
 * missing or broken file still yields "Port N" names.
 */
package org.cyberix.ems.web.server.basket;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.basket.Basket;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Port layouts ("baskets") of the switch types: SNMP interface index to port name. Read once from
 * {@value #CONFIG_FILE}:
 * <pre>
 * &lt;baskets&gt;
 *   &lt;basket type="MES" subtype="3124"&gt;
 *     &lt;port index="1" name="gi1/0/1"/&gt; ...
 *   &lt;/basket&gt;
 * &lt;/baskets&gt;
 * </pre>
 * A basket without subtype applies to every subtype of its type that has no basket of its own.
 */
public final class BasketManager {

    public static final String CONFIG_FILE = "conf/module/basket/baskets.xml";

    /** Prefix of a port that has only a number. */
    public static final String PORT_PREFIX = "Port ";

    private static final BasketManager INSTANCE = new BasketManager();

    /** Baskets by full name ("MES.3124" or "MES"). */
    private volatile Map<String, Basket> baskets;

    private BasketManager() {
    }

    public static BasketManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the port prefix to a bare port number (e.g. "12" gives "Port 12"); other text is kept.
     */
    public static String addPortPrefix(String port) {
        // Null or blank input gives "Port ?".
        if (port == null || port.trim().isEmpty()) {
            return PORT_PREFIX + "?";
        }
        String p = port.trim();
        // Only all-digit text gets the prefix: "12" becomes "Port 12", while "gi1/0/1" is returned
        // trimmed and otherwise unchanged.
        return p.chars().allMatch(Character::isDigit) ? PORT_PREFIX + p : p;
    }

    /**
     * Basket of the type: the one of its subtype, else the one of its type, else an empty basket.
     */
    public Basket get(FullNameObj type) {
        Map<String, Basket> map = load();
        // A null type skips both lookups and yields an empty Basket built with null.
        Basket b = type == null ? null : map.get(type.getFullName());
        if (b == null && type != null) {
            b = map.get(type.getType());
        }
        // The empty basket is created on each call and never stored, so a later reload can still
        // supply a real one.
        return b != null ? b : new Basket(type);
    }

    /**
     * Port name of an interface index for the type; "Port N" when the basket does not know it.
     */
    public String machNameBySnmpIdx(FullNameObj type, int ifIndex) {
        String name = get(type).getPortName(ifIndex);
        // E.g. index 5 unknown to the basket gives "Port 5".
        return name != null ? name : PORT_PREFIX + ifIndex;
    }

    /** Drops the loaded baskets; the file is read again on the next use. */
    public void reload() {
        baskets = null;
    }

    private Map<String, Basket> load() {
        // Reads the volatile field once into a local, so a concurrent reload between the check and
        // the return cannot make this method return null.
        Map<String, Basket> map = baskets;
        if (map != null) {
            return map;
        }
        synchronized (this) {
            // Checked again under the lock so that threads which raced past the first check read
            // the file only once.
            if (baskets == null) {
                baskets = read();
            }
            return baskets;
        }
    }

    private static Map<String, Basket> read() {
        Map<String, Basket> map = new HashMap<>();
        String fileName = FileTools.createFileName(CONFIG_FILE);
        try {
            // A missing file gives an empty map that is cached like a real one, so the file is not
            // tried again until reload.
            if (!FileTools.checkFileExisting(fileName)) {
                LogWriter.file.info("Basket file %s not found; ports are named by index", fileName);
                return map;
            }
            String text = FileTools.loadFile(fileName, "UTF-8");
            if (text == null) {
                return map;
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // The parser rejects documents with a DOCTYPE declaration and leaves entity references
            // unexpanded.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder db = f.newDocumentBuilder();
            Document doc = db.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            NodeList list = doc.getElementsByTagName("basket");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String subtype = e.getAttribute("subtype");
                // An empty subtype attribute keys the basket by type alone, which makes it the
                // fallback for that type's subtypes.
                FullNameObj type = subtype.isEmpty() ? new FullNameObj(e.getAttribute("type"))
                        : new FullNameObj(e.getAttribute("type"), subtype);
                Basket basket = new Basket(type);
                NodeList ports = e.getElementsByTagName("port");
                for (int j = 0; j < ports.getLength(); j++) {
                    Element p = (Element) ports.item(j);
                    try {
                        // A port whose index is not an integer is skipped with a warning; the rest
                        // of the basket still loads.
                        basket.addPort(Integer.parseInt(p.getAttribute("index").trim()), p.getAttribute("name"));
                    } catch (NumberFormatException ex) {
                        LogWriter.file.warn("Bad port index '%s' in basket %s", p.getAttribute("index"),
                                type.getFullName());
                    }
                }
                // A later basket with the same full name replaces the earlier one.
                map.put(type.getFullName(), basket);
            }
        } catch (Exception e) {
            // Any error is logged and the map as filled so far is returned and cached; a file that
            // does not parse gives an empty map.
            LogWriter.file.error("Cannot read basket file %s", fileName, e);
        }
        return map;
    }
}
