/*
 * Rolls back the candidate configuration of an LTP device. The device is looked up by the
 * function's object id, and rollbackCandidateConfig is sent with its SNMP parameters through the
 * device's SnmpLtp handler; nothing is added to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик отката кандидатной конфигурации
 * для LTP.
 */
public class LtpRollbackCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // В функции должен быть номер элемента, для которого делать роллбэк
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        final Function function = command.getFunction();
        final int objId = function.getObjId();
        // The object found by this id is cast to Ltp8xObj, so the id must belong to an LTP device
        // of that class.
        final Ltp8xObj ltp = (Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById(objId);
        final SnmpParams snmpParams = ltp.getSnmpParams();
        final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(ltp);
        handler.rollbackCandidateConfig(snmpParams);
    }
}
