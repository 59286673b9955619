/*
 * Works out how often a Quartz cron schedule fires, and prints a JobDataMap as readable text. The
 * fire rate is found by taking the next two fire times after now and using their difference.
 * checkCronPeriod throws if the cron text cannot be parsed or if that gap is under five minutes.
 * getCronPeriodInMillisec uses the same steps but returns 300 for a missing config, missing cron
 * text or unparsable text.
 */
package org.cyberix.ems.web.server.monitor;

import java.text.ParseException;
import java.util.Date;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.quartz.CronExpression;
import org.quartz.JobDataMap;

/**
 * Tools для старта мониторов.
 *
 */
public class MonitorTools {

    /**
     * Проверяет, что период cron не меньше 5 минут.
     * @param cronStr Строка, описывающая периодичность.
     * @throws CyberixException Если строка cron некорректна или периодичность меньше 5 минут.
     */
    public static void checkCronPeriod(String cronStr) throws CyberixException {
        CronExpression cronExpression;
        try {
            cronExpression = new CronExpression(cronStr);
        } catch (ParseException pe) {
            throw new CyberixException(pe, "Invalid CRON text format '", cronStr, "':\n", pe.getMessage());
        }
        
        // The first search starts one millisecond after now. The second starts one millisecond
        // after the first fire time, so it finds the next distinct fire instead of the same one
        // again.
        long nextIncludedTime = System.currentTimeMillis() + 1L;
        Date date = new Date(nextIncludedTime);
        Date nextDate1 = cronExpression.getNextValidTimeAfter(date);
        date = new Date((nextDate1 == null ? nextIncludedTime : nextDate1.getTime()) + 1L);
        Date nextDate2 = cronExpression.getNextValidTimeAfter(date);
        // A missing fire time counts as 0. No future fire gives a gap of 0, so the check fails.
        // Example: "0 0/5 * * * ?" firing at 12:05 and 12:10 gives 300000.
        long d1 = (nextDate1 == null) ? 0L : nextDate1.getTime();
        long d2 = (nextDate2 == null) ? 0L : nextDate2.getTime();
        long res = Math.abs(d2 - d1);

        // The gap is in milliseconds and 300000 is five minutes; the message carries the measured
        // gap, the limit and the cron text.
        if (res < 300000L)
            throw new MessageException(MonitorsLanguageLabel.CRON_TOO_LESS.getNameFormat(
                    res, 300000L, cronStr));
    }
    
    /**
     * Получить период проверки в миллисекундах.
     * @param monitorInfo Конфиг монитора.
     * @return Период проверки в миллисекундах.
     */
    public static long getCronPeriodInMillisec(MonitorInfo monitorInfo) {
        // Returns 300 at once, with no date sampling, when there is no config or no cron text.
        if (monitorInfo == null || monitorInfo.getCronDate() == null) { return 300L; }
        CronExpression cronExpression;
        try {
            cronExpression = new CronExpression(monitorInfo.getCronDate());
        } catch (ParseException pe) {
            return 300L;
        }
        
        // Same sampling as checkCronPeriod; the result is the raw gap, or 0 when no fire time
        // remains.
        long nextIncludedTime = System.currentTimeMillis() + 1L;
        Date date = new Date(nextIncludedTime);
        Date nextDate1 = cronExpression.getNextValidTimeAfter(date);
        date = new Date((nextDate1 == null ? nextIncludedTime : nextDate1.getTime()) + 1L);
        Date nextDate2 = cronExpression.getNextValidTimeAfter(date);
        long d1 = (nextDate1 == null) ? 0L : nextDate1.getTime();
        long d2 = (nextDate2 == null) ? 0L : nextDate2.getTime();
        long res = Math.abs(d2 - d1);

        return res;
    }
    
    /**
     * Выводит строку с перечислением всех
     * параметров монитора.
     *
     * @param jobDataMap Мета-данные монитора.
     * @return Строка с данными монитора.
     */
    public static StringBuilder printJobDataMap(
            JobDataMap jobDataMap) {
        StringBuilder result = new StringBuilder(128);

        // A null map is shown as the literal text NULL.
        if (jobDataMap == null) {
            result.append("NULL");
        } else {
            // Each entry starts a new line, and a non-null key or value is followed by its runtime
            // class name in parentheses.
            for ( Object key: jobDataMap.keySet() ) {
                result.append("\n - ");
                result.append(key);
                if (key!=null) {
                    result.append(" (");
                    result.append(key.getClass().getName());
                    result.append(")");
                }

                result.append("\t = ");
                Object value = jobDataMap.get(key);
                result.append(value);
                if (value!=null) {
                    result.append(" (");
                    result.append(value.getClass().getName());
                    result.append(")");
                }
            }
        }

        return result;
    }
}
