/*
 * Saves edited profile parameters. It reads the property collection, the profile and the CPE
 * hardware class from a ParamListWithProfileFunction and rejects the request if any of the three
 * is null. It then writes the properties under the profile id through
 * AcsDbManager.setProfileParams. The hardware class only builds a readable label for the error
 * message and is not passed to the database call.
 */
package org.cyberix.ems.web.server.module.acs.commander.profile;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfileEditor.ParamListWithProfileFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Команда сохранения редактируемых параметров профайла
 */
public class SaveProfileParamsCommander extends AcsCommander {
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");

        // Kept outside the try so the catch can name the profile; it stays null when the failure
        // happens before the three checks pass.
        String profileInfo = null;
        try {
            ParamListWithProfileFunction function = (ParamListWithProfileFunction) command.getFunction();
            Collection<PropItem> properties = function.getProperty();
            ProfileItem profile = function.getProfile();
            CpeHwClass cpeHwClass = function.getCpeHwClass();
            
            // All three checks run before any write, so an incomplete request never reaches the
            // database, and each missing piece stops the command with its own message.
            if (properties == null) {
                throw new MessageException("Profile properties for set is absent.");
            }

            if (profile == null) {
                throw new MessageException("Profile for edit is absent.");
            }

            if (cpeHwClass == null) {
                throw new MessageException("CPE HW class for profile edit is absent.");
            }

            // Example: a profile named "Base" with hardware class "X" gives the label "Base
            // (HWC:X)".
            profileInfo = Convert.concatObj(profile.getName(), " (HWC:", cpeHwClass.getName(), ')');

            logger.debug("SetAcsProfile: profile = %s; needLogs = %b", profile, command.needLogs());
            logger.debug("SetAcsProfile: property list = %s", DumpTools.printCollection(properties));

            // Only the profile id and the properties go to storage, so other fields of the
            // ProfileItem play no part in the save.
            AcsDbManager.setProfileParams(profile.getId(), properties, logger);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(
                    e, Msg.getMessage("acs.commander.profile.savelongprofileopt", profileInfo), e);
        }
        // "End" is logged only on success, because both catch branches throw.
        logger.debug("End");
    }
}
