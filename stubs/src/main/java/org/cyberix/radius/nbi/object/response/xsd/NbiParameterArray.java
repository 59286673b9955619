// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Array of parameters, each as name=value.
 */
public class NbiParameterArray implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> item = new ArrayList<>();

    public List<String> getItem() {
        return item;
    }
}
