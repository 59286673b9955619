/*
 * Saves profile values for the user who sent the command, taking them from the object in the
 * command's function. The checks run in order, and each ends with a MessageException before
 * storage is reached: a missing function, a missing object, and an object that is not a
 * UserProfileObj.
 */
package org.cyberix.ems.web.server.command.system.commander.userprofile;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.userProfile.UserProfileObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.UserProfileStorage;

/**
 * Сохраняет значения профиля пользователя.
 *
 */
public class SetUserProfilesCommander extends Commander {

    @Override
    public void handle( Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // The owner id is taken from the command's user, not from the profile object.
        final int userId = command.getUser().getId();

        Function func = command.getFunction();
        if (func == null) {
            throw new MessageException("Функция не найдена.");
        }

        Object obj = func.getObject();
        if (obj == null) {
            throw new MessageException("Не заданы параметры.");
        }

        if (obj instanceof UserProfileObj) {
            UserProfileObj profile = (UserProfileObj) obj;
            UserProfileStorage.saveProfileValues(userId, profile, logger);
        }
        else {
            // The message names the class that was actually received; for example, a String
            // parameter would be reported as java.lang.String.
            throw new MessageException(new Object[]{"Профиль пользователя не является объектом 'UserProfileObj'\n (", obj.getClass().getCanonicalName(), ")."});
        }

        logger.debug("Finish");
    }

}
