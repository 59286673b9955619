/*
 * Adds a profile and then stores its firmware and hardware links through CpeProfileStorage. The
 * new profile id from the storage is returned as a response parameter. The three storage calls run
 * in order; if one throws, the ones after it do not run, and whatever was already written stays.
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
 * Клас команды для добавления нового профиля.
 */
public class AddProfileCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Never changes from -1 here; it only fills the placeholder in the error message.
        int size = -1;
        // Declared outside the try block so the catch can log it; it is still null if the cast
        // itself failed.
        ProfilesListFunction function = null;
        try {
            function = (ProfilesListFunction)command.getFunction();

            ProfileItem profileItem = function.getProfileItem();
            Long id = CpeProfileStorage.getInstance().addProfileItem(profileItem, logger);
            // The id returned by the storage is sent back to the caller.
            response.addParam(id);

            // The firmware link is keyed by profileItem.getId(), not by the id returned from
            // addProfileItem.
            CpeProfileStorage.getInstance().changeFirmware(profileItem.getId(), profileItem.getFirmware(), logger);

            // Runs after the firmware change, with the same id taken from profileItem.
            CpeProfileStorage.getInstance().changeHardWare(profileItem.getId(), profileItem.getHardware(), logger);
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. function = ", function), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.addprofileitemrecord", size), e);
        }

    }

}
