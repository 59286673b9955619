package org.cyberix.ems.web.server.module.pon.gpon.plc8;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.vlan.VlanAction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.commander.GponVlanCommander;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.AddOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntListConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.GetOntPonStatCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.SetOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.Plc8GetPropsCommander;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;

/**
 * Handler of the PLC8/PLC16 GPON boards of an MA4000 shelf (commands carry the shelf object and a
 * slot number): the board's general properties, its VLANs, and the ONT configuration and PON
 * statistics that Plc8ServerModule gives version handlers for, besides the common PON commanders.
 */
public class ServerPlc8Handler extends ServerPonHandler {

    public ServerPlc8Handler() {
        this(new SnmpPlc8Handler());
    }

    private ServerPlc8Handler(SnmpPlc8Handler plc8) {
        super("ServerPlc8Handler", plc8);
        putCommander(PonAction.GET_GENERAL.toString(), new Plc8GetPropsCommander(plc8));
        Commander vlan = new GponVlanCommander();
        for (VlanAction action : VlanAction.values()) {
            putCommander(action.toString(), vlan);
        }
        putCommander("ADD_ONT_CONFIG", new AddOntConfigCommander());
        putCommander(PonAction.SET_ONT_CONFIG.toString(), new SetOntConfigCommander());
        putCommander(PonAction.DELETE_ONT_CONFIG.toString(), new DeleteOntConfigCommander());
        putCommander("DELETE_ONT_LIST_CONFIG", new DeleteOntListConfigCommander());
        putCommander("GET_ONT_PON_STAT", new GetOntPonStatCommander());
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        return action != null && snmpObj != null && getCommander(action) != null;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new PLC8Obj();
    }
}
