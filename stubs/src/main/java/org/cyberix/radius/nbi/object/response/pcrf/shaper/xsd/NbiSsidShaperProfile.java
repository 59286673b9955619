// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd;

import java.io.Serializable;

/**
 * Shaper settings of one SSID.
 */
public class NbiSsidShaperProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String domain;
    private Long averageUp;
    private Long averageDown;
    private Long peakUp;
    private Long peakDown;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
}
