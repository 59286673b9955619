// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer telling what uses a domain.
 */
public class NbiDomainUsage extends NbiResponse {
    private static final long serialVersionUID = 1L;

    private List<String> usages = new ArrayList<>();

    public List<String> getUsages() {
        return usages;
    }
}
