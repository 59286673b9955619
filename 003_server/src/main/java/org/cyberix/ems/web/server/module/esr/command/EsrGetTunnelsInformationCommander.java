/*
 * Answers tunnel queries for an ESR device found in TreeContainer by the function's object id.
 * GET_TUNNELS_STATUS gets tunnels grouped in a map from the handler and lets the device's
 * configuration protocol set their status. It then flattens every group into one list for the
 * response. GET_TUNNEL_IP finds the if-MIB index of the interface described as "gre 1" and asks
 * the client adapter for the tunnel address. Any other action raises a MessageException.
 */
package org.cyberix.ems.web.server.module.esr.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.tunnel.EsrTunnelsStatusInfo;
import org.cyberix.ems.web.common.protocol.IEsrConfigurationProtocol;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;

/**
 * Команда для работы с GRE-тунелями ESR
 *
 */
public class EsrGetTunnelsInformationCommander extends Commander {

    /**
     * Обработчик ESR
     */
    private final SnmpEsrHandler handler;

    /**
     * {@link Commander} для работы с GRE-тунелями ESR
     * @param handler обработчик для ESR
     */
    public EsrGetTunnelsInformationCommander(SnmpEsrHandler handler) {
        this.handler = handler;
    }

    /**
     * @param command {@link Command} - дополнительные данные для выполнения команды
     * @param response {@link Response} - основная информация для отвечающей стороны
     * @param logger {@link Logger} - объект для логгирования
     * @throws CyberixException CyberixException
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String action = command.getAction();
        Function function = command.getFunction();
        List<EsrTunnelsStatusInfo> result = new ArrayList<>();
        logger.debug("EsrGetTunnelsInformationCommander: action = %s; function = %s", action, function);
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());

        // The instanceof test is also false for null, so an unknown id and a non-ESR object raise
        // the same exception.
        if (!(snmpObj instanceof EsrObj)) {
            throw new CyberixException("SnmpObj not found by id " + function.getObjId());
        }
        EsrObj esrObj = (EsrObj) snmpObj;

        // A null action raises NullPointerException at this String switch.
        switch (action) {
            case "GET_TUNNELS_STATUS":
                Map<String, List<EsrTunnelsStatusInfo>> tunnels = handler.getTunnelsStatus(esrObj, logger);
                IEsrConfigurationProtocol protocol = esrObj.getEsrConfigurationProtocol();
                // The protocol works on the map before its lists are copied, so the response
                // reflects whatever the protocol left in those lists.
                protocol.setStatusToTunnels(esrObj, tunnels);
                // Groups are concatenated in the map's iteration order; for example, groups of 2
                // and 3 tunnels give a result of 5 entries.
                tunnels.values().forEach(result::addAll);
                response.addParam(result);
                break;
            case "GET_TUNNEL_IP":
                Integer apIfConfigIndex = snmpObj.getIfMibIndexByDescr("gre 1");
                // The "gre 1" index is passed together with the device's IP address, and the
                // adapter's returned string is the whole response.
                String tunnel = esrObj.getClientAdapter().getTunnelIp(apIfConfigIndex, esrObj.getIpAddress());
                response.addParam(tunnel);
                break;

            default:
                throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"), " '", action);
        }
    }
}
