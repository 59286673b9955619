/*
 * Moves an access point already present in the tree to the IP reported in its WIFIAPInfo and
 * updates each place that depends on that address. The target must be the single tree object
 * linked by the MAC; if there is none or more than one, the run ends with a MessageException. Each
 * inherited update helper returns an error flag, and the flags are OR-ed so all steps run and any
 * failure yields LOCALE_ERROR instead of FINISHED. The finally block unlocks the tree object and
 * records the init status. Only a SUCCESSFUL status then publishes a cluster event carrying the
 * object id.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.IInitableObj;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Класс AbstractProcess таких процессов:
 * - обновления IP-адреса на удаленной точке доступа в дереве и во всех местах, где имеет значение IP адрес
 */
class ApMultiUpdateProcess extends ApInitAbstractProcess {

    /**
     * Конструктор класса
     *
     * @param user      пользователь
     * @param sessionId текущая сессия
     * @param info      информация об обновляемой точке (из этой информации извлекается свежий IP-адрес)
     */
    ApMultiUpdateProcess(User user, String sessionId, WIFIAPInfo info) {
        // Passes the first MAC-linked object id when that list is non-empty, otherwise null, with
        // a label of the form 'ip' (mac); doInBackground checks the list again and rejects zero or
        // several matches.
        super(user,
                sessionId,
                WpLanguageLabel.ApUpdateIpProcess.getName(),
                "'" + info.getIp() + "' (" + info.getMac() + ")",
                (info.getLinkedByMac() != null && !info.getLinkedByMac().isEmpty()) ? info.getLinkedByMac().get(0) : null,
                null,
                info
                );
        // Eight steps are declared; the numbered updates below use at most six of them: tree,
        // RADIUS, SSID link, init link, PCRF trap and data tunnel.
        this.setStepSize(8);
    }

    /**
     * Метод, реализующий обновление IP-адреса точки доступа.
     *
     * @return ProcessInfo полученый результат процесса
     * @throws Exception в случае ошибок
     */
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        Logger logger = LogWriter.l;

        // -1 means no object was resolved; the finally block unlocks only ids of 1 or more.
        int objId = -1;
        // Left null until a branch decides it; the finally block writes the init status only when
        // it is set.
        ApInitStatus status = null;
        logger.info("[IP] Start. info = %s", this.wifiapInfo);

