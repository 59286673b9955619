/*
 * Deletes one access point that failed initialization and records the outcome in the access point
 * container. The tree object is looked up by the id stored in the process info. When it exists, it
 * is removed first from the database, which yields the set of deleted ids, then from the ping
 * queue, the in-memory tree, RADIUS clients, DHCP and NBI subnet data, and for netconf devices the
 * netconf session. The ping, tree and RADIUS steps are each guarded, so a failure there only marks
 * the run as partly failed while later steps still run. The finally block cleans sessions, rrd
 * files and geo records using the deleted ids and always writes the init status.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.netconf.NetconfCons;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreCmd;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;
import org.cyberix.ems.web.server.module.nbi.NbiApi;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;
import org.cyberix.ems.web.server.module.radius.RadiusStorage;
import org.cyberix.ems.web.server.module.wireless.common.DHCPStorage;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.RrdServerTools;
import org.cyberix.radius.nbi.RadiusNbiServicePortType;

/**
 * Процесс удаления некорректно инициализированной точки доступа
 * из дерева и связанных с ней данных с обновлением ее статуса инициализации.
 */
public class ApDeleteProcess extends ApInitAbstractProcess {

    /**
     * Конструктор класса
     * @param user пользователь
     * @param sessionId текущая сессия
     * @param objId идентификатор объекта (удаляемой точки)
     * @param objIp ip-адрес объекта (удаляемой точки)
     * @param objName имя объекта (удаляемой точки)
     * @param wifiapInfo информация о удаляемой точке
     */
    public ApDeleteProcess(User user, String sessionId, int objId, String objIp, String objName, WIFIAPInfo wifiapInfo) {
        // Passes the tree object id and the WIFIAPInfo; doInBackground reads the id back through
        // getInfo().getTreeObjId() and uses wifiapInfo.getUnique() when writing the status.
        super(user, sessionId, WpLanguageLabel.ApDeleteProcess.getName(), "'" + objName + "' (" + objIp + ")", objId, null, wifiapInfo);
        // Sets the step count to 5; a clean run publishes five RESPONSE messages (start, database,
        // ping, tree, RADIUS) before its final status.
        this.setStepSize(5);
    }

