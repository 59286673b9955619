/*
 * Static helpers for wireless access points. They build alerts and publish them either to
 * AlertReporter (wrapped in AlertReportObj) or to AlertDispatcher, and they answer lookups about
 * tunnel clients, SSID parameters, generated passwords and reachability. The alarm/clear pairs
 * (cluster, sync time, GRE tunnel) share one shape: the clear variant sets a norm OID that names
 * the alarm OID it settles. The GRE tunnel methods check AlertReporter's active alerts before
 * publishing. Repeated error states therefore produce one alarm, and an OK goes out only while an
 * error is still open. Access-parameter edits become an EDIT_ACCESS_PARAMS command, which runs
 * through the server's object handler manager.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ApTunnelsStatusAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.MaxUplinkLoadAlert;
import org.cyberix.ems.web.common.alert.MeshAlert;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.alert.WrongOrUndefinedDeviceTypeAlert;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.data.AutoSyncCmd;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.TreeLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.CyberixApObj;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpConst;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChangedType;
import org.cyberix.ems.web.common.module.wireless.common.mesh.MeshInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.virtualap.WIFIVirtualAPField;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.tunnel.ApTunnelStatus;
import org.cyberix.ems.web.common.obj.tunnel.ApTunnelsChanged;
import org.cyberix.ems.web.common.tools.CAlertTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.reporter.AlertReportObj;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.data.AutoSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.EsrTools;
import org.cyberix.ems.web.server.module.passwordGenerator.PasswordGeneratorApi;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesStorage;
import org.cyberix.ems.web.server.module.wireless.common.initAp.APContainer;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

public class WirelessTools {

    /**
     * Publishes the AP cluster state. A clustered config raises a CRITICAL alarm with flag 1.
     * Otherwise a CLEAR with flag 0 is sent, and its norm OID is the cluster-ON OID it settles.
     * The alert is never stored to the database.
     */
    public static void processAPClusterAlert(WirelessPointObj wpObj) {
        SnmpAlert alert = new SnmpAlert();
        alert.setSourceIp(wpObj.getIpAddress());
        alert.setSourceName(wpObj.getName());
        alert.setSourceType(wpObj.getType());
        alert.setSourceId(wpObj.getId());
        alert.setAlertType(AlertType.MONITOR);
        alert.setCode("alert");
        if (wpObj.isClusterConfig()) {
            alert.setMessageOID(EmsSystemOids.snmpAPClusterON.toString());
            alert.setSubcode("AP_CLUSTER_ON");
            alert.setPriority(EventPriority.CRITICAL);
            alert.setAlarmFlag(1);
        } else {
            alert.setMessageOID(EmsSystemOids.snmpAPClusterOFF.toString());
            // Ties this clear to the cluster-ON OID that it normalizes.
            alert.setNormOid(EmsSystemOids.snmpAPClusterON.toString());
            alert.setSubcode("AP_CLUSTER_OFF");
            alert.setPriority(EventPriority.CLEAR);
            alert.setAlarmFlag(0);
        }
        alert.setMessage(TreeLanguageLabel.clusterState.getName());
        alert.setStoreToDB(false);
        alert.setMessageDescription(wpObj.toNameWithIp());
        AlertReporter.getInstance().publish(new AlertReportObj(alert));
    }



    /**
     * Uses the same alarm/clear pattern as the cluster alert, driven by isSyncTimeError. An error
     * gives a CRITICAL alarm; otherwise a CLEAR is sent whose norm OID is the sync-time error OID.
     */
    public static void processAPSyncTimeAlert(WirelessPointObj wpObj) {
        SnmpAlert alert = new SnmpAlert();
        alert.setSourceIp(wpObj.getIpAddress());
        alert.setSourceName(wpObj.getName());
        alert.setSourceType(wpObj.getType());
        alert.setSourceId(wpObj.getId());
        alert.setAlertType(AlertType.MONITOR);
        alert.setCode("alert");
        if (wpObj.isSyncTimeError()) {
            alert.setMessageOID(EmsSystemOids.wpSyncTimeError.toString());
            alert.setSubcode("AP_SYNCTIME_ERROR");
            alert.setPriority(EventPriority.CRITICAL);
            alert.setAlarmFlag(1);
        } else {
            alert.setMessageOID(EmsSystemOids.wpSyncTimeOK.toString());
            alert.setNormOid(EmsSystemOids.wpSyncTimeError.toString());
            alert.setSubcode("AP_SYNCTIME_OK");
            alert.setPriority(EventPriority.CLEAR);
            alert.setAlarmFlag(0);
        }
        alert.setMessage(TreeLanguageLabel.wpSyncTimeError.getName());
        alert.setStoreToDB(false);
        alert.setMessageDescription(wpObj.toNameWithIp());
        AlertReporter.getInstance().publish(new AlertReportObj(alert));
    }


    /**
     * Publishes an associated-clients alert carrying the AP's current client count. Only a
     * WirelessPointObj is accepted; any other object, including null (instanceof is false for
     * null), raises CyberixException.
     */
    public static void sendClientSizeGuiAlert(TreeObj treeObj, AsscClientsChangedType type)
            throws CyberixException  {

        WirelessPointObj wpObj = treeObj instanceof WirelessPointObj ?
                (WirelessPointObj) treeObj : null;

        if (wpObj == null) {
            throw new CyberixException("object not AP " + treeObj);
        }

        AlertCyberix alert = AssociatedClientsTrapHandler.createAssociateClientsAlert(
                wpObj.getId(), wpObj.getClientSize(), type);

        AlertDispatcher.getInstance().publish(alert);
    }


    /**
     * Builds the alert through createChangedDeviceMeshAlert and dispatches it at once. The
     * separate create method returns the same alert without publishing it.
     */
    public static void sendChangedDeviceMeshAlert(int objId, MeshInfo changeParams) {
        MeshAlert meshAlert = createChangedDeviceMeshAlert(objId, changeParams);
        AlertDispatcher.getInstance().publish(meshAlert);
    }


    /**
     * A mesh change is reported as an INFO system event that is already FINISHED at creation, with
     * code change_device and subcode MESH_INFO_UPDATE.
     */
    public static MeshAlert createChangedDeviceMeshAlert(int objId, MeshInfo changeParams) {
        MeshAlert meshAlert = new MeshAlert(changeParams);
        meshAlert.setSourceId(objId);
        meshAlert.setAlertType(AlertType.SYSTEM);
        meshAlert.setCode("change_device");
        meshAlert.setSubcode("MESH_INFO_UPDATE");
        meshAlert.setPriority(EventPriority.INFO);
        meshAlert.setStatus(AlertState.FINISHED);
        return meshAlert;
    }



    /**
     * Same create-then-dispatch shape as the mesh alert.
     */
    public static void sendWPMaxUplinkLoadAlert(int objId, long changeParams) {
        MaxUplinkLoadAlert maxUplinkLoadAlert = createWPMaxUplinkLoadAlert(objId, changeParams);
        AlertDispatcher.getInstance().publish(maxUplinkLoadAlert);
    }


    /**
     * The long speed value travels inside MaxUplinkLoadAlert under subcode MAX_UPLINK_LOAD, as a
     * FINISHED INFO event.
     */
    public static MaxUplinkLoadAlert createWPMaxUplinkLoadAlert(int objId, long speed) {
        MaxUplinkLoadAlert maxUplinkLoadAlert = new MaxUplinkLoadAlert(speed);
        maxUplinkLoadAlert.setSourceId(objId);
        maxUplinkLoadAlert.setAlertType(AlertType.SYSTEM);
        maxUplinkLoadAlert.setCode("change_device");
        maxUplinkLoadAlert.setSubcode("MAX_UPLINK_LOAD");
        maxUplinkLoadAlert.setPriority(EventPriority.INFO);
        maxUplinkLoadAlert.setStatus(AlertState.FINISHED);
        return maxUplinkLoadAlert;
    }


    /**
     * Same create-then-dispatch shape; the tunnel change data goes into the alert under subcode
     * AP_TUNNELS_CHANGED.
     */
    public static void sendApTunnelsChangedAlert(int objId, ApTunnelsChanged changeParams) {
        ApTunnelsStatusAlert apTunnelsStatusAlert = createApTunnelsChangedAlert(objId, changeParams);
        AlertDispatcher.getInstance().publish(apTunnelsStatusAlert);
    }

    /**
     * Создаёт оповещение об изменении состояния туннелей точки доступа.
     */
    public static ApTunnelsStatusAlert createApTunnelsChangedAlert(
            int objId, ApTunnelsChanged changeParams) {
        ApTunnelsStatusAlert apTunnelsStatusAlert = new ApTunnelsStatusAlert(changeParams);
        apTunnelsStatusAlert.setSourceId(objId);
        apTunnelsStatusAlert.setAlertType(AlertType.SYSTEM);
        apTunnelsStatusAlert.setCode("change_device");
        apTunnelsStatusAlert.setSubcode("AP_TUNNELS_CHANGED");
        apTunnelsStatusAlert.setPriority(EventPriority.INFO);
        apTunnelsStatusAlert.setStatus(AlertState.FINISHED);
        return apTunnelsStatusAlert;
    }

    /**
     * Builds <sharedFilesDir> + separator + "WP" from the system module's config. For example, a
     * shared dir of /srv/shared gives /srv/shared/WP on Unix. A NullPointerException anywhere on
     * the way returns null, so callers must handle a null path. That covers a missing system
     * module, a missing config, or a null shared dir passed to StringBuilder.
     */
    static String getDefaultProfilesDirectory() {
        try {
            org.cyberix.ems.web.common.module.Module moduleSystem = Server.getInstance().getModule("system");
            SystemConfig systemConfig = (SystemConfig) moduleSystem.getConfig();

            StringBuilder sb = new StringBuilder(systemConfig.getSharedFilesDir());
            sb.append(File.separator)
                    .append("WP");

            return sb.toString();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * This is an instance method, unlike most of the class, so calling it needs a WirelessTools
     * object. It reports a wrong or undefined device type with the type-error OID as message OID
     * and the type-OK OID as normalize OID. The alarm flag is passed straight to the builder.
     */
    public  void sendWrongTypeAlert (SnmpObj snmpObj, String message, boolean alarm) {
        WrongOrUndefinedDeviceTypeAlert alert = WrongOrUndefinedDeviceTypeAlert.builder()
                .setId(snmpObj.getId())
                .setMessage(message)
                .setMessageOid(EmsSystemOids.EMS_DEVICE_TYPE_ERROR.toString())
                .setNormalizeOid(EmsSystemOids.EMS_DEVICE_TYPE_OK.toString())
                .setObjectType(snmpObj.getType())
                .setIpAddress(snmpObj.getIpAddress())
                .setName(snmpObj.getName())
                .setAlarm(alarm)
                .build();
        AlertReporter.getInstance().publish(new AlertReportObj(alert));
    }

    /**
     * Same as sendWrongTypeAlert, but with the MAC error/OK OID pair.
     */
    public  void sendWrongMacAlert (SnmpObj snmpObj, String message, boolean alarm) {
        WrongOrUndefinedDeviceTypeAlert alert = WrongOrUndefinedDeviceTypeAlert.builder()
                .setId(snmpObj.getId())
                .setMessage(message)
                .setMessageOid(EmsSystemOids.EMS_DEVICE_MAC_ERROR.toString())
                .setNormalizeOid(EmsSystemOids.EMS_DEVICE_MAC_OK.toString())
                .setObjectType(snmpObj.getType())
                .setIpAddress(snmpObj.getIpAddress())
                .setName(snmpObj.getName())
                .setAlarm(alarm)
                .build();
        AlertReporter.getInstance().publish(new AlertReportObj(alert));
    }

    /**
     * @param sysobj
     * @return true, если объект является клиентом туннеля (точка доступа или ESR)
     */
    public static boolean isTunnelClientObject(SnmpObj sysobj) {
        // Short-circuits: the ESR check runs only when the object is not a CyberixApObj.
        return isTunnelClientAP(sysobj) || EsrTools.isTunnelClientEsr(sysobj);
    }

    /**
     * Null is never a tunnel client; only CyberixApObj instances count as AP tunnel clients.
     */
    public static boolean isTunnelClientAP(SnmpObj sysobj) {
        if (null == sysobj) {
            return false;
        }
        return ((sysobj instanceof CyberixApObj));
    }

    /**
     * Turns an AP tunnel status into a GRE trap. An OK status goes through sendGreTunnelOkAlert;
     * any other status builds an error monitor alert carrying the status's human message. The
     * error is published only when AlertReporter holds no active alert for this object with the
     * same alert key. Repeated failing reports therefore produce a single alarm.
     */
    public static void generateApTunnelsChangedTrap(SnmpObj obj, ApTunnelStatus status) {
        String runame = Msg.getMessage("server.monitor.EsrTunnelMonitor.ru_name");

        //оповещаем иначе, если тунели поднялись
        if (ApTunnelStatus.Status.OK.equals(status.getStatus())) {
            sendGreTunnelOkAlert(obj);
        } else {
            //формируем тревожное trap оповещение
            OidAlert alert = CAlertTools.createMonitorAlert(obj.getIpAddress(), runame, status.getHumanMessage(),
                    "GRE_TUNNEL_ERROR", true,  obj.getId(), obj.getType());

            alert.setMessageOID(EmsSystemOids.emsGreTunnelError.toString());

            //Проверяем, есть ли не завершенный trap Error с такими же параметрами типа и источника
            boolean isContainActiveAlert =
                    AlertReporter.getInstance().isContainsActiveAlert(obj.getId(), alert.getAlertKey());

            if (!isContainActiveAlert) {  //если не завершенного trap error не было, то отсылаем trap о проблеме
                AlertDispatcher.getInstance().publish(alert);
            }
        }
    }

    /**
     * Builds the GRE OK alert with its norm OID set to the error OID. It is published only if one
     * of its norm keys matches an active alert for the object. With no open error, nothing is
     * sent.
     */
    public static void sendGreTunnelOkAlert(SnmpObj obj) {
        OidAlert alert = CAlertTools.createMonitorAlert(obj.getIpAddress(),
                Msg.getMessage("server.monitor.EsrTunnelMonitor.ru_name"),
                WpLanguageLabel.ApTunnelStatusOk.getNameFormat(obj.getName()),
                "GRE_TUNNEL_OK", false, obj.getId(), obj.getType());
        alert.setMessageOID(EmsSystemOids.emsGreTunnelOk.toString());
        alert.setNormOid(EmsSystemOids.emsGreTunnelError.toString());

        Set<AlertKey> normKeys = alert.getNormAlertKeys();

        for (AlertKey alertKey : normKeys) {
            //проверяем есть ли Error который нужно нормализовать
            boolean isContainActiveAlert =
                    AlertReporter.getInstance().isContainsActiveAlert(obj.getId(),alertKey);

            if (isContainActiveAlert) {
                //если trap state был, то отсылаем trap ok
                AlertDispatcher.getInstance().publish(alert);
                // Stops after the first match, so the OK alert is published at most once.
                break;
            }
        }
    }

    /**
     * Queues a TUNNEL_IP_CHANGED auto-sync for the object only when isSync is true and AP
     * auto-start initialization is enabled; otherwise it does nothing. The context's cause is
     * carried into the command.
     */
    public static void publishAutoSyncTunnelIpChanged(SnmpObj snmpObj, boolean isSync, ProcessContext context) {
        if (isSync && APContainer.getInstance().isAutoStartInitialization()) {
            TreeSet<AutoSyncCmd.Type> types = new TreeSet<>();
            types.add(AutoSyncCmd.Type.TUNNEL_IP_CHANGED);
            AutoSyncHandler.getInstance().publish(new AutoSyncCmd(types, snmpObj.getId(), context.getCause()));
        }
    }

    /**
     * Applies changed init-link parameters to the matching device. It returns silently when
     * init-link params are disabled, when the new link or its key is null, or when no device
     * matches. The key is lowercased and trimmed, then looked up first as a MAC address and,
     * failing that, as an IP address.
     */
    public static void updateAccessParams(InitLinkInfo newLink, InitLinkInfo oldLink, User user, String sessionId)
            throws CyberixException {
        if (!InitRulesStorage.getInstance().isUseInitLinkParams()) {
            return;
        }

        if (newLink == null || newLink.getKey() == null) { return; }

        String key = newLink.getKey().toLowerCase().trim();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByMacAddr(key);

        if (snmpObj == null) {
            snmpObj = TreeContainer.getInstance().getSnmpObjectByIpAddr(key);
        }

        if (snmpObj == null) { return; }

        Command editAccessCommand = new Command("EDIT_ACCESS_PARAMS", WpConst.WIRELESS_FULL_NAME, user, sessionId);

        // Only fields that differ between the new and old link reach the command. Each becomes a
        // PropItem keyed by the enum constant name.
        Map<InitLinkField, String> initLinkParams = InitLinkInfo.getChangedParams(newLink, oldLink);

        ContainerFunction cFunction = new ContainerFunction();
        Map<String, PropItem> map = new HashMap<>(initLinkParams.size());

        for (InitLinkField f : initLinkParams.keySet()) {
            String val = initLinkParams.get(f);
            map.put(f.name(), new PropItem(f.name(), val));
        }
        cFunction.setContainer(map);
        cFunction.setObjId(snmpObj.getId());
        editAccessCommand.setFunction(cFunction);

        // Handler failures are logged, not rethrown, so the caller never sees a command error from
        // this step.
        try {
            Server.getInstance().getObjectHandlerManager().handleCommand(editAccessCommand, LogWriter.l);
        } catch (CyberixException e) {
            LogWriter.l.error("Error: ", e);
        }
    }

    /**
     * Asks the password generator for a JSON reply keyed by the device's DB MAC and full type, and
     * returns the reply's password field as text.
     */
    public static String getGeneratedPassword(SnmpObj snmpObj) throws MessageException{
        try {
            String json = PasswordGeneratorApi.getInstance()
                    .getPassword(snmpObj.getDbMac(), snmpObj.getFullType());

            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode rootNode = objectMapper.readTree(json);
            // path() returns a missing node rather than null when there is no password field, so
            // no NullPointerException arises here.
            JsonNode passwordNode = rootNode.path("password");
            return passwordNode.asText();
        }
        catch (IOException e) {
            throw new MessageException("Password generator connection error! ", e.getMessage());
        } catch (Exception e) {
            throw new MessageException("Error getting password! ", e.getMessage());
        }
    }

    /**
     * Resolves one virtual-AP field by its enum constant name. A parameter in the link's extended
     * SSID wins; otherwise the SSID item's own parameter is used. A null field gives null. So does
     * a null ssidItem when the extended SSID has no match.
     */
    public static SsidParamItem getSsidExtendedOrSsidParam(
            SsidItem ssidItem, SsidLinkInfo link, WIFIVirtualAPField field) {
        if (field == null) {
            return null;
        }

        if (link != null && link.getExtended() != null) {
            // Если для данной линии связи у данного устройства ssid взят из extended - берем параметр отсюда
            SsidParamItem param = link.getExtended().getParam(field.name());
            if (param != null) {
                return param;
            }
        }

        if (ssidItem == null) {
            return null;
        }

        return ssidItem.getParam(field.name());
    }

    /**
     * Returns true only when at least one ping type is on and the object reports it is not alive.
     * With every ping type off, an info line is logged and the device counts as reachable (false).
     */
    public static boolean isUnreachable(SnmpObj obj) {
        boolean pingOff = Arrays.stream(PingType.values()).noneMatch(PingType::isOn);
        if (pingOff) {
            LogWriter.l.info(() -> WirelessTools.class + ": " +  TreeLanguageLabel.reqvsystdisabled.getName());
            return false;
        }
        if (!obj.isAlive(false)) {
            LogWriter.l.debug(() -> "Device '" + obj.getName() + "' (ID=" + obj.getId() + ") is unreachable");
            return true;
        }
        return false;
    }
}
