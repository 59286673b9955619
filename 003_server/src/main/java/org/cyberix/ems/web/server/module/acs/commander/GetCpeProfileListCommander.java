/*
 * Returns the list of ACS profiles for a CPE hardware class. The class comes straight from the
 * CpeFunction. When it is absent, it is resolved from the function's new CPE item: first by the
 * database hardware-class lookup, then, if that yields an id below 1, from the first CPE found by
 * serial, OUI and product class. The resolved or given class goes to
 * AcsDbManager.getCpeProfilesList, and the resulting collection becomes the response parameter.
 */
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
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

public class GetCpeProfileListCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        CpeHwClass cpeClassName = null;
        try {
            CpeFunction function = (CpeFunction) command.getFunction();
            cpeClassName = function.getCpeClass();
            logger.debug("cpeClassName = ", cpeClassName);
    
            if (cpeClassName == null) {
                CpeItem item = function.getNewItem();
                // Resolution needs both the manufacturer OUI and the product class. Without an
                // item, or without either value, the request fails with a message exception before
                // any query is made.
                if (item != null && item.getManufacturerOUI() != null && item.getProductClass() != null) {
                    logger.debug("cpeItem = ", item);
                    int hwcId = AcsDbManager.getHardwareClassId(item);
                    if (hwcId < 1) {
                        // If the search returns no CPE, next() throws NoSuchElementException, and
                        // the generic catch below wraps it into a CyberixException.
                        CpeItem cpeItem = AcsDbManager.searchCpe(item.getSerialNo(), item.getManufacturerOUI(), item.getProductClass()).iterator().next();
                        hwcId = cpeItem.getHardwareClassId();
                    }
                    cpeClassName = new CpeHwClass();
                    cpeClassName.setId(hwcId);
                } else {
                    throw new MessageException("Не задан HWC!");
                }
            }

            Collection<ProfileItem> dbList = AcsDbManager.getCpeProfilesList(cpeClassName);
            response.setParam(dbList);
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // cpeClassName is still null here when the failure came before the class was read or
            // resolved, so the message is then built with a null argument.
            throw new CyberixException(e, Msg.getMessage("acs.commander.obtainacsprofiles", cpeClassName), e);
        }
    }
}
