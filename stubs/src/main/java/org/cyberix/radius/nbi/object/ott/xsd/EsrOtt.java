// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.ott.xsd;

import java.io.Serializable;

/**
 * An ESR that serves OTT stations, with its load.
 */
public class EsrOtt implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ip;
    private Integer load;
    private Integer localCount;

    public String getIp() {
        return ip;
    }

    public Integer getLoad() {
        return load;
    }

    public Integer getLocalCount() {
        return localCount;
    }
}
