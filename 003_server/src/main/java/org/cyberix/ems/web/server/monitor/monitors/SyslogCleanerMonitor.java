/*
 * Deletes syslog rows older than a number of days. initProps fixes the mode to time and the period
 * type to days, then takes the day count from date_period, falling back to 10 when the value is
 * not 1 to 999. process gets a cut-off date from createMinDate, which is inherited from
 * DatePeriodMonitor, and passes it to SyslogDB.deleteOldSyslog, reporting how many rows were
 * removed.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.Date;

import org.cyberix.ems.web.common.DatePeriod;
import org.cyberix.ems.web.common.SyslogCleanMode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.SyslogDB;
import org.cyberix.ems.web.server.monitor.DatePeriodMonitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

/**
 * Удаляет старые записи из таблицы syslog
 * 
 */

public class SyslogCleanerMonitor extends DatePeriodMonitor {

    private static final String PAR_DATE_PERIOD = "date_period";

    /**
     * String.matches must match the whole string, so 1 to 999 with no leading zero is accepted:
     * "7", "45" and "365" pass, while "0", "007" and "1000" fail.
     */
    private static final String REGEXP_DATE_PERIOD = "([1-9]|[1-9][0-9]|[1-9][0-9][0-9])";

    private static final int DEF_DATE_PERIOD = 10;

    /**
     * Set only in initProps; process deletes rows only when it equals SyslogCleanMode.time.
     */
    private SyslogCleanMode cleanMode;

    /**
     * Constructor
     */
    public SyslogCleanerMonitor() {
    }

    @Override
    protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {

        getLogger().info("SyslogCleanerMonitor: Start");

        try {
            String msg;
            msg = ("Удаление старых записей в режиме " + cleanMode);
            report.addMsg(msg);

            // In any other mode the report gets only the mode line and no rows are deleted.
            if (cleanMode == SyslogCleanMode.time) { // устаревшие по времени
                getLogger().info("SyslogCleanerMonitor: time mode");
                // формируем минимальную дату
                Date minDate = createMinDate();
                // удаляем
                int ic = SyslogDB.deleteOldSyslog(minDate, getLogger());
                msg = ("Кол-во удаленных по времени syslog: " + ic);
                report.addMsg(msg);
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            getLogger().error("err", e);
            // Unlike the other monitors, the exception itself is passed as the detail instead of
            // its message.
            throw new SystemErrorException(e, "System error :\n", e);
        }

        getLogger().debug("SyslogCleanerMonitor: Finish");

    }

    @Override
    protected void initProps(CyberixParams properties) {

        // cleanMode
        cleanMode = SyslogCleanMode.time; // константа
        setPeriodType(DatePeriod.D); // константа
        getLogger().info("cleanMode = '" + cleanMode + "'");

        // days period
        if (properties == null) {
            // With null properties, the mode and period type are still set, but the period value
            // is left as DatePeriodMonitor already holds it.
            return;
        }

        Object value = properties.get(PAR_DATE_PERIOD);
        getLogger().debug(PAR_DATE_PERIOD+": "+value);
        // A missing key gives null, which fails this instanceof test and leads to the default of
        // 10 with an error log.
        if (value instanceof MonitorProp monitorProp) {
            if (monitorProp.getValue().matches(REGEXP_DATE_PERIOD)) {
                // The regex already guarantees digits only, so the parse succeeds, and the default
                // passed here acts only as a fallback.
                setPeriodValue(Convert.getInt(monitorProp.getValue(), DEF_DATE_PERIOD));
            } else {
                getLogger().error(PAR_DATE_PERIOD + ": not match with " + REGEXP_DATE_PERIOD);
                setPeriodValue(DEF_DATE_PERIOD);
            }
        } else {
            getLogger().error(PAR_DATE_PERIOD + ": not instance of MonitorProp");
            setPeriodValue(DEF_DATE_PERIOD);
        }

        getLogger().info(PAR_DATE_PERIOD + ": " + getPeriodValue());

    }

}
