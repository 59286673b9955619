/*
 * Handles three module-settings actions: saving the changed parameters of one module, resetting
 * one module to defaults, and resetting all modules to defaults, where a reset deletes the stored
 * parameters. A save runs in fixed stages. Each changed value is validated by the module config
 * and by the module, then the whole config is validated. The values are then written to
 * ParamsStorage and pushed to the running module, followed by side effects for mail alerts, ping
 * buffers and trap handling. Finally an alert about the changed configuration is published; each
 * stage is timed into its own counter and all counters are logged at the end.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.module.system.obj.GetTrapHandlerType;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Класс команды - сохранение изменений в настройках модулей.
 */
public class SaveModulesConfigCommander extends Commander {

    /**
     * The main public handle method.
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {


        // Stage timings in milliseconds. A stage that never runs keeps -1, so for both reset
        // actions every stage except the total is logged as -1.
        int sendAlerts = -1;
        int deleteRrdIfNeed = -1;
        int checkMailParams = -1;
        int moduleUpdate = -1;
        int saveToDB = -1;
        int iValidateAll = -1;
        int iValidate = -1;
        long startDate = System.currentTimeMillis();
        String actionName = command.getAction();
        logger.debug("SaveModulesConfigCommander Start with cmd = %s", actionName);
        ModuleParamsFunction function = (ModuleParamsFunction) command.getFunction();
        String moduleName = function.getModuleName();
        if (actionName.equals("SAVE_MODULES_CONFIG")) {
            if (moduleName == null) {
                throw new MessageException("Can't get module's name!");
            }
            // The name must be a registered module name before the module itself is fetched. An
            // unknown name is reported as a MessageException.
            if (!Server.getInstance().getAllModulesName().contains(moduleName)) {
                throw new MessageException("Unknown module's name '", moduleName, "'!");
            }

            CyberixConfigManager moduleConfig;
            long l2;
            try {
                Collection<PropItem> changedParams = function.getModuleParams();
                logger.debug("moduleName = %s; changedParams = %s", moduleName, changedParams);
                ServerModule module = Server.getInstance().getModule(moduleName);
                logger.debug(" --- module = %s", module);
                if (module == null) {
                    throw new MessageException("Can't get module by name '", moduleName, "'");
                }
                moduleConfig = module.getConfig();
                if (moduleConfig == null) {
                    throw new MessageException("Can't get module's configuration by name '", moduleName, "'");
                }


                // Every parameter is validated before any is stored, so a value that makes
                // validation throw stops the save before anything is written to the database.
                for (PropItem changedParam : changedParams) {
                    moduleConfig.validate(changedParam.getName(), changedParam.getValue());
                    module.preSetValidate(changedParam.getName(), changedParam.getValue());
                }

                // l1 and l2 leapfrog: each stage's duration is the new timestamp minus the
                // previous one. For example, a start at 1000 ms and per-item validation ending at
                // 1040 ms gives iValidate = 40.
                long l1 = System.currentTimeMillis();
                iValidate = (int) (l1 - startDate);
                moduleConfig.validateAll();
                l2 = System.currentTimeMillis();
                iValidateAll = (int) (l2 - l1);

                // The TreeMap hands the module the changed names in sorted order. A name listed
                // twice keeps its last value in the map, while storage receives both updates in
                // sequence.
                TreeMap<String, String> changedMap = new TreeMap<>();
                for (PropItem changedParam : changedParams) {
                    logger.debug(" --- module changedParam = %s", changedParam);
                    ParamsStorage.simpleUpdateParam(moduleName, changedParam.getName(), changedParam.getValue());
                    changedMap.put(changedParam.getName(), changedParam.getValue());
                }
                l1 = System.currentTimeMillis();
                saveToDB = (int) (l1 - l2);


                module.updateParams(changedMap);
                // When the saved module is a TFtpServerModule, the same changes are also applied
                // to the module registered as 'ftpserver', if that module exists.
                if (module instanceof TFtpServerModule) {
                    ServerModule tftpModule = Server.getInstance().getModule("ftpserver");
                    if (tftpModule != null && module.getConfig() != null) {
                        tftpModule.updateParams(changedMap);
                    }
                }
                l2 = System.currentTimeMillis();
                moduleUpdate = (int) (l2 - l1);
                checkAlertMailParams(changedParams);
                l1 = System.currentTimeMillis();
                checkMailParams = (int) (l1 - l2);

                // These run after the values are stored and applied. A RuntimeException from
                // checkPing is wrapped into a SystemErrorException by the catch below.
                checkPing(changedParams);
                checkTrapHandlerAutoMode(changedParams, logger);

                l2 = System.currentTimeMillis();
                // deleteRrdIfNeed covers both checkPing and checkTrapHandlerAutoMode, including
                // any RRD clearing and the pinger restart.
                deleteRrdIfNeed = (int) (l2 - l1);

            } catch (CyberixException ee) {
                logger.error("error. function = " + function, ee);
                throw ee;
            } catch (Exception exc) {
                logger.error("System error. function = " + function, exc);
                throw new SystemErrorException(exc, "System error while module parameters saving '", moduleName, "'.");
            }

            logger.debug("[WiFi config] = %s", moduleConfig);
            // The alert is built from the module's config after the update and published to
            // AlertDispatcher, so the other GUI clients are told of the change.
            AlertCyberix alert = AlertUtils.createChangeConfigFileAlert(moduleConfig, moduleName);
            logger.debug("Send alert for other GUI. moduleName = %s; alert = %s", moduleName, alert);
            AlertDispatcher.getInstance().publish(alert);
            long l1 = System.currentTimeMillis();
            // At this point l2 holds the end of the last stage, so sendAlerts measures only alert
            // creation and publishing.
            sendAlerts = (int) (l1 - l2);
        } else if (actionName.equals("MODULE_RESET_TO_DEF")) {
            Collection<String> modulesName = new LinkedList<>();
            modulesName.add(moduleName);
            // Only this module's stored parameters are deleted; the running module is not updated
            // by this branch.
            ParamsStorage.deleteParamsByPar1(modulesName);
        } else if (actionName.equals("MODULE_RESET_ALL_TO_DEF")) {
            ParamsStorage.deleteParamsByPar1(Server.getInstance().getAllModulesName());
        } else {
            throw new MessageException("Unknown command '", actionName, "'.");
        }

        int end = (int) (System.currentTimeMillis() - startDate);
        logger.info("Finish. TIME (msec). all = %d; iValidate = %d; iValidateAll = %d; saveToDB = %d; ; moduleUpdate = %d; checkMailParams = %d; deleteRrdIfNeed = %d; sendAlerts = %d",end,iValidate,iValidateAll,saveToDB,moduleUpdate,checkMailParams,deleteRrdIfNeed,sendAlerts);
    }

    /**
     * Only a 'trap.handler.type' value of AUTO triggers a re-check of auto-mode traps. An unknown
     * value makes valueOf throw, which is logged and does not stop the save.
     */
    private void checkTrapHandlerAutoMode(Collection<PropItem> changedParams, Logger logger) {
        for (PropItem prop : changedParams) {
            if ("trap.handler.type".equals(prop.getName())) {
                try {
                    GetTrapHandlerType type = GetTrapHandlerType.valueOf(prop.getValue());
                    if (type == GetTrapHandlerType.AUTO) {
                        PDUAlertDispatcher.getInstance().checkAutoModeUpdate(null, null);
                    }
                } catch (Exception e) {
                    logger.error("[AUTO_TRAP] Handle reinit AUTO_MODE traps.", e);
                }
            }
        }
    }


