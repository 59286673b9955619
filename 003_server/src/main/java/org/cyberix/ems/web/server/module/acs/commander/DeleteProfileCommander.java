package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.ProfilesListFunction;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Класс удаления профиля настроек.
 *
 *
 */
public class DeleteProfileCommander extends AcsCommander {

    /**
     * Removes the single profile carried by the function. Nothing is written to the response.
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        try {
            /* Распаковываем объект функции */
            ProfilesListFunction function =
                    (ProfilesListFunction) command.getFunction();
            /* профиль для удаления */
            ProfileItem profileItem =
                    function.getProfileItem();
            /* удаляем */
            AcsDbManager.deleteCpeProfile(profileItem);
        } catch (CyberixException ee) {
            /* не логирует */
            throw ee;
        } catch (Exception e) {
            logger.error("error", e);
            // Only unexpected exceptions are logged and wrapped here. CyberixException passes
            // through unchanged, so its own message reaches the caller.
            throw new SystemErrorException(
                            e,
                            Msg.getMessage("acs.commander.systemremoveprofile"),
                            e);
        }
    }
}
