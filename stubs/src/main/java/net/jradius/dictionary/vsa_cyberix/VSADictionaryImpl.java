// Stand-in for the Cyberix vendor entries of the RADIUS dictionary, which jradius-dictionary 1.1.5 lacks.
package net.jradius.dictionary.vsa_cyberix;

import java.util.Map;

import net.jradius.packet.attribute.VSADictionary;

/**
 * The Cyberix vendor attributes.
 */
public class VSADictionaryImpl implements VSADictionary {
    @Override
    public String getVendorName() {
        return "Cyberix";
    }

    @Override
    public void loadAttributes(Map<Long, Class<?>> map) {
        map.put((long) Attr_CyberixServerCertExpires.VSA_TYPE, Attr_CyberixServerCertExpires.class);
    }

    @Override
    public void loadAttributesNames(Map<String, Class<?>> map) {
        map.put(Attr_CyberixServerCertExpires.NAME, Attr_CyberixServerCertExpires.class);
    }
}