        try {
            // A WIFIAPInfo with no linked object, or with several, is rejected with a message
            // naming the MAC.
            if (wifiapInfo.getLinkedByMac() == null || wifiapInfo.getLinkedByMac().isEmpty())
                throw new MessageException(SystemLanguageLabel.OBJECT_BY_MAC_NOT_FOUND.getNameFormat(this.wifiapInfo.getMac()));
            if (wifiapInfo.getLinkedByMac().size() > 1)
                throw new MessageException(SystemLanguageLabel.TOO_MANY_OBJECT_BY_MAC_FOUND.getNameFormat(this.wifiapInfo.getMac()));
            objId = wifiapInfo.getLinkedByMac().get(0);
            SnmpObj objectForUpdate = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (objectForUpdate != null) {
                // Step numbers count only the steps that actually run: for a non-wireless object
                // with no old IP and no PCRF trap, tree gets 1, RADIUS 2 and the data tunnel 3.
                int step = 0;
                String ipAddress = objectForUpdate.getIpAddress();
                // An empty current address is treated as no address, which skips the init-link
                // update below.
                String oldIp = (StringTools.isEmpty(ipAddress)) ? null : ipAddress;
                logger.info("[IP] oldIp = %s", oldIp);

                String strMessage = String.join("", WpLanguageLabel.ApUpdateIpProcessStarted
                        .getNameFormat(objectForUpdate.getName(),
                                ipAddress,
                                objId,
                                wifiapInfo.getIp()),
                        "\n", getCause(), "\n");
                this.publish(new AsyncResponse(ProcessStatus.RESPONSE, strMessage));
                boolean error = updateIpTree(oldIp, wifiapInfo, objectForUpdate, ++step, logger);
                // The flag is combined with |= so every later update still runs after an earlier
                // one failed.
                error |= updateIpRadiusNas(oldIp, wifiapInfo, objectForUpdate, ++step, logger);
                if (objectForUpdate instanceof WirelessPointObj) {
                    error |= updateIpSsidLink(oldIp, wifiapInfo, (WirelessPointObj) objectForUpdate, ++step, logger);
                }
                // The init-link update needs the previous address, so it runs only when one
                // existed.
                if (oldIp != null) {
                    error |= updateIpInitLink(oldIp, wifiapInfo, objectForUpdate, ++step, logger);
                }
                if (objectForUpdate instanceof IInitableObj) {
                    IInitableObj initableObj = (IInitableObj) objectForUpdate;
                    if (initableObj.withPcrfTrapApexists()) {
                        error |= pcrfTrapApExists(wifiapInfo, ++step, logger);
                    }
                }

                // Runs for every object type as the last numbered step.
                error |= initDataTunnel(objectForUpdate, true, false, ++step, logger);
                if (error) {
                    this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, WpLanguageLabel.ApUpdateIpWithError.getNameFormat(objectForUpdate.getName())));

                } else {
                    // Authentication is attempted only after a fully successful update, and its
                    // outcome does not change the FINISHED status.
                    authenticateAp(objectForUpdate, wifiapInfo, logger);
                    this.publish(new AsyncResponse(ProcessStatus.FINISHED, WpLanguageLabel.ApUpdateIpSuccess.getNameFormat(objectForUpdate.getName())));
                }
                // The init status is SUCCESSFUL in both branches above, so a run that ended with
                // LOCALE_ERROR still leads to the cluster event below.
                status = ApInitStatus.SUCCESSFUL;
            } else {
                this.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, "Object not found by ID ", objId));
                status = ApInitStatus.FAILED;
            }
        } catch (CyberixException ex) {
            logger.error(ex);
            status = ApInitStatus.FAILED;
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (Exception e) {
            logger.error(e);
            status = ApInitStatus.FAILED;
            SystemErrorException sysExc = new SystemErrorException(e);
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, sysExc));
        } finally {
            // Unlocks the object for this session through the non-throwing variant, whatever the
            // outcome.
            if (objId >= 1)
                UserSessionManager.getInstance().unlockTreeObjectWOExc(getSessionId(), objId, logger);
            if (status != null)
                APContainer.getInstance().updateInitStatus(this.wifiapInfo.getUnique(), status);
        }
        var processInfo = this.getInfo();
        logger.info("[IP] Finish. info = %s; processInfo = %s", this.wifiapInfo, processInfo);

        if (ApInitStatus.SUCCESSFUL == status) {
            // Published after the finally block and only when the status is SUCCESSFUL, carrying
            // the resolved object id.
            Server.getInstance().getClusterEventsService().publishEvent(WpAction.UPDATE_AP_IP_BY_MAC.name(), objId);
        }

        return processInfo;

    }

    @Override
    public void processResp(String object) {

    }

    @Override
    public CyberixAsyncProcess.ProcessGroup getProcessGroup() {
        return CyberixAsyncProcess.ProcessGroup.AP_INIT;
    }

    /**
     * Checks whether the object can be synchronized in a reconnect context on the handlers session
     * type; a refusal is only logged as a warning with both MAC/IP pairs, and an Ok result
     * triggers nothing further here.
     */
    public void authenticateAp(SnmpObj object, WIFIAPInfo apInfo, Logger logger) {
        Result<Boolean, CyberixException> canBeSynchronized = object.canBeSynchronized(new ProcessContext(EmsSessionType.HANDLERS, CauseEnum.Reconnect));
        if (canBeSynchronized.isErr()) {
            // The supplier defers building the message until the warning is actually logged.
            logger.warn(() -> "Can't authenticate AP while changing IP. Reason: "
                    + canBeSynchronized.getErr().getMessage()
                    + "[APInfo Mac]: " + apInfo.getMac()
                    + "[APInfo IP]: " + apInfo.getIp()
                    + "[SNMPObj Mac]: " + object.getDbMac()
                    + "[SNMPObj IP]" + object.getIpAddress());
        }
    }
}
