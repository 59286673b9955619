package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareModelStorage;

/**
 * Обработчик получения всех устройств оборудования для класса ACS
 */
public class GetHardwareListCommander extends AcsCommander {

    /**
     * The function must be a CpeFunction with a class set. Only the class id is passed to the
     * storage.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        CpeHwClass cpeClassName = null;
        try {
            CpeFunction function = (CpeFunction) command.getFunction();
            cpeClassName = function.getCpeClass();
            logger.debug("cpeClassName = ", cpeClassName);

            // A missing class is reported as a message, not wrapped as a system error.
            if (cpeClassName == null) {
                throw new MessageException("Не задан HWC!");
            }

            Collection<HardwareModelItem> dbList = CpeHardwareModelStorage.getInstance().getAllHardwareListForHwc(cpeClassName.getId(), logger);
            response.setParam(dbList);
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            // Failures other than CyberixException are logged and wrapped with the class named in
            // the message.
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.gethardwareforcpehwclass", cpeClassName), e);
        }
    }
}
