/*
 * Returns the ACS profiles held in a PON device object's profile map. The checks run in order: the
 * object must exist, be a PonDeviceObj, be synchronized, and have an "AcsProfile" entry in its
 * map. The collection of profiles from that entry is added to the response. Each failed check
 * throws a CyberixException, which passes through unchanged. Other errors become a
 * SystemErrorException that carries only the cause's message.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class GetAcsProfilesCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {

        logger.debug("Start");

        try {
            SnmpFunction function = command.getFunction();
            int objId = function.getObjId();
            logger.info("objId = ", objId);

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException("Object not found!");
            }

            // Only PonDeviceObj has the sync status and profile map used below, so other SnmpObj
            // types are rejected before the cast.
            if (!(snmpObj instanceof PonDeviceObj)) {
                throw new CyberixException("Object type mismatch");
            }

            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;

            // Unsynchronized devices are rejected before the profile map is read.
            if (!ponObj.isSyncStatus()) {
                throw new CyberixException(Msg.getMessage("system.server.error.noSync"));
            }

            Map<String, ProfileType> mapProfiles = ponObj.getProfiles();
            // A null map would throw NullPointerException here, and it would be reported as a data
            // retrieval system error.
            final ProfileType acsProfile = mapProfiles.get("AcsProfile");

            if(acsProfile == null) {
                throw new CyberixException(Msg.getMessage("gPon.server.error.internalAcs.noProfiles"));
            }
            final Collection<Profile> result = acsProfile.getProfiles();

            // The collection is added as the profile type returns it; no copy is made here.
            response.addParam(result);

        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }

    }
}
