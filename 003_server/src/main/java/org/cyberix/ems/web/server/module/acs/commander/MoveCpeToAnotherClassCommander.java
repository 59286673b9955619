/*
 * Changes the hardware class of a list of CPEs while keeping their settings and parameters, by
 * passing the request's CPE list and target class to AcsDbManager.moveCpeToOtherClass.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Сменить тип устройства CPE, при этом сохранив все настройки и
 * параметры конфигурации.
 */
public class MoveCpeToAnotherClassCommander extends AcsCommander {

    @Override
    public void handle(final Command command, final Response response,
            final Logger logger)
            throws CyberixException {

        final CpeListFunction function = (CpeListFunction) command.getFunction();
        final Collection<CpeItem> items = function.getCpeList();
        final CpeHwClass hwClass = function.getCpeClass();

        // The list and class are passed on as received, with no check here, and nothing is added
        // to the response.
        AcsDbManager.moveCpeToOtherClass(items, hwClass, logger);

    }

}
