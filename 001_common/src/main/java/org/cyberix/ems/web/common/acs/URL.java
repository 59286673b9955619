/*
 * Immutable, serializable wrapper that only accepts an absolute URL with both a scheme and a host,
 * checked once in the constructor. Equality and hashing use the stored text.
 */
package org.cyberix.ems.web.common.acs;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Checked URL of an ACS object (connection request or file address).
 */
public class URL implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String url;

    /** @throws CyberixException when the text is not an absolute URL */
    public URL(String url) throws CyberixException {
        try {
            // A null input becomes "", which has no scheme, so it is rejected below instead of
            // causing a NullPointerException.
            URI uri = new URI(url == null ? "" : url.trim());
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new CyberixException("Wrong URL: '" + url + "'");
            }
        } catch (URISyntaxException e) {
            throw new CyberixException("Wrong URL: '" + url + "': " + e.getMessage());
        }
        this.url = url.trim();
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof URL && url.equals(((URL) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
