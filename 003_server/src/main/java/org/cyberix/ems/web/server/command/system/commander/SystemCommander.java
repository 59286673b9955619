package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.licence.WipsWidsLicenceManager;

/**
 * Комманда для общих действий на сервере<br/>
 * <br/>
 * <p/>
 * <p/>
 * 
 */
public class SystemCommander extends Commander {

    /** {@inheritDoc}*/
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        switch (command.getAction()) {
            case "GUI_OUT_OF_MEMORY":
                // отсылаем алерт о нехватке памяти
                AlertDispatcher.getInstance().publishOutOfMemoryAlert(false, command.getUser());
                break;

            case "CHECK_WIDS":
                if (WipsWidsLicenceManager.getInstance().isFull()) {
                    String msg = Msg.getMessage("common.wirelessCommon.add.limit_WIPS_WIDS", 1);
                    response.setParam(msg);
                }
                break;
        }

        logger.debug("Finish");
    }

}
