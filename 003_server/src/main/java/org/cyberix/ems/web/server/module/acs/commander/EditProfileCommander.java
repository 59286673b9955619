/*
 * Updates a settings profile and then its firmware and hardware links. The profile item is saved
 * through CpeProfileStorage together with the old profile name taken from the function. After
 * that, the firmware and hardware lists are applied by the profile's id. The calls run in order,
 * so if editProfileItem throws, neither link change is attempted. Non-Cyberix failures are logged
 * with the whole function and reported with the profile name.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfilesListFunction;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;

/**
 * Класс для редактирования профиля настроек.
 *
 *
 */
public class EditProfileCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        // Both are declared outside the try so the catch can log the function and name the
        // profile. Each is null if the failure comes before it is set.
        ProfilesListFunction function = null;
        String profileName = null;
        try {
            /* Распаковываем объект функции */
            function =
                    (ProfilesListFunction) command.getFunction();
            /* профиль для редактирования */
            ProfileItem profileItem =
                    function.getProfileItem();
            profileName = profileItem.getName();
            /* редактируем */
            CpeProfileStorage.getInstance().editProfileItem(profileItem,
                    function.getOldProfileName(),
                    logger);
            logger.debug("EditProfile. profile '%s' FW list = %s", profileName, profileItem.getFirmware());
            // The firmware and hardware lists are passed as the item holds them and are keyed by
            // the profile id, not the name. They are applied only after editProfileItem returns
            // without throwing.
            CpeProfileStorage.getInstance().changeFirmware(profileItem.getId(),
                    profileItem.getFirmware(), logger);
            CpeProfileStorage.getInstance().changeHardWare(profileItem.getId(),
                    profileItem.getHardware(), logger);
        } catch (CyberixException ee) {
            /* не логирует */
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(
                    e,
                    Msg.getMessage("acs.commander.updateprofileerror", profileName),
                    e);
        }
    }
}
