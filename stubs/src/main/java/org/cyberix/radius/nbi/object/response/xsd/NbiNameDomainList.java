// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of names within domains.
 */
public class NbiNameDomainList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<NbiNameDomain> item = new ArrayList<>();

    public List<NbiNameDomain> getItem() {
        return item;
    }
}
