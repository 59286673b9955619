// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi;

import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfile;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileMergedResponse;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileResponse;
import org.cyberix.radius.nbi.object.response.xsd.NbiCodeMessageResponse;
import org.cyberix.radius.nbi.object.response.xsd.NbiCodeNameDomainResponse;
import org.cyberix.radius.nbi.object.response.xsd.NbiDomainUsage;
import org.cyberix.radius.nbi.object.response.xsd.NbiResponse;

/**
 * Operations of the RADIUS NBI SOAP service that the server calls. Each method is one SOAP operation of the
 * same name; arguments go as arg0, arg1, ... and the answer comes back in the return element.
 */
public interface RadiusNbiServicePortType {

    NbiCodeMessageResponse getVersion();

    NbiResponse setDomainShaper(NbiDomainShaperProfile profile);

    NbiResponse setDomainShaperAutoCreated(NbiDomainShaperProfile profile);

    NbiDomainShaperProfileResponse getDomainShaper(String domain);

    NbiDomainShaperProfileMergedResponse getDomainShaperMerged(String domain);

    NbiResponse clearDomainShaper(String domain, boolean withAutoCreated);

    NbiResponse clearAutoCreatedDomainShaper(String domain);

    NbiCodeNameDomainResponse getSsidLinkListByDomain(String domain);

    NbiResponse deleteLocationSubnetByNode(int nodeId, int subnetId);

    NbiResponse deleteDomainWithDependencies(String domainFullName);

    NbiDomainUsage isDomainUsed(String parentFullName, String name);
}
