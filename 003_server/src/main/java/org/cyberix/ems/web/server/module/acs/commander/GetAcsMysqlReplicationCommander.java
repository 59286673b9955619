/*
 * Reports the state of ACS database replication by running an external check script and
 * translating its exit code. The script writes details to a fixed log file, and handle waits for
 * it to finish. Next, handle initialises the ACS language labels once. Then processCheckResult
 * raises or clears a replication alert on an ACS tree object, and printResult puts a text summary
 * into the response. The exit code is the only value passed between these steps: -1 if the script
 * could not run, 250 for disabled, 100 for bad arguments, 0 for success, anything else for a
 * failure.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.AcsLanguageLabel;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.file.ResultFileReader;
import org.cyberix.ems.web.server.monitor.monitors.SystemBackupDiagnosticsMonitor;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

/**
 * Обработчик команды получение статуса репликации БД ACS.
 *
 *  
 */
public class GetAcsMysqlReplicationCommander extends Commander {

    /* Скрипт проверки репликации */
    private static final String CHECK_REPLICATION_SCRIPT =
            "/usr/lib/cyberix-ems/scripts/mysql/check-acs-replication.sh";

    /* Файл с результатом проверки репликации */
    private static final String REPLICATION_LOG =
            "/tmp/acs-replication-tab.log";

    /**
     * Static flag so that AcsLanguageLabel.initAllLabels runs only on the first handle call. Both
     * result steps rely on label getName afterwards.
     */
    private static boolean keysInited = false;

    /**
     * Создание Alert для передачи системы отображения, подсистемы Alarm
     * Manager, подсистемы Alert Manager.
     *
     * @param err признак ошибки репликации
     * @param snmpObj объект-источник события
     * @param msg текст сообщения
     * @return OidAlert
     */
    public static OidAlert createAlert(boolean err, SnmpObj snmpObj,
            String msg) {
        // The err flag sets all severity fields together. True gives subcode ERR, CRITICAL
        // priority, alarm flag 1 and the error OID; false gives subcode OK, CLEAR, 0 and the OK
        // OID. Source fields come from the given tree object, and the alert is stored to the
        // database and passed through additional trap rules.
        OidAlert alert = new OidAlert(msg);
        alert.setSourceIp(snmpObj.getIpAddress());
        alert.setSourceName(snmpObj.getName());
        alert.setSourceType(snmpObj.getType());
        alert.setSourceId(snmpObj.getId());
        alert.setAlertType(AlertType.MONITOR);
        alert.setSubcode(err
                ? "EMS_SERVER_DIAGNOSTIC_ERR"
                : "EMS_SERVER_DIAGNOSTIC_OK");
        alert.setCode("alert");
        /* Приоритет */
        alert.setPriority(err
                ? EventPriority.CRITICAL
                : EventPriority.CLEAR);
        alert.setAlarmFlag(err
                ? 1
                : 0);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        alert.setMessageOID(err
                ? EmsSystemOids.emsAcsMySqlReplicationError.toString()
                : EmsSystemOids.emsAcsMySqlReplicationOk.toString());
        return alert;
    }

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        // Stays -1 if the process cannot be started or the wait throws. That value later skips
        // alert handling and prints Unknown.
        int exitCode = -1; // по умолчанию
        logger.debug("checkReplication: %s",
                CHECK_REPLICATION_SCRIPT);
        try {
            // The log path is the script's only argument; the script's output streams are not
            // read.
            Process p =
                    new ProcessBuilder(
                    CHECK_REPLICATION_SCRIPT,
                    REPLICATION_LOG).
                    start();
            exitCode = p.waitFor();
        } catch (Exception e) {
            logger.error(e);
        }

        if (!keysInited) {
            AcsLanguageLabel.initAllLabels();
            keysInited = true;
        }

