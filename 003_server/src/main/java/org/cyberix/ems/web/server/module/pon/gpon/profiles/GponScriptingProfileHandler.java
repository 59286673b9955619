/*
 * Handles a profile whose editor shows the usual device parameters plus a script text that is read
 * and written through separate PonSyncEngine calls. loadProfileParams reads the parameters, then
 * fetches the script and adds it to the same map as a hidden, writable SCRIPT_PROFILE_TEXT entry.
 * saveProfileParams removes that entry from the submitted container and writes the remaining
 * parameters and the script separately. It commits once if either was written. Both methods find
 * the SNMP object and its engine by the object ID in the ProfileFunction; a CyberixException
 * passes through and any other exception is logged and wrapped.
 */
package org.cyberix.ems.web.server.module.pon.gpon.profiles;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.profile.ProfileHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * initProfileParams is inherited from ProfileHandler unchanged.
 */
public class GponScriptingProfileHandler extends ProfileHandler{

    /**
     * Parameters are read first and the script second; a failure in either aborts the load, and no
     * partial map is returned.
     */
    @Override
    public Object loadProfileParams(ProfileFunction profileFunction, Logger logger, FullNameObj objFullName)
            throws CyberixException {
        String profileName = null;
        String profileTypeName = null;
        logger.debug("Start");

        Map<String, PropItem> list;
        try {
            ProfileType profileType = profileFunction.getProfileType();
            logger.debug("profileType = ", profileType);
            if (profileType == null) {
                throw new CyberixException("No profile type specified.");
            }
            profileTypeName = profileType.getName();
            Profile profile = profileFunction.getProfile();
            logger.debug("profile = ", profile);
            if (profile == null) {
                throw new CyberixException("No profile specified.");
            }
            profileName = profile.getName();
            final int objId = profileFunction.getObjId();
            logger.debug("objId = ", objId);
            final String paramsFileName = profileType.getParamsFileName();
            logger.debug("paramsFileName = ", paramsFileName);
            // A profile type without a description file is rejected before the device is
            // contacted.
            if (paramsFileName == null) {
                throw new CyberixException(null, new Object[] {
                        "No profile description file specified '",
                        profileTypeName, "'." });
            }
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "ems.monitoring.error.device.not_found", new Object[] { objId }));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        new Object[] { snmpObj.getName(), objId }));
            }
            // The cast expects the object's protocol handler to be a PonSyncEngine; any other
            // handler raises ClassCastException, which the generic catch wraps.
            PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            // Device parameter map; the script entry is added to this same map below.
            list = handler.getProfileParams(snmpParams, profileType, profile,
                    logger, objFullName);
            
            // The script is read with its own call because it is not part of the map from
            // getProfileParams.
            final String script = handler.getScriptingProfileScript(snmpParams, profile, logger, objFullName);

            // Script text is passed as a hidden writable property
            final PropItem prop = new PropItem("SCRIPT_PROFILE_TEXT", null, EmsConst.PropTypes.STR_LONG, script);
            // Visibility 0 keeps the raw script out of the parameter grid, and the writable flag
            // is set to 1. The key must match the one saveProfileParams removes.
            prop.setVisible(0);
            prop.setIsWrited(1);
            list.put("SCRIPT_PROFILE_TEXT", prop);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Msg.getMessage(
                    "system.server.error.deviceProfile.receive",
                    new Object[] { profileName, profileTypeName }), e);
            throw new CyberixException(e, new Object[] { Msg.getMessage(
                    "system.server.error.deviceProfile.receive",
                    new Object[] { profileName, profileTypeName }), "' :\n ", e });
        }
        logger.debug("Finish");

        return list;
    }

    /**
     * Parameters and script are written as separate steps, and the add flag is not read.
     */
    @Override
    public void saveProfileParams(ProfileFunction profileFunction, Logger logger, boolean add)
            throws CyberixException {

            String profileName = null;
            String profileTypeName = null;
            // Set by either write, so the commit runs only when something was sent.
            boolean actuallyCommit = false;
            logger.debug("Start");
            try {
                ProfileType profileType = profileFunction.getProfileType();
                logger.debug("profileType = ", profileType);
                if (profileType == null) {
                    throw new CyberixException("Не задан тип Профиля.");
                }
                profileTypeName = profileType.getName();
                Profile profile = profileFunction.getProfile();
                logger.debug("profile = ", profile);
                if (profile == null) {
                    throw new CyberixException("Не задан Профиль.");
                }
                profileName = profile.getName();
                final int objId = profileFunction.getObjId();
                logger.debug("objId = ", objId);

                Map<String, PropItem> container = profileFunction
                        .getContainer();
                
                // Removed before setProfileParams so the script is not sent as an ordinary
                // parameter; this changes the map returned by getContainer(). A missing entry
                // gives null, and the script write is then skipped.
                final PropItem scriptTextProp = container.get("SCRIPT_PROFILE_TEXT");
                container.remove("SCRIPT_PROFILE_TEXT");
                
                SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new CyberixException(300, Msg.getMessage(
                            "ems.monitoring.error.device.not_found", new Object[] { objId }));
                }
                SnmpParams snmpParams = snmpObj.getSnmpParams();
                if (snmpParams == null) {
                    throw new CyberixException(300, Msg.getMessage(
                            "system.tree.device.error.snmpparams_null",
                            new Object[] { snmpObj.getName(), objId }));
                }
                PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
                // If the form sent only the script, the container is empty after the removal and
                // no parameter write happens.
                if (container.size() > 0) {
                    handler.setProfileParams(snmpParams, profile.getIndex(),
                                             container, logger);
                    actuallyCommit = true;
                }
                // Runs after the parameter write, so if that write throws, the script is never
                // sent.
                if(scriptTextProp != null) {
                    handler.setScriptingProfileScript(snmpParams, profile, scriptTextProp.getValue(), logger);
                    actuallyCommit = true;
                }

                // One commit covers both writes; if neither happened, nothing is committed.
                if (actuallyCommit) {
                    handler.autoCommitConfigProfile(snmpParams);
                }
            } catch (CyberixException se) {
                throw se;
            } catch (Exception e) {
                logger.error(Convert.concatObj(new Object[] {
                        "Ошибка сохранения параметров Профиля '",
                        profileName,
                        "' для типа Профиля '", profileTypeName, "'" }), e);

                throw new CyberixException(
                        e,
                        new Object[] {
                        "Ошибка сохранения параметров Профиля '",
                        profileName,
                        "' для типа Профиля '",
                        profileTypeName,
                        "' :\n ",
                        e });
            }
            logger.debug("Finish");
        
    }
}
