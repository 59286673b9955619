// Stand-in for the maker's generated PCRF REST client (org.cyberix.softwlc.pcrf), not served by any registry.
package org.cyberix.softwlc.pcrf.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the PCRF cluster and its members.
 */
public class ClusterState implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean enabled;
    private String state;
    private List<PcrfClusterMember> members = new ArrayList<>();

    public Boolean getEnabled() {
        return enabled;
    }

    public String getState() {
        return state;
    }

    public List<PcrfClusterMember> getMembers() {
        return members;
    }
}
