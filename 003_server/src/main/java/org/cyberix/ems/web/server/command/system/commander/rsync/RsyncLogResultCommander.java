/*
 * Builds one text report on three rsync synchronisations: configuration, firmware under tftpboot,
 * and WP data. For each one it reads a result file under /tmp/rsync and appends one status line.
 * When the result is neither success nor one of the two known label texts, it also appends the
 * description from that area's detailed log. The report is returned only for the GET_RSYNC_RESULT
 * action; any other action leaves the response unset and raises no error.
 */
package org.cyberix.ems.web.server.command.system.commander.rsync;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.file.ResultFileReader;

public class RsyncLogResultCommander extends Commander {
    /**
     * A static flag, so the labels are initialised once per class and not once per instance.
     */
    private static boolean keysInited = false;
    /**
     * These path patterns appear only as text in the report, and each ends with a space before
     * whatever is appended next.
     */
    private final String SYNCHR_CONF_PATH = "/usr/lib/cyberix-ems/conf/* ";
    private final String SYNCHR_TFTPBOOT_PATH = "/tftpboot/* ";
    private final String SYNCHR_WP_PATH = "/var/ems-data/WP/* ";

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The labels are initialised before any label text is read, because every branch below
        // compares the reader's return value with label names.
        if (!keysInited) {
            SystemLanguageLabel.initAllLabels();
            keysInited = true;
        }
        String action = command.getAction();
        // Only this action is handled; for every other action the method does nothing.
        if (action.equals("GET_RSYNC_RESULT")) {
            StringBuilder entireSynchrResult = new StringBuilder();
            // The return value is either "0" for a clean run, one of the two label texts for a
            // read error or a missing log, or some other value that counts as a sync error.
            String result = ResultFileReader.getRsyncResultFromFile("/tmp/rsync/rsync_ems_conf_result.log"); //конфигурация
            if (result.equals("0")) {
                entireSynchrResult.append(SystemLanguageLabel.RSYNC_WITHOUT_ERRORS.getName());
                entireSynchrResult.append(SYNCHR_CONF_PATH);
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName());
                entireSynchrResult.append("/tmp/rsync/rsync_ems_conf_result.log");
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.LOG_FOR_DIRECTORY_DOESNT_EXIST.getName());
                entireSynchrResult.append(SYNCHR_CONF_PATH);
                entireSynchrResult.append("\n");
            } else {
                entireSynchrResult.append(SystemLanguageLabel.ERROR_WHILE_SYNCHRONIZATION.getName());
                entireSynchrResult.append(SYNCHR_CONF_PATH);
                entireSynchrResult.append(" : ");
                entireSynchrResult.append("\n");
                entireSynchrResult.append(ResultFileReader.getDescriptionFromLog("/tmp/rsync/rsync_ems_conf.log"));
                entireSynchrResult.append("\n");
            }

            // The firmware area goes through the same four-way check, with its own result file and
            // detailed log.
            result = ResultFileReader.getRsyncResultFromFile("/tmp/rsync/rsync_ems_tftpboot_result.log"); //прошивки
            if (result.equals("0")) {
                entireSynchrResult.append(SystemLanguageLabel.RSYNC_WITHOUT_ERRORS.getName());
                entireSynchrResult.append(SYNCHR_TFTPBOOT_PATH);
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName());
                entireSynchrResult.append("/tmp/rsync/rsync_ems_tftpboot_result.log");
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.LOG_FOR_DIRECTORY_DOESNT_EXIST.getName());
                entireSynchrResult.append(SYNCHR_TFTPBOOT_PATH);
                entireSynchrResult.append("\n");
            } else {
                entireSynchrResult.append(SystemLanguageLabel.ERROR_WHILE_SYNCHRONIZATION.getName());
                entireSynchrResult.append(SYNCHR_TFTPBOOT_PATH);
                entireSynchrResult.append(" : ");
                entireSynchrResult.append("\n");
                entireSynchrResult.append(ResultFileReader.getDescriptionFromLog("/tmp/rsync/rsync_ems_tftpboot.log"));
                entireSynchrResult.append("\n");
            }

            // The WP data area repeats the same four-way check for its own pair of files.
            result = ResultFileReader.getRsyncResultFromFile("/tmp/rsync/rsync_ems_wp_result.log");
            if (result.equals("0")) {
                entireSynchrResult.append(SystemLanguageLabel.RSYNC_WITHOUT_ERRORS.getName());
                entireSynchrResult.append(SYNCHR_WP_PATH);
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName());
                entireSynchrResult.append("/tmp/rsync/rsync_ems_wp_result.log");
                entireSynchrResult.append("\n");
            } else if (result.equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())) {
                entireSynchrResult.append(SystemLanguageLabel.LOG_FOR_DIRECTORY_DOESNT_EXIST.getName());
                entireSynchrResult.append(SYNCHR_WP_PATH);
                entireSynchrResult.append("\n");
            } else {
                entireSynchrResult.append(SystemLanguageLabel.ERROR_WHILE_SYNCHRONIZATION.getName());
                entireSynchrResult.append(SYNCHR_WP_PATH);
                entireSynchrResult.append(" : ");
                entireSynchrResult.append("\n");
                entireSynchrResult.append(ResultFileReader.getDescriptionFromLog("/tmp/rsync/rsync_ems_wp.log"));
                entireSynchrResult.append("\n");
            }
            // The StringBuilder itself is put into the response, not a String copy of it.
            response.setParam(entireSynchrResult);
        }
    }
}
