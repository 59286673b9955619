/*
 * Reads and writes the parameters of one ONT template profile on a GPON device through the "gPon"
 * module actions. Both methods first require a profile type and a profile on the ProfileFunction,
 * and they throw CyberixException if either is absent. Loading resolves SNMP parameters from the
 * object id and asks for GET_ONT_TEMPLATE_PARAMS. Saving looks the device up in the tree, sends
 * SET_ONT_TEMPLATE_PARAMS with the changed properties, and then asks the device's PonSyncEngine to
 * auto-commit the configuration. Errors other than CyberixException are logged and wrapped with
 * the profile and type names.
 */
package org.cyberix.ems.web.server.module.pon.gpon.profiles;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.profile.ProfileHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик Профиля ONT TEMPLATE
 */
public class OntTemplateProfileHandler extends ProfileHandler {

    /**
     * Returns whatever the module action yields for this profile, and srcType is passed to that
     * action unchanged. A profile type with no params file name is rejected before any device
     * request is made.
     */
    @Override
    public Object loadProfileParams(ProfileFunction function, Logger log, FullNameObj srcType) throws CyberixException {
        log.debug("Start");
        Object result;

        String profileName = null;
        String profileTypeName = null;

        try {

            ProfileType profileType = function.getProfileType();
            log.debug("profileType = ", profileType);

            if (profileType == null) {
                throw new CyberixException("No profile type specified.");
            }

            profileTypeName = profileType.getName();

            Profile profile = function.getProfile();
            log.debug("profile = ", profile);

            if (profile == null) {
                throw new CyberixException("No profile specified.");
            }

            profileName = profile.getName();

            Integer objId = function.getObjId();
            log.debug("objId = ", objId);

            String paramsFileName = profileType.getParamsFileName();
            log.debug("paramsFileName = ", paramsFileName);

            if (paramsFileName == null) {
                throw new CyberixException(null, "No profile description file specified '", profileTypeName, "'.");
            }

            // SNMP parameters come from ServerSnmpTools for the object id, whereas
            // saveProfileParams reads them from the tree object itself.
            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, log);

            result = CommonTools.handleModuleActionWithException("gPon", 
                    "GET_ONT_TEMPLATE_PARAMS",
                    null, 
                    snmpParams, 
                    profileType, 
                    profile ,
                    srcType);

        } catch (CyberixException se) {
            // Validation errors raised above are rethrown as they are, so the general handler
            // below does not wrap them a second time.
            throw se;

        } catch (Exception e) {
            // profileName and profileTypeName are still null here when the failure happened before
            // they were read.
            log.error(Msg.getMessage("system.server.error.deviceProfile.receive",
                    profileName, profileTypeName), e);
            throw new CyberixException(e,
                    Msg.getMessage("system.server.error.deviceProfile.receive",
                    profileName, profileTypeName), "' :\n ", e);
        }
        log.debug("Finish");
        return result;
    }

    @Override
    public void saveProfileParams(ProfileFunction function, Logger log, boolean forDevices) throws CyberixException {

        String profileName = null;
        String profileTypeName = null;
        boolean actuallyCommit = false;

        log.debug("Start");

        try {

            ProfileType profileType = function.getProfileType();
            log.debug("profileType = ", profileType);

            if (profileType == null) {
                throw new CyberixException("Не задан тип Профиля.");
            }

            profileTypeName = profileType.getName();

            Profile profile = function.getProfile();
            log.debug("profile = ", profile);

            if (profile == null) {
                throw new CyberixException("Не задан Профиль.");
            }

            profileName = profile.getName();

            int objId = function.getObjId();
            log.debug("objId = ", objId);


            Map<String, PropItem> container = function.getContainer();

            // The device must be in the tree, and it must have SNMP parameters. If either check
            // fails, the save stops with error code 300 before anything is sent.
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300,
                        Msg.getMessage("ems.monitoring.error.device.not_found",
                        objId));
            }

            SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300,
                        Msg.getMessage("system.tree.device.error.snmpparams_null",
                        snmpObj.getName(), objId));
            }

            // The protocol handler is cast to PonSyncEngine before the container is checked, so it
            // must be of that type even when there is nothing to save.
            PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // An empty container sends nothing. For example, a save with zero changed properties
            // leaves actuallyCommit false, so the commit is skipped too.
            if (container.size() > 0) {

                CommonTools.handleModuleActionWithException("gPon",
                        "SET_ONT_TEMPLATE_PARAMS",
                        null,
                        snmpParams,
                        profile.getIndex(),
                        container);

                actuallyCommit = true;
            }


            // The commit runs only after a successful SET. If the SET throws, control jumps to the
            // catch blocks and the device is not committed.
            if (actuallyCommit) {
                handler.autoCommitConfigProfile(snmpParams);
            }

        } catch (CyberixException se) {
            throw se;

        } catch (Exception e) {
            log.error(Convert.concatObj("Error saving profile params '", profileName,
                    "' for profile type '", profileTypeName, "'"), e);
            throw new CyberixException(e,
                    "Error saving profile params '", profileName,
                    "' for profile type '", profileTypeName, "' :\n ", e);
        }
        log.debug("Finish");
    }
}
