// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.model;

import java.io.Serializable;

/**
 * One node of the PCRF cluster.
 */
public class PcrfClusterMember implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private Boolean local;
    private Boolean active;

    public String getAddress() {
        return address;
    }

    public Boolean getLocal() {
        return local;
    }

    public Boolean getActive() {
        return active;
    }
}
