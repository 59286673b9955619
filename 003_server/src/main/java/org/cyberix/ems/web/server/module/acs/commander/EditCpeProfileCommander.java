/*
 * Assigns a settings profile to a CPE. The function supplies the CPE and a profile name, and
 * AcsDbManager.setCpeProfile stores the link. A CyberixException passes up unchanged; other
 * failures are logged and wrapped with a localized message that names the profile.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeProfileFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Класс обработчика команды назначения профиля настроек CPE
 *
 *
 */
public class EditCpeProfileCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        // Declared outside the try so the catch block can put the name into the error message. It
        // is still null there if the failure happens before getProfileName runs, for example when
        // the cast fails.
        String profileName = null;
        logger.debug("Start");
        try {
            /* Распаковываем объект функции */
            CpeProfileFunction cpeFunction =
                    (CpeProfileFunction) command.getFunction();
            /* Получаем информацию о CPE */
            CpeItem cpe = cpeFunction.getCpeItem();
            /* Получим имя профиля */
            profileName = cpeFunction.getProfileName();
            logger.debug("props: cpeItem = ", cpe);
            logger.debug("props: profileName = ", profileName);
            /* Изменяем */
            AcsDbManager.setCpeProfile(cpe, profileName, logger);
            logger.debug("Finish");
        } catch (CyberixException se) {
            /* не логируем */
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // The message key takes the profile name as its argument, and the separator text is
            // passed as its own argument after it.
            throw new SystemErrorException(
                    e,
                    Msg.getMessage("acs.system.error.failcpesetprofile",
                    profileName),
                    " :\n",
                    e);
        }
    }
}
