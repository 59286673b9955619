// Stand-in for the RADIUS Status-Server packet (RFC 5997), which jradius-core 1.1.5 lacks.
package net.jradius.packet;

import net.jradius.dictionary.vsa_cyberix.CyberixAttributeDictionary;

/**
 * RADIUS Status-Server request (code 12). Loading it also loads the attribute dictionary, with the
 * Cyberix vendor attributes that the status analysis reads.
 */
public class StatusServer extends RadiusRequest {
    private static final long serialVersionUID = 1L;

    public static final byte CODE = 12;

    static {
        CyberixAttributeDictionary.load();
    }

    public StatusServer() {
        code = CODE;
    }
}
