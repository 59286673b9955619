/*
 * Reads a stored per-port value for a device from ParamsStorage, and falls back to
 * OneTwoEnum.two's number when the read fails or nothing is stored.
 */
package org.cyberix.ems.web.server.module.voipCommon;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.snmp.OneTwoEnum;
import org.cyberix.ems.web.server.db.ParamsStorage;

public class VoipCommonSTools {

    public static int getSmgUnavailPortService(int objId, int e1port) {
        String unavailSystem;

        try {
            // For example, objId 7 and e1port 2 read the parameter "unavailPortService_7" with
            // name "2".
            unavailSystem = ParamsStorage.getParamValue("unavailPortService_" + objId, Integer.toString(e1port));
        } catch (CyberixException e) {
            return OneTwoEnum.two.getNumber();
        }

        if (unavailSystem == null) {
            return OneTwoEnum.two.getNumber();
        } else {
            // A stored value that is not an integer throws NumberFormatException, which is not
            // caught here.
            return Integer.valueOf(unavailSystem);
        }
    }

}
