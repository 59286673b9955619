/*
 * Answers a pre-deletion check for a CPE profile. It takes the profile from the command's
 * ProfilesListFunction, gets a string from AcsDbManager.checkBeforeDeleteCpeProfile and returns
 * that string unchanged as the response parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander.profile;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfilesListFunction;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class CheckProfileCommander extends AcsCommander {
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        try {
            ProfilesListFunction function = (ProfilesListFunction) command.getFunction();
            ProfileItem profileItem = function.getProfileItem();
            // The string is passed through without being read here, so only the caller gives it
            // meaning.
            String result = AcsDbManager.checkBeforeDeleteCpeProfile(profileItem);
            response.setParam(result);
        } catch (CyberixException ee) {
            throw ee;
        }  catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.profile.removeerror"), e);
        }
    }
}
