// Stand-in for the Cyberix vendor entries of the RADIUS dictionary, which jradius-dictionary 1.1.5 lacks.
package net.jradius.dictionary.vsa_cyberix;

import java.util.Map;

import net.jradius.packet.attribute.AttributeDictionary;
import net.jradius.packet.attribute.AttributeFactory;

/**
 * Registers the Cyberix vendor dictionary with jradius, after the standard dictionary of jradius-dictionary.
 */
public class CyberixAttributeDictionary implements AttributeDictionary {
    /** Vendor id under which the Cyberix attributes are registered. */
    public static final int VENDOR_ID = 64005;
    private static final String STANDARD = "net.jradius.dictionary.AttributeDictionaryImpl";

    /** Loads the standard dictionary when none is loaded yet, then the Cyberix vendor. */
    public static synchronized void load() {
        if (AttributeFactory.getAttributeMap().isEmpty()) {
            AttributeFactory.loadAttributeDictionary(STANDARD);
        }
        if (!AttributeFactory.getVendorMap().containsKey((long) VENDOR_ID)) {
            AttributeFactory.loadAttributeDictionary(new CyberixAttributeDictionary());
        }
    }

    @Override
    public void loadVendorCodes(Map<Long, Class<?>> map) {
        map.put((long) VENDOR_ID, VSADictionaryImpl.class);
    }

    @Override
    public void loadAttributes(Map<Long, Class<?>> map) {
        // only vendor attributes
    }

    @Override
    public void loadAttributesNames(Map<String, Class<?>> map) {
        // only vendor attributes
    }
}
