package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Класс обработчика команды удаления информации о CPE из системы управления
 *
 *
 */
public class DeleteCpeCommander extends AcsCommander {

    /**
     * Deletes every CPE in the function's list with one call to the database manager. Nothing is
     * written to the response.
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        /* Число удаляемых объектов */
        int size = -1;
        // The size stays -1 if the failure happens before the list is read, so the error message
        // then shows -1 instead of a count.
        try {
            /* Распаковываем объект функции */
            CpeListFunction function =
                    (CpeListFunction) command.getFunction();
            /* Список удаляемых объектов */
            Collection<CpeItem> cpeList = function.getCpeList();
            /* Число удаляемых объектов */
            size = cpeList.size();
            /* Удаляем сущности */
            AcsDbManager.deleteCpeList(cpeList);
        } catch (CyberixException ee) {
            /* Не логируем ошибку, передаем выше */
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            // The count goes into the user message. CyberixException is rethrown above, unlogged and
            // unwrapped.
            throw new SystemErrorException(
                    e,
                    Msg.getMessage("acs.commander.systemremovecpe", size), e);
        }
    }
}
