// Stand-in for the Cyberix vendor entries of the RADIUS dictionary, which jradius-dictionary 1.1.5 lacks.
package net.jradius.dictionary.vsa_cyberix;

import java.io.Serializable;

import net.jradius.packet.attribute.VSAttribute;
import net.jradius.packet.attribute.value.StringValue;

/**
 * Cyberix-Server-Cert-Expires (string): expiry of the RADIUS server certificate as ASN.1 time.
 */
public final class Attr_CyberixServerCertExpires extends VSAttribute {
    private static final long serialVersionUID = 1L;

    public static final String NAME = "Cyberix-Server-Cert-Expires";
    public static final int VENDOR_ID = CyberixAttributeDictionary.VENDOR_ID;
    public static final int VSA_TYPE = 1;
    public static final long TYPE = ((VENDOR_ID & 0xFFFFL) << 16) | VSA_TYPE;

    public Attr_CyberixServerCertExpires() {
        setup();
    }

    public Attr_CyberixServerCertExpires(Serializable o) {
        setup(o);
    }

    @Override
    public void setup() {
        attributeName = NAME;
        attributeType = 26;
        vendorId = VENDOR_ID;
        vsaAttributeType = VSA_TYPE;
        attributeValue = new StringValue();
    }
}
