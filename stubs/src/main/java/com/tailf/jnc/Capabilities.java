// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The capabilities a NETCONF server announced in its hello.
 */
public class Capabilities implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> uris;

    public Capabilities(List<String> uris) {
        this.uris = Collections.unmodifiableList(new ArrayList<>(uris));
    }

    public List<String> getUris() {
        return uris;
    }

    public boolean has(String uri) {
        return uris.stream().anyMatch(u -> u.equals(uri) || u.startsWith(uri + "?"));
    }

    @Override
    public String toString() {
        return String.join(", ", uris);
    }
}
