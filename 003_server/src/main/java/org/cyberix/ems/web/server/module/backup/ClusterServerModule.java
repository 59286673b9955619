/*
 * Checks in init2 that the cluster module has a usable EMS service ID, and stops setup with a
 * SystemErrorException otherwise.
 */
package org.cyberix.ems.web.server.module.backup;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.module.ServerModule;

public class ClusterServerModule extends ServerModule {

    public ClusterServerModule() {
        setName("Cluster");
        setDeviceType("Cluster");
    }

    @Override
    public void init2() throws CyberixException {
        // A null or empty ID is rejected first, so the pattern check below never receives null.
        if (CPar.EMS_SERVICE_ID == null || (CPar.EMS_SERVICE_ID.isEmpty())) {
            String errMessage = "Configuration error: Cluster enabled but EMS service ID not defined. Check '" + Par.SYSTEM_CONFIG_FILE_NAME + "'.";
            throw new SystemErrorException(errMessage, false);
        }
        // matches() requires the whole ID to fit EMS_SERVICE_ID_PATTERN; an ID that fits only in
        // part is rejected.
        if (!CCons.EMS_SERVICE_ID_PATTERN.matcher(CPar.EMS_SERVICE_ID).matches()) {
            String errMessage = "Configuration error: [Cluster] incorrect EMS service ID - regexp mismatch. Check '" + Par.SYSTEM_CONFIG_FILE_NAME + "'.";
            throw new SystemErrorException(errMessage, false);
        }
    }
}
