/*
 * Dispatches the profile actions of a device command to a profile handler. handle first checks
 * that the command carries a ProfileFunction, then gets a handler for the function's profile type
 * through handlerOf, and maps the action string onto the handler's load, init, save or delete
 * call. GET_PROFILE_PARAMS and INIT_PROFILE_PARAMS put the handler's result into the response.
 * SET_PROFILE_PARAMS and ADD_PROFILE differ only in the add flag passed to saveProfileParams and
 * leave the response untouched.
 */
package org.cyberix.ems.web.server.command.profile;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.command.Commander;

/**
 * GET/INIT/SET_PROFILE_PARAMS and ADD/DELETE_PROFILE of a device profile, through the profile
 * handler of the profile type (ProfileHandler when the type names none).
 */
public class ProfileCommonCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The type check comes first, so a command whose function is of another kind fails with a
        // message before any handler class is loaded.
        if (!(command.getFunction() instanceof ProfileFunction)) {
            throw new MessageException("No profile function");
        }
        ProfileFunction function = command.getFunction();
        // A fresh handler is obtained for every command, so a handler keeps no state from one
        // command to the next.
        ProfileHandler handler = handlerOf(function.getProfileType());
        switch (command.getAction()) {
        case "GET_PROFILE_PARAMS":
            response.setParam(handler.loadProfileParams(function, logger, command.getObjectType()));
            break;
        case "INIT_PROFILE_PARAMS":
            response.setParam(handler.initProfileParams(function, logger, command.getObjectType()));
            break;
        case "SET_PROFILE_PARAMS":
            handler.saveProfileParams(function, logger, false);
            break;
        case "ADD_PROFILE":
            handler.saveProfileParams(function, logger, true);
            break;
        case "DELETE_PROFILE":
            handler.deleteProfile(function, logger);
            break;
        default:
            // Any other action string ends here with a MessageException that names the action and
            // the object type.
            throw new MessageException("Action ", command.getAction(), " is not supported for profiles of ",
                    command.getObjectType());
        }
    }

    /**
     * A type with no handler class name gets a plain ProfileHandler. Otherwise a new object is
     * made by reflection through the class's no-argument constructor on each call. A class that is
     * missing, has no such constructor, fails while being built or is not a ProfileHandler raises
     * an exception, which is caught and wrapped in a CyberixException carrying the class name.
     */
    static ProfileHandler handlerOf(ProfileType type) throws CyberixException {
        if (type == null || type.getHandlerClassName() == null) {
            return new ProfileHandler();
        }
        try {
            return (ProfileHandler) Class.forName(type.getHandlerClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new CyberixException(e, "Profile handler " + type.getHandlerClassName() + " error: " + e.getMessage());
        }
    }
}
