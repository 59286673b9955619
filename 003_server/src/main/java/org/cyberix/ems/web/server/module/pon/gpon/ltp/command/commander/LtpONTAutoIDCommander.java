/*
 * Starts ONT automatic identification on an LTP device as a background process. After checking the
 * function and the device, it builds an LtpONTAutoIDProcess from the requesting user, session id,
 * device, function and SNMP handler, and hands it to the AsyncProcessManager. The command returns
 * at once with nothing added to the response, and the process runs separately.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpONTAutoIDProcess;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик команд, связанных с автоматической идентификацией ONT в LTP-8X.
 * 
 */
public class LtpONTAutoIDCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The action is read before the function check but compared only after the device lookup,
        // so a missing function or device is reported first.
        final String actionName = command.getAction();
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        final Function function = command.getFunction();

        final int objId = function.getObjId();

        final Ltp8xObj ltp = (Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById(objId);
        if (ltp == null) {
            throw new CyberixException(null, "No object can be found by id ", objId);
        }

        if (actionName.equals("GPON_ONT_AUTOID")) {
            final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(ltp);
            LtpONTAutoIDProcess process = new LtpONTAutoIDProcess(command.getUser(),
                    command.getSessionId(),
                    ltp,
                    function,
                    handler);
            AsyncProcessManager.getInstance().addProcess(process,
                    4);
        } else {
            // Any action other than GPON_ONT_AUTOID is refused after the device lookup, and no
            // process is created.
            throw new UnsupportedOperationException(
                    Convert.concatObj("Unsupported action ", actionName));
        }
    }
}