        // Reassigning the parameter does not change what the caller holds. The result reaches the
        // caller because printResult calls setParam on the same Response object.
        response = processCheckResult(exitCode, logger, command, response);
    }

    private Response processCheckResult(int exitCode, Logger logger,
            Command command, Response response) {

        // 250 means replication is disabled and -1 that it was not checked, so no alert is raised
        // or cleared. Every other code, including 100, goes through alert handling, and any
        // non-zero one counts as broken replication.
        if (exitCode != 250 && exitCode != -1) {
            // A host map built from the same script path. A non-zero exit code is used as a key
            // into it to name the host in the message.
            Map<Integer, String> hostIP =
                    SystemBackupDiagnosticsMonitor.getHostIpMap(logger,
                    CHECK_REPLICATION_SCRIPT);
            String ip = "not defined";
            SnmpObj snmpObj =
                    TreeContainer.getInstance().
                    getFirstObjectByType("ACS");
            // Alerts go to the first ACS-type tree object. If there is none or it is out of
            // service, the object with id 1 is used instead.
            if ((snmpObj == null) || (snmpObj.isOutOfService())) {
                snmpObj =
                        TreeContainer.getInstance().
                        getSnmpObjectById(1);
            }
            if (snmpObj != null) {
                if (exitCode != 0) {
                    // Example: exit code 2 with a three-entry map gives ip = hostIP.get(2). With a
                    // one-entry map the size check fails and ip stays "not defined".
                    if (hostIP.size() >= exitCode) {
                        ip = hostIP.get(exitCode);
                    }
                    String msg = AcsLanguageLabel.REPLICATION_BROKEN.getName()
                            + ip;
                    OidAlert alert = createAlert(true, snmpObj, msg);
                    AlertKey errKey = alert.getAlertKey();
                    // The error alert is published only when no alert with the same key is already
                    // active for this object, so repeated failing checks do not repeat it.
                    if (!AlertReporter.getInstance().isContainsActiveAlert(
                            snmpObj.getId(), errKey)) {
                        AlertDispatcher.getInstance().publish(alert);
                    }
                } else {
                    String msg =
                            AcsLanguageLabel.REPLICATION_OK.getName();
                    OidAlert alert = createAlert(false, snmpObj, msg);
                    // The OK alert names the error OID as the one it normalises. It is published
                    // at most once, and only if one of its norm keys matches an active alert, so
                    // an OK check with no outstanding error sends nothing.
                    alert.setNormOid(EmsSystemOids.
                            emsAcsMySqlReplicationError.
                            toString());
                    Set<AlertKey> errKeys = alert.getNormAlertKeys();
                    if (errKeys != null) {
                        for (AlertKey errKey : errKeys) {
                            if (AlertReporter.getInstance().
                                    isContainsActiveAlert(snmpObj.
                                    getId(), errKey)) {
                                AlertDispatcher.getInstance().publish(alert);
                                break;
                            }
                        }
                    }
                }
            } else {
                // With no target object, the problem is only logged; the response text is still
                // built below.
                logger.error("snmpObject is null");
            }
        }
        return printResult(command, response, logger, exitCode);
    }

    private Response printResult(Command command, Response response,
            Logger logger, int exitCode) {
        String action = command.getAction();
        String result =
                AcsLanguageLabel.REPLICATION_LOG_FILE_DOESNT_EXIST.getName();
        StringBuilder replicationResult = new StringBuilder("");
        // Any other action leaves the builder empty, so the response parameter becomes an empty
        // string.
        if (action.equals("GET_ACS_MYSQL_RESULT")) {
            // The three early returns store the builder itself as the parameter rather than its
            // string, and they do not read the log file.
            if (exitCode == -1) {
                replicationResult.append("Unknown");
                response.setParam(replicationResult);
                return response;
            } else if (exitCode == 250) {
                replicationResult.
                        append(AcsLanguageLabel.REPLICATION_DISABLED.getName());
                response.setParam(replicationResult);
                return response;
            } else if (exitCode == 100) {
                replicationResult.
                        append("Incorrect num of params for check-acs-replication.sh. \nUsage: check-acs-replication.sh {logfile}");
                response.setParam(replicationResult);
                return response;
            } else {
                if (exitCode == 0) {
                    replicationResult.
                            append(AcsLanguageLabel.
                            REPLICATION_WITHOUT_ERRORS.getName());
                } else {
                    replicationResult.
                            append(AcsLanguageLabel.
                            ERROR_WHILE_REPLICATION.getName()).
                            append(" : ").append("\n");
                }
            }

            // For 0 and other failure codes, the log file contents follow the header. The reader
            // reports problems through its returned text, which is matched against the language
            // labels below.
            result =
                    ResultFileReader.getDescriptionFromLog(REPLICATION_LOG);

            if (result.contains(
                    SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
                replicationResult.
                        append(SystemLanguageLabel.ERR_WHILE_READING_FILE.
                        getName()).
                        append(REPLICATION_LOG).append("\n");
            } else if (result.
                    equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())) {
                replicationResult.
                        append(AcsLanguageLabel.
                        REPLICATION_LOG_FILE_DOESNT_EXIST.getName()).
                        append(REPLICATION_LOG).append("\n");
            } else {
                replicationResult.append(result).append("\n");
            }
        }
        response.setParam(replicationResult.toString());

        return response;
    }
}
