// Stand-in for the maker's generated APB REST client (org.cyberix.softwlc.apb), not served by any registry.
package org.cyberix.softwlc.apb.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of access points returned by APB.
 */
public class ApList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ApProperties> apList = new ArrayList<>();

    public List<ApProperties> getApList() {
        return apList;
    }
}
