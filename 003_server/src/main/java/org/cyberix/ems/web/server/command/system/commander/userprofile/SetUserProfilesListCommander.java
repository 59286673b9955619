/*
 * Replaces the values stored under one profile key for the user who sent the command. The existing
 * entries for that key are deleted first, and the values from the command's function are added
 * afterwards.
 */
package org.cyberix.ems.web.server.command.system.commander.userprofile;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.function.UserProfileListFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.UserProfileStorage;

/**
 * Сохраняет список значений для одного ключа.
 *
 */
public class SetUserProfilesListCommander extends Commander {

    @Override
    public void handle( Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        final int userId = command.getUser().getId();

        // The cast through Object lets the compiler accept the conversion. If the function is of
        // another type, a ClassCastException is thrown at runtime, before storage is touched.
        UserProfileListFunction func = (UserProfileListFunction)(Object)command.getFunction();
        final String key = func.getKey();
        final Collection<String> idList = func.getValues();

        // Deleting before adding makes this a replacement, not an append. If adding fails, the
        // deletion has already been made.
        UserProfileStorage.deleteUserProfile(userId, key, logger);
        UserProfileStorage.addProfileListValues(userId, key, idList, logger);

        logger.debug("Finish");
    }
}
