/*
 * Returns the firmware files stored for a CPE hardware class. The class is taken either from a
 * CpeFunction or from the CPE_CLASS_NAME_FILTER filter of a FieldFilterFunction, and any other
 * function type is rejected with a localized message. A missing class fails with a message
 * exception; otherwise the FirmwareStorage singleton supplies the list that becomes the response
 * parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;

public class GetFirmwareListCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        CpeHwClass cpeHwClass = null;
        try {
            Function function = command.getFunction();
            // CpeFunction is tested first, so a function object that is both kinds takes its class
            // from getCpeClass.
            if (function instanceof CpeFunction) {
                CpeFunction cpeFunction = (CpeFunction) function;
                cpeHwClass = cpeFunction.getCpeClass();
                
            } else if (function instanceof FieldFilterFunction) {
                FieldFilterFunction filterFunction = (FieldFilterFunction) function;
                FieldFilterManager filterManager = filterFunction.getFiltersManager();
                FieldFilter fieldFilter = filterManager.getFilter("CPE_CLASS_NAME_FILTER");
                // A function without the class filter leaves cpeHwClass null, which ends in the
                // "HWC not set" message below.
                if (fieldFilter != null) {
                    // The filter value is cast directly, so a filter holding anything other than a
                    // CpeHwClass raises ClassCastException, which the generic catch wraps.
                    cpeHwClass = (CpeHwClass) fieldFilter.getValue();
                } else {
                    cpeHwClass = null;
                }
            } else {
                throw new MessageException(Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.unknownfunction"));
            }

            logger.debug("cpeClassName = ", cpeHwClass);
    
            if (cpeHwClass == null) {
                throw new MessageException("Не задан HWC!");
            }
    
            Collection<FirmwareInfo> dbList = FirmwareStorage.getInstance().getCpeFirmwareList(cpeHwClass, logger);
            response.setParam(dbList);
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // cpeHwClass appears in the message and is null when the failure came before it was
            // read.
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.getfirmwareforcpeclassname", cpeHwClass), e);
        }
    }
}
