/*
 * Commits pending configuration changes on an LTP device of the 16n family. The device is looked
 * up by the function's object id, its subtype is checked, and the commit is sent through the
 * device's SNMP protocol handler; nothing is added to the response.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Обработчик применения изменений конфигурации
 * для LTP 16n.
 */
public class LtpNCommitChangesCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        if (!command.hasFunction()) {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
        final Function function = command.getFunction();
        int objId = function.getObjId();
        final Ltp8xObj ltp = (Ltp8xObj) TreeContainer.getInstance().getSnmpObjectById(objId);
        // Subtypes that fail the LTX or LTP-N check are refused with UnsupportedOperationException
        // before any SNMP request, and the message names the device's full type.
        if (CommonPonTools.isNotLtxOrLtpNSubtype(ltp.getSubtype())) {
            throw new UnsupportedOperationException(
                "COMMIT_CHANGES : unsupported operation for " + ltp.getFullType());
        }
        final SnmpParams snmpParams = ltp.getSnmpParams();
        // The handler is cast to SnmpLtp16n, the type that exposes commitChanges.
        final SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(ltp);
        handler.commitChanges(snmpParams);
    }
}
