/*
 * Command handler for a GPON board type. The constructor wires a single SnmpPlc8Handler as
 * protocol handler, then registers commanders by action name on top of those that ServerPonHandler
 * registers. Requests are routed by action string: isHandleAction accepts an action only when a
 * commander is registered for it. createNewObject supplies the tree object of the board, a
 * PLC8Obj.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.vlan.VlanAction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.GponVlanCommander;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetNotActiveOntListCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetNtpSchTimeVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetSchFwNtpListVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.InternalACSONTPropsCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.RebootOntByOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ResetOntToDefaultByOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.SetNtpSchRuleVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.SetSchTimeVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.AddOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntListConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.GetOntPonStatCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.ReconfigurePonChannelCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.SetOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.service.GetOntServiceVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.Plc8GetPropsCommander;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;

/**
 * Handler of the PLC8/PLC16 GPON boards of an MA4000 shelf (commands carry the shelf object and a
 * slot number): the board's general properties, its VLANs, and the jobs that Plc8ServerModule gives
 * version handlers for (ONT configuration, PON statistics, PON channel, ONT services, OLT schedule),
 * the ONT actions of the TL1 ONT verbs, besides the common PON commanders.
 */
public class ServerPlc8Handler extends ServerPonHandler {

    public ServerPlc8Handler() {
        // The public constructor builds the protocol handler once, so the same instance serves
        // both the superclass and Plc8GetPropsCommander.
        this(new SnmpPlc8Handler());
    }

    private ServerPlc8Handler(SnmpPlc8Handler plc8) {
        // plc8 is passed as the PonSyncEngine, and the super call registers the common PON
        // commanders before any of the ones below.
        super("ServerPlc8Handler", plc8);
        putCommander(PonAction.GET_GENERAL.toString(), new Plc8GetPropsCommander(plc8));
        // One GponVlanCommander instance is registered under the name of every VlanAction.
        Commander vlan = new GponVlanCommander();
        for (VlanAction action : VlanAction.values()) {
            putCommander(action.toString(), vlan);
        }
        // Some keys are string literals rather than PonAction names; they must match exactly the
        // action strings that callers send.
        putCommander("ADD_ONT_CONFIG", new AddOntConfigCommander());
        putCommander(PonAction.SET_ONT_CONFIG.toString(), new SetOntConfigCommander());
        putCommander(PonAction.DELETE_ONT_CONFIG.toString(), new DeleteOntConfigCommander());
        putCommander("DELETE_ONT_LIST_CONFIG", new DeleteOntListConfigCommander());
        putCommander("GET_ONT_PON_STAT", new GetOntPonStatCommander());
        putCommander("GET_NOT_ACTIVE_ONT_LIST", new GetNotActiveOntListCommander());
        putCommander(PonAction.RECONFIGURE_PON_CHANNEL.toString(), new ReconfigurePonChannelCommander());
        // The three service commanders are separate instances of one class, each fixed to its own
        // action at construction.
        putCommander(PonAction.GET_SERVICES_STATUS.toString(), new GetOntServiceVersionCommander(PonAction.GET_SERVICES_STATUS));
        putCommander(PonAction.GET_ONT_SIP_LINE1.toString(), new GetOntServiceVersionCommander(PonAction.GET_ONT_SIP_LINE1));
        putCommander(PonAction.GET_ONT_SIP_LINE2.toString(), new GetOntServiceVersionCommander(PonAction.GET_ONT_SIP_LINE2));
        putCommander("GET_NTP_SCH_TIME", new GetNtpSchTimeVersionCommander());
        putCommander("SET_SCH_TIME", new SetSchTimeVersionCommander());
        putCommander("GET_SCH_FW_NTP_LIST", new GetSchFwNtpListVersionCommander());
        putCommander("SET_NTP_SCH_RULE", new SetNtpSchRuleVersionCommander());
        // ONT actions of the TL1 ONT verbs on a card of the shelf
        putCommander("REBOOT_ONT_BY_OMCI", new RebootOntByOmciCommander());
        putCommander("RESET_ONT_TO_DEFAULT_BY_OMCI", new ResetOntToDefaultByOmciCommander());
        // One InternalACSONTPropsCommander instance serves all five ACS actions listed below.
        Commander acs = new InternalACSONTPropsCommander();
        for (GPonAction action : new GPonAction[]{GPonAction.GET_ACS_ONT_PROPERTIES, GPonAction.SET_ACS_ONT_PROPERTIES,
                GPonAction.DELETE_ACS_ONT_PROPERTY, GPonAction.GET_ACS_ONT_DIRECT_PARAMETERS, GPonAction.RECONFIGURE_ONT_ACS}) {
            putCommander(action.toString(), acs);
        }
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // Both arguments must be non-null. snmpObj is not otherwise inspected, so any object is
        // accepted for any registered action.
        return action != null && snmpObj != null && getCommander(action) != null;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Each call returns a new PLC8Obj.
        return new PLC8Obj();
    }
}
