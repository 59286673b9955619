// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

import java.io.Serializable;

/**
 * A name within a domain.
 */
public class NbiNameDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String domain;

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }
}
