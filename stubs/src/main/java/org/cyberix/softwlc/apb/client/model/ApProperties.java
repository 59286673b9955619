// Stand-in for the maker's generated APB REST client (org.cyberix.softwlc.apb), not served by any registry.
package org.cyberix.softwlc.apb.client.model;

import java.io.Serializable;

/**
 * One access point known to APB.
 */
public class ApProperties implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mac;
    private String ip;

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
