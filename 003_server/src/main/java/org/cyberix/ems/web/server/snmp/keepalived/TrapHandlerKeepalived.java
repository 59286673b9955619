/*
 * Turns Keepalived SNMP traps into readable alert text and publishes a device change alert. Each
 * static handler casts the alert to SnmpAlert, returns early with an error log when it has no
 * varbinds, then walks the varbinds once, matching each OID by prefix against the OidsKeepalived
 * trap fields and keeping the last value seen for each. It then drops the varbinds from the alert
 * and writes a message built with Convert.concatObj, and for some traps a parameter text.
 * handleUpdate, the only public instance method, picks the alert's source object and publishes a
 * fresh ChangeAlert built by createKeepAlivedAlert.
 */
package org.cyberix.ems.web.server.snmp.keepalived;

import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.keepalived.IneAddressType;
import org.cyberix.ems.web.common.keepalived.KeepalivedServerStatus;
import org.cyberix.ems.web.common.keepalived.KeepalivedVrrpState;
import org.cyberix.ems.web.common.keepalived.VirtualServerProtocol;
import org.cyberix.ems.web.common.keepalived.VirtualServerQuorumStatus;
import org.cyberix.ems.web.common.keepalived.VirtualServerType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class TrapHandlerKeepalived {
    /**
     * Handles a real server state change: the message gives the router id, the real server address
     * and port, its status name, and the count of real servers up out of the total. Integers
     * absent from the trap keep their start value, so a missing port or count prints as -1.
     */
    public static void realServerStateChangeTrap(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        // The cast requires an SnmpAlert; any other AlertCyberix subtype throws ClassCastException
        // here.
        SnmpAlert eventNotification = (SnmpAlert)alert;

        if (eventNotification.getOriginalVariableBindings() == null) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        // Unchecked cast: a collection that is not a Vector fails right here, while wrong element
        // types fail only when the loop reads them.
        @SuppressWarnings("unchecked")
        Vector<VariableBinding> vbVector = (Vector<VariableBinding>)eventNotification.getOriginalVariableBindings();

        if(vbVector.size() == 0) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        // Enums start as null and integers as -1, so later steps can tell whether the trap carried
        // them; an address is formatted only when both its type and its bytes arrived.
        IneAddressType rs_addr_t = null;
        OctetString rs_addr_oc = null;
        int rs_port = -1;
        String rs_addr = "";
        KeepalivedServerStatus rs_st = null;

        VirtualServerType vs_serv_t = null;
        IneAddressType vs_addr_t = null;
        OctetString vs_addr_oc = null;
        int vs_port = -1;
        String vs_addr = "";
        VirtualServerProtocol vs_proto = null;
        int vs_rs_up = -1;
        int vs_rs_tot = -1;

        String realRouteId = "";


        // Each binding is tested against the prefixes in a fixed order and the first match wins;
        // none of these prefixes is a prefix of another, and any instance index after the column
        // OID is ignored by startsWith.
        for(VariableBinding var : vbVector ) {
            if(var.getOid().startsWith(OidsKeepalived.trap_realServerAddrType))
                rs_addr_t = IneAddressType.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_realServerAddress))
                rs_addr_oc = (OctetString)var.getVariable();
            else if(var.getOid().startsWith(OidsKeepalived.trap_realServerPort))
                rs_port = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_realServerStatus))
                rs_st = KeepalivedServerStatus.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerType))
                vs_serv_t = VirtualServerType.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerAddrType))
                vs_addr_t = IneAddressType.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerAddress))
                vs_addr_oc = (OctetString)var.getVariable();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerPort))
                vs_port = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerProtocol))
                vs_proto = VirtualServerProtocol.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerRealServersUp))
                vs_rs_up = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerRealServersTotal))
                vs_rs_tot = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_routeId)) {
                // The router id is kept as text so it can lead the message.
                realRouteId = var.getVariable().toString();
            }
        }
        // With the bindings cleared, a second call on the same alert finds null, logs the missing
        // bindings and returns without touching the message.
        eventNotification.setOriginalVariableBindings(null);

        if(rs_addr_t != null && rs_addr_t.equals(IneAddressType.ipv4) && rs_addr_oc != null) {
            IpAddress adrr = new IpAddress(rs_addr_oc.toByteArray());
            rs_addr = Convert.concatObj(new Object[]{ adrr.toString(), ":", rs_port});
            // The parameter text takes the bare address, without the port.
            eventNotification.setParamText(adrr.toString());
        }
        if(vs_addr_t != null && vs_addr_t.equals(IneAddressType.ipv4) && vs_addr_oc != null) {
            IpAddress adrr = new IpAddress(vs_addr_oc.toByteArray());
            vs_addr = Convert.concatObj(new Object[]{ adrr.toString(), ":", vs_port});
        }
        
        String mess = Convert.concatObj(new Object[]{
            realRouteId,
            ": Реальный сервер '", rs_addr, "' ", rs_st.getRusName(), ". ",
            "В работе ", vs_rs_up, " из ", vs_rs_tot, "."
            });
        alert.setMessage(mess);
    }

    /**
     * Handles a VRRP sync group state change using only the instance state, instance name and
     * router id bindings; the message names the group and its state in the enum's string form.
     */
    public static void vrrpSyncGroupStateChangeTrap(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        SnmpAlert eventNotification = (SnmpAlert)alert;

        if (eventNotification.getOriginalVariableBindings() == null) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        @SuppressWarnings("unchecked")
        Vector<VariableBinding> vbVector = (Vector<VariableBinding>)eventNotification.getOriginalVariableBindings();

        if(vbVector.size() == 0) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        KeepalivedVrrpState state = null;
        String name = "";
        String realRouteId = "";

        for(VariableBinding var : vbVector ) {
            if(var.getOid().startsWith(OidsKeepalived.trap_vrrpInstanceState))
               state = KeepalivedVrrpState.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_vrrpInstanceName))
                name = var.getVariable().toString();
            else if(var.getOid().startsWith(OidsKeepalived.trap_routeId)) {
                realRouteId = var.getVariable().toString();
            }
        }
        eventNotification.setOriginalVariableBindings(null);

        String mess = Convert.concatObj(new Object[]{
            realRouteId,
            " Группа синхронизации '",name,"' ",
            " в состоянии '",state,"'."
            });
        alert.setMessage(mess);
    }

    /**
     * Handles a VRRP instance state change; the message holds only the router id and the new
     * state, and the router id is also set as the parameter text.
     */
    public static void vrrpInstanceStateChangeTrap(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        SnmpAlert eventNotification = (SnmpAlert)alert;

        if (eventNotification.getOriginalVariableBindings() == null) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        @SuppressWarnings("unchecked")
        Vector<VariableBinding> vbVector = (Vector<VariableBinding>)eventNotification.getOriginalVariableBindings();

        if(vbVector.size() == 0) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        KeepalivedVrrpState state = null;
        KeepalivedVrrpState instate = null;
        String name = "";
        String realRouteId = "";
        String realServerIp = "";

        for(VariableBinding var : vbVector ) {
            // Unlike the sync group handler, this loop also reads the initial state and the real
            // server address binding, the latter through the variable's toString.
            if(var.getOid().startsWith(OidsKeepalived.trap_vrrpInstanceName))
                name = var.getVariable().toString();
            else if(var.getOid().startsWith(OidsKeepalived.trap_vrrpInstanceState))
               state = KeepalivedVrrpState.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_vrrpInstanceInitialState))
               instate = KeepalivedVrrpState.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_routeId))
                realRouteId = var.getVariable().toString();
            else if(var.getOid().startsWith(OidsKeepalived.trap_realServerAddress))
                realServerIp =  var.getVariable().toString();
        }
        LogWriter.snmp.debug("???OidsKeepalived.trap_realServerAddress %s",realServerIp);

        eventNotification.setOriginalVariableBindings(null);
        String mess = Convert.concatObj(new Object[]{
            realRouteId,
            " в состоянии '",state,"'."
            });
        alert.setMessage(mess);
        // Here the parameter text is the router id, whereas the real server handler sets it to the
        // real server IP.
        eventNotification.setParamText(realRouteId);
    }

    /**
     * Handles a virtual server quorum change; the message lists the router id, server type,
     * address with port, quorum status and value, and the up and total real server counts, with -1
     * for any number the trap did not send.
     */
    public static void virtualServerQuorumStateChange(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        SnmpAlert eventNotification = (SnmpAlert)alert;

        if (eventNotification.getOriginalVariableBindings() == null) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        @SuppressWarnings("unchecked")
        Vector<VariableBinding> vbVector = (Vector<VariableBinding>)eventNotification.getOriginalVariableBindings();

        if(vbVector.size() == 0) {
            LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
            return;
        }

        VirtualServerType vs_serv_t = null;
        IneAddressType vs_addr_t = null;
        OctetString vs_addr_oc = null;
        int vs_port = -1;
        String vs_addr = "";
        VirtualServerProtocol vs_proto = null;
        int vs_rs_up = -1;
        int vs_rs_tot = -1;
        VirtualServerQuorumStatus quo_st = null;
        int quo = -1;
        String realRouteId = "";


        // Quorum value and quorum status end in different last subidentifiers, 22 and 23, so both
        // are read from the same trap.
        for(VariableBinding var : vbVector ) {
            if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerType))
                vs_serv_t = VirtualServerType.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerAddrType))
                vs_addr_t = IneAddressType.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerAddress))
                vs_addr_oc = (OctetString)var.getVariable();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerPort))
                vs_port = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerProtocol))
                vs_proto = VirtualServerProtocol.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerRealServersUp))
                vs_rs_up = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerRealServersTotal))
                vs_rs_tot = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerQuorum))
                quo = var.getVariable().toInt();
            else if(var.getOid().startsWith(OidsKeepalived.trap_virtualServerQuorumStatus))
                quo_st = VirtualServerQuorumStatus.getByNumber(var.getVariable().toInt());
            else if(var.getOid().startsWith(OidsKeepalived.trap_routeId)) {
                realRouteId = var.getVariable().toString();
            }
        }
        eventNotification.setOriginalVariableBindings(null);

        // As in the real server handler, only IPv4 addresses are formatted; any other type leaves
        // the address empty between the quotes.
        if(vs_addr_t != null && vs_addr_t.equals(IneAddressType.ipv4) && vs_addr_oc != null) {
            IpAddress adrr = new IpAddress(vs_addr_oc.toByteArray());
            vs_addr = Convert.concatObj(new Object[]{ adrr.toString(), ":", vs_port});
        }

        String mess = Convert.concatObj(new Object[]{
            realRouteId,
            " virtual server quorum changed : ", vs_serv_t, " '", vs_addr, "' Quorum '", quo_st,"' ", quo, "; up ", vs_rs_up, " / total ", vs_rs_tot
            });
        alert.setMessage(mess);
    }

    /**
     * Заготовка для общего события об изменении состояния устройства.
     */
    private AlertCyberix createKeepAlivedAlert() {
        // Source id 1, the subcode, the code, the type and the priority are all fixed, so this
        // builder takes no data from the trap and every alert it returns is alike.
        ChangeAlert alert = new ChangeAlert();
        alert.setSourceId(1);
        alert.setSubcode("KEEPALIVED_REAL_SERVER_CHANGED");
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setPriority(EventPriority.INFO);

        return alert;
    }

    /**
     * Binds the alert to the MySQL object when the router id names MySQL,
     * then publishes a device change alert.
     */
    public void handleUpdate(AlertCyberix alert) {
        // Default source id, kept when no in-service MYSQL object exists or the router id does not
        // mention mysql.
        SnmpAlert eventNotification = (SnmpAlert)alert;
        eventNotification.setSourceId(1);
        // Only the first object of type MYSQL in the tree is considered; if it is missing or out
        // of service, the bindings are never read.
        SnmpObj ems = TreeContainer.getInstance().getFirstObjectByType("MYSQL");
        if(ems != null && !ems.isOutOfService()) {
            @SuppressWarnings("unchecked")
            Vector<VariableBinding> vbVector = (Vector<VariableBinding>)eventNotification.getOriginalVariableBindings();
            String realRouteId = "";
            if(vbVector.size() == 0) {
                LogWriter.snmp.error("No VariableBindings for alert %s", eventNotification.getMessageOID());
                return;
            }
            for(VariableBinding var : vbVector ) {
                if(var.getOid().startsWith(OidsKeepalived.trap_routeId)) {
                    realRouteId = var.getVariable().toString();
                }
            }
            // The match is case-insensitive and by substring, so router ids such as Mysql-Master
            // or db_MYSQL both match; with several router id bindings only the last one counts.
            if(realRouteId.toLowerCase().contains("mysql")) {
                eventNotification.setSourceId(ems.getId());
                eventNotification.setSourceIp(ems.getIpAddress());
            }
        }
        // The published alert is a new ChangeAlert, not the SnmpAlert whose source was just set;
        // that one is only changed in place.
        AlertDispatcher.getInstance().publish(createKeepAlivedAlert());
    }
}
