/*
 * Runs an external replication-check script, turns its exit code into a replication alert or a
 * clearing alert, and writes a readable status into the response. handle starts the script with a
 * log-file path and waits for it. It initializes the MySQL labels once through a static flag, then
 * calls processCheckResult. That method publishes alerts and delegates to printResult for the
 * text. Exit code -1 stays when the script could not be started or waited on, 250 means
 * replication is disabled and 0 means no error. Any other code is treated as an error and is also
 * looked up as a key in a host-to-IP map to name the failing host.
 */
package org.cyberix.ems.web.server.module.mysql.commander;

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
import org.cyberix.ems.web.common.lang.MysqlLanguageLabel;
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
 * Commander that checks the MySQL replication status and raises or clears the replication alert.
 * 
 *
 */
public class GetMysqlReplicationCommander extends Commander {
    
    /**
     * Shared by all instances; it is set after the first label initialization so that later calls
     * skip it.
     */
    private static boolean keysInited = false;
    
    /**
     * Builds a monitor alert for the given object. When err is true it gets CRITICAL priority,
     * alarm flag 1, the error subcode and the replication-error OID. When err is false it gets
     * CLEAR, flag 0, the OK subcode and the replication-OK OID. It is stored to the database and
     * goes through additional trap-rule processing.
     */
    public static OidAlert createAlert(boolean err, SnmpObj snmpObj, String msg) {
        OidAlert alert = new OidAlert(msg);
        alert.setSourceIp(snmpObj.getIpAddress());
        alert.setSourceName(snmpObj.getName());
        alert.setSourceType(snmpObj.getType());
        alert.setSourceId(snmpObj.getId());
        alert.setAlertType(AlertType.MONITOR);
        alert.setSubcode(err ? "EMS_SERVER_DIAGNOSTIC_ERR" : "EMS_SERVER_DIAGNOSTIC_OK");
        alert.setCode("alert");
        alert.setPriority(err ? EventPriority.CRITICAL : EventPriority.CLEAR);
        alert.setAlarmFlag(err ? 1 : 0);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        alert.setMessageOID(err ? EmsSystemOids.emsMySqlReplicationError.toString() :
            EmsSystemOids.emsMySqlReplicationOk.toString());
        
        return alert;
    }
    
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String checkReplication = "/usr/lib/cyberix-ems/scripts/mysql/check-ems-replication.sh";
        // Stays -1 if start or waitFor throws; processCheckResult then raises no alert, and
        // printResult reports "Unknown".
        int exitCode = -1;
        
        logger.debug("checkReplication: %s", checkReplication);
        
        try {
            // The second argument is the log file the script writes; printResult reads the same
            // path afterwards.
            ProcessBuilder pb = new ProcessBuilder(checkReplication, "/tmp/ems-replication-tab.log");
            Process p = pb.start();
            exitCode = p.waitFor();
        } catch (Exception e) {
            logger.error(e);
        }
        
