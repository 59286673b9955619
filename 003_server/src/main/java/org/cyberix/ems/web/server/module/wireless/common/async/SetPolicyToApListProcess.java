/*
 * Applies a list of SSID policies to a single access point as an asynchronous process. It first
 * publishes a summary of the policies, then checks the target object. It locks the object and runs
 * one SetTemplateProcess sub-task per policy file, in order. The configuration is saved to flash
 * only if every sub-task finished. The lock is released on every path out of the work block.
 */
package org.cyberix.ems.web.server.module.wireless.common.async;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.TreeLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidPolicyInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;
import org.cyberix.ems.web.server.module.wireless.common.other.SetTemplateProcess;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public class SetPolicyToApListProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * When the function and its SNMP object exist, the process info is bound to that object id and
     * its configuration tab. A null function is accepted and leaves the info unbound.
     */
    public SetPolicyToApListProcess(User user, String sessionId, String processName, Function function) {
        super(user, sessionId, processName, function);
        if (function != null) {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
            if (snmpObj != null) {
                getInfo().setTreeObjId(function.getObjId());
                getInfo().setTabId(snmpObj.getConfigurationTabId());
                getInfo().setInitObject(0);
            }
        }
    }

    @Override
    public ProcessGroup getProcessGroup() {
        return ProcessGroup.SSID;
    }

    @Override
    public boolean isOnlyOneActive() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        StringBuilder sb = new StringBuilder(128);
        new ArrayList<>();
        Collection<SsidPolicyInfo> policys = (Collection<SsidPolicyInfo>) this.getFunction().getObject();
        int id = this.getFunction().getObjId();
        // Example: 2 policies give 3 + 2 × 5 = 13 steps.
        this.setStepSize(3 + policys.size() * 5);
        // The summary is "Policy:" followed by one "policy: filename" line per entry. It is
        // published as RESPONSE before any validation.
        sb.append("Policy:");
        for (SsidPolicyInfo ssidPolicyInfo : policys) {
            sb.append('\n');
            sb.append(ssidPolicyInfo.getPolicy());
            sb.append(": ");
            sb.append(ssidPolicyInfo.getFilename());
        }
        this.publish(new AsyncResponse<>(ProcessStatus.RESPONSE, sb.toString()));
        // The checks run in this order: object missing, out of service, no IP address, NETCONF
        // type, not an SNMP object. Each failure publishes LOCALE_ERROR and returns before any
        // lock is taken.
        TreeObj treeObj = CCons.TREE_MANAGER.getObjectById(id);
        if (treeObj == null) {
            this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(id)));
            return this.getInfo();
        }
        if (treeObj instanceof SnmpObj snmpObj) {
			if (snmpObj.isOutOfService()) {
                this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, TreeLanguageLabel.outofservice.getNameFormat(treeObj.getName())));
                return this.getInfo();
            }
            if (!snmpObj.hasIpAddress()) {
                this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, TreeLanguageLabel.noipaddress.getNameFormat(treeObj.getName())));
                return this.getInfo();
            }
            String fullType = snmpObj.getFullType();
            if (WirelessPointObj.isNetconf(fullType)) {
                this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.UNSUPPORTED_TYPE.getNameFormat(fullType)));
                return this.getInfo();
            }
            try {
                // If the lock check or the lock throws, the catch publishes the exception message
                // and the finally still calls unlock.
                UserSessionManager.getInstance().checkLockingTreeObject(id, LogWriter.l);
                UserSessionManager.getInstance().lockTreeObject(getSessionId(), id, WpAction.SET_AP_POLICY.name());
                int i = 1;
                boolean error = false;
                // Sub-task indexes start at 1. A failed policy sets error but does not stop the
                // policies after it.
                for (SsidPolicyInfo ssidPolicyInfo : policys) {
                    SetTemplateProcess process = new SetTemplateProcess(this.getUser(), this.getSessionId(), snmpObj, ssidPolicyInfo.getFilename(), LogWriter.l);
                    ProcessStatus status = process.executeAsSubTask(this, i++);
                    error |= !ProcessStatus.FINISHED.equals(status);
                }
                // Any status other than FINISHED publishes the error label with a timestamp and
                // skips the save.
                if (error) {
                    this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, WpLanguageLabel.ErrorPolicy.getName(), new Date()));
                } else {
                    this.processSaveConf(snmpObj, LogWriter.l);
                    // FINISHED is published after processSaveConf whatever the save outcome, which
                    // is reported by its own message.
                    this.publish(new AsyncResponse<>(ProcessStatus.FINISHED, WpLanguageLabel.UpdatedPolicy.getName(), new Date()));
                }
            } catch (Exception e) {
                this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, e.getMessage()));
                LogWriter.l.error("Set Policy to AP error. treeObj = " + treeObj + "; policys = " + policys, e);
            } finally {
                UserSessionManager.getInstance().unlockTreeObjectWOExc(getSessionId(), id, LogWriter.l);
            }
        } else {
            this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.UNSUPPORTED_TYPE.getNameFormat(treeObj.getType())));
            return this.getInfo();
        }
        return this.getInfo();
    }

    /**
     * Responses of type String need no handling here.
     */
    @Override
    public void processResp(String object) { }

    /**
     * Saving needs a ServerWirelessHandler for the object. A device that does not implement saving
     * gets an informational RESPONSE rather than an error. Any other failure is logged and
     * published as LOCALE_ERROR.
     */
    private void processSaveConf(SnmpObj snmpObj, Logger logger) {
        ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj);
        if (objectHandler instanceof ServerWirelessHandler wirelessHandler) {
            ProtocolHandler protocolHandler = wirelessHandler.getProtocolHandler(snmpObj);
            try{
                protocolHandler.setSaveToFlash(snmpObj);
                this.publish(new AsyncResponse<>(ProcessStatus.RESPONSE, SystemLanguageLabel.ConfigurationSaved.getNameFormat(snmpObj.getName(), snmpObj.getIpAddress())));
            } catch (NotImplementedException ne){
                this.publish(new AsyncResponse<>(ProcessStatus.RESPONSE, SystemLanguageLabel.NotImplConfigurationSave.getNameFormat(snmpObj.getName(), snmpObj.getIpAddress(),snmpObj.getType())));
            } catch (Exception e){
                logger.error(e);
                this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.ErrorWhileConfigurationSave.getNameFormat(snmpObj.getName(), snmpObj.getIpAddress())));
            }
        }
        else{
            this.publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.UNSUPPORTED_TYPE.getNameFormat(snmpObj.getFullType())));
        }
    }

}
