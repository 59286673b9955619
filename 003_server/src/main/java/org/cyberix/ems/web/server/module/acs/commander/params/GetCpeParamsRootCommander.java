/*
 * Returns the name of the root element of the data-model parameter tree for the CPE's hardware
 * class, as the only response param. Nothing is sent to the device. The name comes from
 * AcsDatamodelStorage by hardware class id. A missing hardware class or a missing root element
 * raises a MessageException. Other failures are logged and wrapped with the CPE item in the
 * message.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsDatamodelStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Комманда возвращает корневой элемент дерева параметров устройства
 */
public class GetCpeParamsRootCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        // Declared outside the try so the catch can put the CPE item into the error message; it is
        // still null if the failure comes before it is read.
        CpeItem cpeItem = null;
        try {
            AcsFunction function = (AcsFunction) command.getFunction();
            // The CPE item is used only for the error message; the lookup depends on the hardware
            // class alone.
            cpeItem = function.getCpeItem();
            // hardware class
            CpeHwClass hwClass = function.getCpeClass();
            if (hwClass == null) {
                throw new MessageException("Не задан HWC!");
            }
            // текущий рутовский элемент GPN
            DataModelFullParamInfo rootElement = AcsDatamodelStorage.getInstance().getRootDatamodelParamsByHwc(hwClass.getId(),
                    logger);
            if (rootElement == null) {
                logger.error("GetCpeParamsRootCommander: Not found CPE params root element for hwClass.id = %d",
                        hwClass.getId());
                // No root element means no tree can be shown for this hardware class, so the
                // request stops with a localized message.
                throw new MessageException(Msg.getMessage("acs.database.error.optionstreenotfound"));
            }
            String rootName = rootElement.getname();
            logger.debug("rootName = %s", rootName);
            response.addParam(rootName);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Passes the CpeItem object itself, not its serial number, as the message argument.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpelistnames", new Object[] { cpeItem }), e);
        }
        // Reached only on success, since both catch blocks rethrow.
        logger.debug("Finish");
    }
}