    /**
     * Each ping-related property restarts the availability pinger in the same order: it is closed,
     * the code waits two seconds, the change is applied, and the pinger is started again.
     */
    private void checkPing(Collection<PropItem> changedParams) {
        LogWriter.l.debug("checkPingPeriod: Start");
        for (PropItem prop : changedParams) {
            if ("ip.pingbuffer.period".equals(prop.getName())) {
                // Old and new periods are parsed with 60 as the default. For old '60' and new
                // '120' the step differs, so the snmp and icmp RRD directories under rrd/ping are
                // cleared before the restart. A new value of '20' is rejected because it is below
                // 30.
                int oldStep = Convert.getInt(prop.getOldValue(), 60);
                int newStep = Convert.getInt(prop.getValue(), 60);
                if(newStep<30){
                    throw new RuntimeException("New ping step ("+newStep+") less then 30 sec.");
                }
                if (oldStep!=newStep) {
                    String fileDir = Par.MODULE_VAR_DIR + "/rrd/ping/";
                    LogWriter.l.error("Clear RRD files dir (becouse change step): %s; oldStep = %d; newStep = %d",fileDir,oldStep,newStep);
                    AvailableDevicePing.getInstance().closing();

                    CommonTools.pauseSec(2);
                    File file = new File(fileDir+"snmp");
                    FileTools.clearDir(file, ".*");
                    file = new File(fileDir+"icmp");
                    FileTools.clearDir(file, ".*");
                    AvailableDevicePing.start();
                }
                continue;
            }
            if ("icmp.allow".equals(prop.getName())) {
                AvailableDevicePing.getInstance().closing();

                CommonTools.pauseSec(2);
                // The ICMP ping type is switched while the pinger is stopped, with true passed as
                // the default.
                boolean newAllowIcmp = Convert.getBoolean(prop.getValue(), true);
                PingType.ICMP.setOn(newAllowIcmp);
                AvailableDevicePing.start();
                continue;
            }
            if ("snmp.allow".equals(prop.getName())) {
                AvailableDevicePing.getInstance().closing();

                CommonTools.pauseSec(2);
                boolean newAllowSnmp = Convert.getBoolean(prop.getValue(), true);
                PingType.SNMP.setOn(newAllowSnmp);
                AvailableDevicePing.start();
                continue;
            }
        }
    }


    /**
     * Any one changed mail-related property reloads the e-mail sender's parameters once; break
     * prevents a reload for each further match.
     */
    private void checkAlertMailParams(Collection<PropItem> changedParams) {

        for (PropItem prop : changedParams) {
            if (prop.getName().equals("alert.mailserver")
                    || prop.getName().equals("alert.mail.port")
                    || prop.getName().equals("alert.login")
                    || prop.getName().equals("alert.password")
                    || prop.getName().equals("alert.subject")
                    || prop.getName().equals("alert.body")
                    || prop.getName().equals("alert.from")) {
                EmailAlertSender.getInstance().loadEmailParameters();
                break;

            }

        }

    }

}
