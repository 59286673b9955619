// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd;

import java.io.Serializable;

/**
 * Shaper settings of one SSID merged with its link data.
 */
public class NbiSsidShaperProfileMerged implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String domain;
    private Long averageUp;
    private Long averageDown;
    private Long peakUp;
    private Long peakDown;
    private Integer vlanPriority;
    private Integer vlanid;
    private String bridgeLocation;
    private boolean switchCommunity;
    private String apDomain;

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public Long getAverageUp() {
        return averageUp;
    }

    public Long getAverageDown() {
        return averageDown;
    }

    public Long getPeakUp() {
        return peakUp;
    }

    public Long getPeakDown() {
        return peakDown;
    }

    public Integer getVlanPriority() {
        return vlanPriority;
    }

    public Integer getVlanid() {
        return vlanid;
    }

    public String getBridgeLocation() {
        return bridgeLocation;
    }

    public boolean isSwitchCommunity() {
        return switchCommunity;
    }

    public String getApDomain() {
        return apDomain;
    }
}
