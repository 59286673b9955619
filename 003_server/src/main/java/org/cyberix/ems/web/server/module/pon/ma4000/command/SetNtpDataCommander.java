/*
 * Applies NTP settings to a device. The function's property container is sent through the SNMP
 * handler to the device found by object id, and the configuration is then auto-committed according
 * to the caller's session type.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.command;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * @brief Обработчик функции установки параметров NTP
 */
public class SetNtpDataCommander extends Commander
{

/** Ссылка на обработчик команд SNMP. */
private SnmpPP4X handler;
/**
 * @brief Конструктор класса
 * @param h Ссылка на обработчик команд SNMP
 */
public SetNtpDataCommander(SnmpPP4X h)
{
    handler = h;
}

@Override
public void handle(Command command, Response response, Logger log) throws CyberixException
{
    // The function must be a ContainerFunction. Its container holds the NTP properties, which are
    // passed unchanged to the handler.
    ContainerFunction function = (ContainerFunction) command.getFunction();
    log.debug("function = {}", function);

    Map<String, PropItem> ntpMap = function.getContainer();

    // Данные для доступа к SNMP-объекту.
    int id = function.getObjId();
    // An unknown id, or an object without SNMP parameters, ends the call with a MessageException
    // before anything is written.
    SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);

    if (snmpObj == null)
    {
        throw new MessageException(new Object[]{"Unable to find object by ID:", Integer.valueOf(id)});
    }

    SnmpParams snmpPars = snmpObj.getSnmpParams();

    if (snmpPars == null)
    {
        throw new MessageException(new Object[]{"Object '", snmpObj, "' doesn't have SNMP parameters."});
    }

    EmsSessionType sType = getSessionType(command);
    // The NTP values are written first and the commit comes after, so the commit covers them.
    // Nothing is added to the response.
    handler.setNetworkTimeProtocol(snmpPars, ntpMap);
    handler.setAutoCommitPP4xConfig(snmpPars, sType);
}

public SnmpPP4X getHandler()
{
    return handler;
}

}
