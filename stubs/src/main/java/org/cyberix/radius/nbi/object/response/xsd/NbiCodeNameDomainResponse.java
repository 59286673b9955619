// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.object.response.xsd;

/**
 * Answer carrying a list of names within domains.
 */
public class NbiCodeNameDomainResponse extends NbiResponse {
    private static final long serialVersionUID = 1L;

    private NbiNameDomainList response;

    public NbiNameDomainList getResponse() {
        return response;
    }
}