        // The labels must be initialized before processCheckResult and printResult read their
        // names.
        if (!keysInited) {
            MysqlLanguageLabel.initAllLabels();
            keysInited = true;
        }
        // The text is set on the Response object that was passed in, so the caller sees it; the
        // reassignment only changes the local variable.
        response = processCheckResult(exitCode, logger, command, response);
    }
    
    
    /**
     * Raises or clears the replication alert on a MySQL tree object, then always builds the
     * response text, including for -1, 250 and a missing object.
     */
    private Response processCheckResult(int exitCode, Logger logger, Command command, Response response) {
        // 250: replication disabled, -1: replication was not checked
        if (exitCode != 250 && exitCode != -1) {
            Map<Integer, String> hostIP = SystemBackupDiagnosticsMonitor.getHostIpMap(logger,
                    "/usr/lib/cyberix-ems/scripts/mysql/check-ems-replication.sh");
            // take the MYSQL object, otherwise the object with id 1
            String ip = "not defined";
            // The object with id 1 is used when no MYSQL object exists or the one found is out of
            // service.
            SnmpObj snmpObject = (SnmpObj) 
                TreeContainer.getInstance().getFirstObjectByType("MYSQL");
            if (snmpObject == null || snmpObject.isOutOfService()) {
                snmpObject = TreeContainer.getInstance().getSnmpObjectById(1);
            }
            if (snmpObject != null) {
                if (exitCode != 0) {
                    // Example: exit code 2 with a three-entry map gives the IP stored under key 2.
                    // Exit code 5 with three entries keeps "not defined". If a key is absent, get
                    // returns null and the message ends in "null".
                    if (hostIP.size() >= exitCode) {
                        ip = hostIP.get(exitCode);
                    }
                    String msg = MysqlLanguageLabel.REPLICATION_BROKEN.getName() + ip;
                    OidAlert alert = createAlert(true, snmpObject, msg);
                    AlertKey errKey = alert.getAlertKey();
                    // The error alert is published only if that object has no active alert with
                    // the same key, so repeated checks of the same failure add no duplicates.
                    if (!AlertReporter.getInstance()
                                .isContainsActiveAlert(snmpObject.getId(), errKey)) {
                        AlertDispatcher.getInstance().publish(alert);
                    }
                } else {
                    String msg = MysqlLanguageLabel.REPLICATION_OK.getName();
                    OidAlert alert = createAlert(false, snmpObject, msg);
                    // publish the clearing alert only if a replication error alert is active
                    alert.setNormOid(EmsSystemOids.emsMySqlReplicationError.toString());
                    // The norm keys come from the error OID set just above. If they are null,
                    // nothing is published, and the loop stops after the first active match so the
                    // clearing alert is sent at most once.
                    Set<AlertKey> errKeys = alert.getNormAlertKeys();
                    if (errKeys != null) {
                        for (AlertKey errKey : errKeys) {
                            if (AlertReporter.getInstance()
                                        .isContainsActiveAlert(snmpObject.getId(), errKey)) {
                                AlertDispatcher.getInstance().publish(alert);
                                break;
                            }
                        }
                    }
                }
            } else {
                logger.error("snmpObject is null");
            }
        }
        return printResult(command, response, logger, exitCode);
    }
    
    /**
     * Fills in text only for GET_MYSQL_RESULT; for any other action the response gets an empty
     * string.
     */
    private Response printResult(Command command, Response response, Logger logger, int exitCode) {
        String action = command.getAction();
        String result = MysqlLanguageLabel.REPLICATION_LOG_FILE_DOESNT_EXIST.getName();
        StringBuilder replicationResult = new StringBuilder("");
        
        if (action.equals("GET_MYSQL_RESULT")) {
            if (exitCode == -1) {
                replicationResult.append("Unknown");
                response.setParam(replicationResult);
                return response;
            }
            if (exitCode == 250) {
                replicationResult.append(MysqlLanguageLabel.REPLICATION_DISABLED.getName());
                response.setParam(replicationResult);
                return response;
            }
            // Code 100 is reported as a usage message without reading the log, even though
            // processCheckResult has already treated it as an error.
            if (exitCode == 100) {
                replicationResult.append("Incorrect num of params for check-ems-replication.sh. "
                    + "\nUsage: check-ems-replication.sh {logfile}");
                response.setParam(replicationResult);
                return response;
            }
            // Code 0 starts with the success label, and any other remaining code starts with an
            // error heading; both are then followed by the log contents.
            if (exitCode == 0) {
                replicationResult.append(MysqlLanguageLabel.REPLICATION_WITHOUT_ERRORS.getName());
            } else {
                replicationResult.append(MysqlLanguageLabel.ERROR_WHILE_REPLICATION.getName());
                replicationResult.append(" : ");
                replicationResult.append("\n");
            } 
            result = ResultFileReader.getDescriptionFromLog(
                "/tmp/ems-replication-tab.log");
            // The reader signals trouble through its returned text: a read failure is detected by
            // substring, and a missing log by exact match with the "log doesn't exist" label.
            if (result.contains(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
                replicationResult.append(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName());
                replicationResult.append("/tmp/ems-replication-tab.log");
                replicationResult.append("\n");
            } else {
                if (result.equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())) {
                    replicationResult.append(
                        MysqlLanguageLabel.REPLICATION_LOG_FILE_DOESNT_EXIST.getName());
                    replicationResult.append("/tmp/ems-replication-tab.log");
                    replicationResult.append("\n");
                } else {
                    replicationResult.append(result);
                    replicationResult.append("\n");
                }
            }
        }
        response.setParam(replicationResult.toString());
        return response;
    }
}
