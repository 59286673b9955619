/*
 * Returns cached parameter values for a CPE under a given full parameter name, read from a named
 * cache table without contacting the device. The CPE, cache table, full name and child flag come
 * from a CpeTreeParamFunction. CPE and full name are required, and either one missing raises a
 * MessageException. The collection from CpeParamsCacheStorage becomes the response param.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeTreeParamFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeTreeParamInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Комманда возвращает значения опций устройства для ACS по опорному имени.
 */
public class GetCpeParamsValueCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        CpeItem cpeItem = null;
        try {
            CpeTreeParamFunction function = (CpeTreeParamFunction) command.getFunction();
            cpeItem = function.getCpeItem();
            // The cache table is not checked here and is passed to storage as given; it is the
            // name returned earlier by the tree request.
            String cacheTable = function.getCacheTable();
            String fullName = function.getFullName();
            // Forwarded unchanged to the storage query together with the full name.
            boolean hasChilds = function.hasChilds();
            logger.debug("cpeItem = %s; cacheTable = %s; fullName = %s; hasChilds = %s", cpeItem, cacheTable, fullName,
                    hasChilds);
            if (cpeItem == null) {
                throw new MessageException(Msg.getMessage("acs.database.error.getcpelistcpenotset"));
            }
            if (fullName == null) {
                throw new MessageException(Msg.getMessage("acs.database.error.getcpelistoptionnotset"));
            }
            Collection<CpeTreeParamInfo> pList = CpeParamsCacheStorage.getParamValues(cpeItem, cacheTable, fullName, hasChilds,
                    logger);
            // setParam is used rather than addParam, so the value list is set as the response's
            // parameter instead of being appended after others.
            response.setParam(pList);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            // Logs the whole command for context instead of the bare "err" used by the other
            // handlers.
            logger.error(Convert.concatObj("error. command = ", command), e);
            // The message argument is the CpeItem object, null if the failure came before it was
            // read.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpelistnames", new Object[] { cpeItem }), e);
        }
        logger.debug("Finish");
    }

}
