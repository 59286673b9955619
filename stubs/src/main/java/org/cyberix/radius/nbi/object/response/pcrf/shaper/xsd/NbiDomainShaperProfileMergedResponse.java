// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd;

import org.cyberix.radius.nbi.object.response.xsd.NbiResponse;

/**
 * Answer carrying the merged shaper settings of a domain.
 */
public class NbiDomainShaperProfileMergedResponse extends NbiResponse {
    private static final long serialVersionUID = 1L;

    private NbiDomainShaperProfileMerged profile;

    public NbiDomainShaperProfileMerged getProfile() {
        return profile;
    }
}
