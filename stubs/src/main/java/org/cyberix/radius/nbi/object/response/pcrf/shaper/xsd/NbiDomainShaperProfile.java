// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shaper settings of a domain and its SSIDs.
 */
public class NbiDomainShaperProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domain;
    private Long averageUp;
    private Long averageDown;
    private Long peakUp;
    private Long peakDown;
    private List<NbiSsidShaperProfile> ssid = new ArrayList<>();

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Long getAverageUp() {
        return averageUp;
    }

    public void setAverageUp(Long averageUp) {
        this.averageUp = averageUp;
    }

    public Long getAverageDown() {
        return averageDown;
    }

    public void setAverageDown(Long averageDown) {
        this.averageDown = averageDown;
    }

    public Long getPeakUp() {
        return peakUp;
    }

    public void setPeakUp(Long peakUp) {
        this.peakUp = peakUp;
    }

    public Long getPeakDown() {
        return peakDown;
    }

    public void setPeakDown(Long peakDown) {
        this.peakDown = peakDown;
    }

    public List<NbiSsidShaperProfile> getSsid() {
        return ssid;
    }
}
