/*
 * Reports are never kept: getReports returns null, and saving only logs reports that are not OK.
 * Each is logged to the report's own logger, or to LogWriter.l when the report has none.
 * saveReports applies saveReport to each element in turn.
 */
package org.cyberix.ems.web.server.db;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.monitor.MonitorReport;

public class SystemReportStorage {

    /**
     * Reports are not stored.
     * @return always null
     *
     */
    public static Collection<MonitorReport> getReports() {
        return null;
    }

    public static void saveReport(MonitorReport report) {
        if(report == null) {
            return;
        }

        // fall back to the general logger when the report has none
        Logger logger = (report.getLogger() != null) ? report.getLogger() : LogWriter.l;
        // Reports that are OK are dropped silently; failed ones are logged at error level with the
        // report object itself as the message.
        if(!report.isOk()) {
            logger.error(report);
        }
    }

    public static void saveReports(Collection<MonitorReport> reports) {
        // A null collection is ignored, and null elements inside it are skipped by saveReport.
        if(reports == null) {
            return;
        }

        for(MonitorReport report : reports) {
            saveReport(report);
        }
    }

}
