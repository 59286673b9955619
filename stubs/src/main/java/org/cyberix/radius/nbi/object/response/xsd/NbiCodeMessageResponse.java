// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

/**
 * Answer carrying a code and a message (e.g. the version).
 */
public class NbiCodeMessageResponse extends NbiResponse {
    private static final long serialVersionUID = 1L;

    private NbiCodeMessage response;

    public NbiCodeMessage getResponse() {
        return response;
    }
}
