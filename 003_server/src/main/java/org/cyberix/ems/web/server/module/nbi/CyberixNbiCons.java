/*
 * Names the NBI commands as enum constants; NbiServerModule passes Cmd.getVersion into the
 * localized NbiError message so the failed command is named in the error text.
 */
package org.cyberix.ems.web.server.module.nbi;

public interface CyberixNbiCons {

    enum Cmd {
        clearDomainShaper,
        retrievePortalList,
        getVrfList,
        retrieveRadiusTariffListFreeSearch,
        getVersion,
        isDomainUsed,
        deleteDomainWithDependencies,
        renameSsidShaperDomain,
        clearSsidShaper,
        createEntityProfile,
        editEntityProfileById,
        getEntityProfileById,
        deleteEntityProfileById,
        getEntityProfileList,
        createEntityProfileClass,
        getEntityProfileClassesByProfileId,
        getEntityProfileClassById,
        getEntityProfileClassesByProfileIdAndRelationType,
        deleteEntityProfileClassById,
        editEntityProfileClass,
        createEntityProfileValue,
        deleteEntityProfileValue,
        getEntityProfileValuesByClassId,
        editEntityProfileValue,
        getEntityProfileValueByClassIdAndKey,
        setEntityProfileValues
    }
}
