package org.cyberix.ems.web.server.module.acs.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGetDataFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Класс обработчика команды изменения данных CPE лонговых параметров.
 *
 *
 */
public class EditCpeDataListCommander extends AcsCommander {

    /**
     * Stores the long parameter list of one CPE. The logger is passed down so the database layer
     * writes into the same log.
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        logger.debug("Start");
        try {
            /* Распаковываем объект функции */
            CpeGetDataFunction cpeFunction =
                    (CpeGetDataFunction) command.getFunction();
            /* Получаем информацию о CPE */
            CpeItem cpe = cpeFunction.getItem();
            /* Получим информацию о данных на сохранение */
            List<ParamPair> paramPair = cpeFunction.getParamList();
            logger.debug("props: cpeItem = ", cpe);
            logger.debug("props: paramPair = ", paramPair);
            /* Сохраняем */
            AcsDbManager.setCpeLongParams(cpe, paramPair, logger);
            // "finish" is logged only when the save returns without an exception.
            logger.debug("finish");
        } catch (CyberixException se) {
            /* не логируем */
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // The localized text and the line break are passed as separate arguments. An
            // CyberixException from the save never reaches this point.
            throw new SystemErrorException(
                    e,
                    Msg.getMessage("acs.system.error.failcpelongparamslist"),
                    "\n",
                    e);
        }
    }
}