    @Override
    public void processResp(String object) {

    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        Logger logger = LogWriter.l;
        // cmd and delIds stay null until the database deletion returns; the finally block treats
        // both being non-null as the signal to purge sessions, rrd files and geo records.
        Command cmd = null;
        TreeSet<Integer> delIds = null;
        // Set by any guarded sub-step that fails; it turns the final status into LOCALE_ERROR
        // without stopping the remaining steps.
        var hasError = false;

        // Defaults to success: only an exception escaping the try block switches it to
        // DELETE_FAILED, while guarded sub-step errors leave it unchanged.
        ApInitStatus status = ApInitStatus.DELETED_SUCCESS;
        int objId = getInfo().getTreeObjId();
        // If the object is no longer in the tree, the try body does nothing, no message is
        // published, and the finally block records DELETED_SUCCESS.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);

        try {
            if (obj != null) {
                String strMessage;
                strMessage = String.join("", WpLanguageLabel.ApDeleteProcessStarted.getNameFormat(obj.getName(), obj.getIpAddress(), objId), "\n",
                        getCause(), "\n");
                this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));

                // удаление точки из БД
                cmd = new Command(WpAction.DELETE_BROKEN_AP.name(), obj.getFullObjType(), getUser(), getSessionId());
                // deleteAllObjects takes a list, so the single id is wrapped; the returned set,
                // not this list, drives the ping-queue removal and the finally-block cleanup.
                ArrayList<Integer> ids = new ArrayList<>(1);
                ids.add(objId);
                // This call is not guarded: if it throws, the run ends with FATAL_ERROR and
                // DELETE_FAILED, and delIds stays null so the finally cleanup is skipped.
                delIds = TreeDBUtils.deleteAllObjects(ids, cmd, logger);
                this.publish(new AsyncResponse(ProcessStatus.RESPONSE, WpLanguageLabel.ApDeleteProcessDb.getNameFormat(obj.getName())));
                // удаление точки из пинг-листа
                try {
                    // Removes every id in the returned set from the ping queue, not only objId.
                    AvailableDevicePing.getInstance().removeObjFromQueue(delIds);
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, WpLanguageLabel.ApDeleteProcessPing.getNameFormat(obj.getName())));
                } catch (Exception exc) {
                    hasError = true;
                    strMessage = WpLanguageLabel.ApDeleteProcessPingErr.getNameFormat(obj.getName(), exc.getMessage());
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));
                    logger.error(strMessage, exc);
                }
                // удаление точки из дерева
                try {
                    TreeContainer.getInstance().removeSnmpObj(obj);
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, WpLanguageLabel.ApDeleteProcessTreeContainer.getNameFormat(obj.getName())));
                } catch (Exception exc) {
                    hasError = true;
                    strMessage = WpLanguageLabel.ApDeleteProcessTreeContainerErr.getNameFormat(obj.getName(), exc.getMessage());
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));
                    logger.error(strMessage, exc);
                }

                // удаление точки из RADIUS-клиентов
                try {
                    // deleteNasByIp expects a list of addresses, so the single IP is wrapped.
                    ArrayList<String> IPs = new ArrayList<>(1);
                    IPs.add(obj.getIpAddress());
                    // A process without a user passes a null role instead of failing.
                    Role userRole = getUser() != null ? getUser().getRole() : null;
                    RadiusStorage.deleteNasByIp(IPs, userRole);
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, WpLanguageLabel.ApDeleteProcessNas.getNameFormat(obj.getName())));
                } catch (Exception exc) {
                    hasError = true;
                    strMessage = WpLanguageLabel.ApDeleteProcessNasErr.getNameFormat(obj.getName(), exc.getMessage());
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));
                    logger.error(strMessage, exc);
                }

                // удаление точки из dhcp
                DHCPStorage.deleteFromDHCP(Collections.singletonList(obj.getIpAddress()), logger);

                // удаление подсети точки через NBI
                var nbiApi = NbiApi.getInstance();
                // The subnet is deleted only when an NBI client is available, and the call is run
                // through nbiApi.action.
                final RadiusNbiServicePortType api = nbiApi.getApi();
                if (api != null) {
                    nbiApi.action(() -> api.deleteLocationSubnetByNode(objId, 0));
                }

                // удаление сессии netconf
                if(CCons.ELEMENTS_MANAGER.isNetconfType(obj.getFullObjType()))
                    Netconf.engine().removeSession(obj.getIpAddress(), NetconfCons.DEFAULT_NETCONF_PORT);

                // The final status is LOCALE_ERROR if any guarded step failed, otherwise FINISHED;
                // the init status written later stays DELETED_SUCCESS either way.
                if (hasError) {
                    strMessage = WpLanguageLabel.ApDeleteErr.getNameFormat(obj.getName());
                    this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, strMessage));
                } else {
                    strMessage = WpLanguageLabel.ApDeleteSuccess.getNameFormat(obj.getName());
                    this.publish(new AsyncResponse(ProcessStatus.FINISHED, strMessage));
                }
            }


        } catch (CyberixException ex) {
            logger.error(ex);
            status = ApInitStatus.DELETE_FAILED;
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (Exception e) {
            logger.error(e);
            status = ApInitStatus.DELETE_FAILED;
            SystemErrorException sysExc = new SystemErrorException(e);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc));
        } finally {
            // Runs even after a later failure, so objects already deleted from the database are
            // still purged from user sessions, rrd storage and the geo store.
            if ((delIds != null) && (cmd != null)) {
                // Удаляем удаленный объект из сессии  менеджера
                UserSessionManager.getInstance().processDeleteObj(delIds);
                // Удаляем ненужные rrd
                RrdServerTools.deleteAllRrdFiles(delIds, logger);
                // Отправляем адаптеру событие удаленных объектов для удаления из гео-базы
                for (Integer id : delIds) {
                    // One DELETE command is queued to the geo store for each removed id.
                    GeoObjStoreHandler.getInstance().publish(new GeoObjStoreCmd(id, GeoObjStoreCmd.Type.DELETE, "delete objects from tree"));
                }
            }
            // Executed on every path, so the container's init status for this access point
            // reflects the outcome whether or not the object was found.
            APContainer.getInstance().updateInitStatus(this.wifiapInfo.getUnique(), status);
        }
        return this.getInfo();
    }

}
