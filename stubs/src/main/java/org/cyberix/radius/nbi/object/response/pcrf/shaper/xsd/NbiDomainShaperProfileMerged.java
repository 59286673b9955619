// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Merged shaper settings of a domain and its SSIDs.
 */
public class NbiDomainShaperProfileMerged implements Serializable {
    private static final long serialVersionUID = 1L;

    private String domain;
    private Long averageUp;
    private Long averageDown;
    private Long peakUp;
    private Long peakDown;
    private List<NbiSsidShaperProfileMerged> ssid = new ArrayList<>();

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

    public List<NbiSsidShaperProfileMerged> getSsid() {
        return ssid;
    }
}
