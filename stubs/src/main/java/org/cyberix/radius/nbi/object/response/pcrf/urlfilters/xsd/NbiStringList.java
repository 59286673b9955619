// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.pcrf.urlfilters.xsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of strings.
 */
public class NbiStringList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> item = new ArrayList<>();

    public List<String> getItem() {
        return item;
    }
}
