/*
 * Buffers each device's ping results per channel in PingStorage deques and writes them in batches
 * into RRD files through rrd4j, while keeping in-memory timing statistics. saveData appends one
 * answer and first writes the whole queue to disk once it holds QUEUE_SIZE entries. flushData
 * drains a queue on demand. saveDataToRrd opens the file, creating it if absent, writes samples
 * newer than the file's last update, and returns the value the file held before the write. The
 * read methods prefer queued answers and fall back to the file's last stored value when the queue
 * is short.
 */
package org.cyberix.ems.web.server.module.ping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.obj.MultiParam;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.ping.pool.PingAnswerWithSource;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.RrdServerTools;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.Sample;

public class PingTools {

    /**
     * Queue length at which saveData writes the buffered answers to RRD before it adds a new one.
     */
    private static final int QUEUE_SIZE = 5;

    /**
     * Keyed by ping type, then by the availability flag. Each MultiParam has four slots: 0 is the
     * total ms (long), 1 is the count (long), 2 is the minimum (int) and 3 is the maximum (int).
     */
    private static final Map<PingType, Map<Boolean, MultiParam>> pingStat = new ConcurrentHashMap<>();

    /**
     * Same four-slot layout as pingStat, for the duration of RRD writes; the minimum starts at
     * Integer.MAX_VALUE so the first sample replaces it.
     */
    private static final MultiParam rrdSaveStat = new MultiParam("rrdSaveStat", 4);

    static {
        rrdSaveStat.setParam(0, 0L);
        rrdSaveStat.setParam(1, 0L);
        rrdSaveStat.setParam(2, Integer.MAX_VALUE);
        rrdSaveStat.setParam(3, 0);
    }

    public static Map<String, MultiParam> pingIgnoredStat = new ConcurrentHashMap<>();

    /**
     * Returns the newest answer and the one before it. With a queue of a, b, c the result is (c,
     * b). With only c queued, the previous answer is the RRD file's last value. With an empty
     * queue, the current answer comes from the RRD file and the previous one is null.
     */
    public static CyberixPair<PingAnswerWithSource, PingAnswerWithSource> getLastAndPrevQueuePingAnswer(
            String subtype, SnmpObj snmpObj, RrdType rrdType) throws CyberixException {

        PingAnswerWithSource current, prev;

        // Walks from the tail of the deque, where saveData appends, so the first element is the
        // newest.
        Iterator<PingAnswer> iter = getQueue(subtype, snmpObj).descendingIterator();
        if (iter.hasNext()) {
            current = new PingAnswerWithSource(iter.next(), subtype);
            if (iter.hasNext()) {
                prev = new PingAnswerWithSource(iter.next(), subtype);
            } else {
                prev = getLastRrdPingAnswer(subtype, snmpObj, rrdType);
            }
        } else {
            current = getLastRrdPingAnswer(subtype, snmpObj, rrdType);
            prev = null;
        }
        return new CyberixPair<>(current, prev);
    }

    public static PingAnswerWithSource getLastQueuePingAnswer(String subtype, SnmpObj snmpObj) {
        PingAnswer pingAnswer = getQueue(subtype, snmpObj).peekLast();
        return pingAnswer != null ? new PingAnswerWithSource(pingAnswer, subtype) : null;
    }

    /**
     * Passing null makes saveDataToRrd read without writing, though it still creates a missing
     * file. Read errors are logged and turned into null.
     */
    public static PingAnswerWithSource getLastRrdPingAnswer(String subtype, SnmpObj snmpObj, RrdType rrdType) {
        try {
            return saveDataToRrd(null, subtype, snmpObj, rrdType);
        } catch (CyberixException ex) {
            LogWriter.l.error("Failed to get last rrd ping answer for ip=" + snmpObj.getIpAddress(), ex);
        }
        return null;
    }

    /**
     * Order matters: the last known answer is captured before any flush, so the one-second
     * duplicate check still compares against the newest queued answer even after the queue has
     * been written and cleared. A null pingAnswer only performs that lookup.
     */
    public static void saveData(PingAnswer pingAnswer, String subtype, SnmpObj snmpObj, RrdType rrdType) throws CyberixException {
        PingAnswerWithSource last = null;
        LinkedBlockingDeque<PingAnswer> queue = getQueue(subtype, snmpObj);

        LogWriter.l.debug("[PING_RRD_%d] : saveData to RRD. pingAnswer = %s; subtype = %s; rrdType = %s", snmpObj.getId(),
                pingAnswer, subtype, rrdType);

        try {
            if (!queue.isEmpty()) {
                last = new PingAnswerWithSource(queue.getLast(), subtype);
            } else {
                // An empty queue falls back to the last value stored in the RRD file; nothing is
                // written in this case.
                last = saveDataToRrd(null, subtype, snmpObj, rrdType);
            }
        } catch (Exception ex) {
            LogWriter.l.error("Failed to get last ping for ip=" + snmpObj.getIpAddress(), ex);
        }

        //если очередь заполнена - сохранить накопленный результат в rrd
        if (pingAnswer != null) {

            if (queue.size() >= QUEUE_SIZE) {
                try {
                    LogWriter.l.debug("[PING_RRD_%d] : hard saveData to RRD. queue data = %s", snmpObj.getId(), queue);
                    saveDataToRrd(queue, subtype, snmpObj, rrdType);
                } catch (CyberixException ex) {
                    LogWriter.l.error("Failed to save ping result for ip=" + snmpObj.getIpAddress(), ex);
                } finally {
                    // Clearing happens in finally, so the queue is emptied even when the write
                    // fails, and its answers are then dropped.
                    queue.clear();
                }
            }

            //результат в пределах секунды от предыдущего не сохраняется
            if (last != null && Math.abs(pingAnswer.getTime() - last.getTime()) < 1000L) {
                return;
            }

            queue.add(pingAnswer);
        }

    }

    /**
     * With all set to true the whole queue is drained. Otherwise the loop stops at one entry and
     * keeps the newest answer, which later calls use as the last answer. For example, with 4
     * answers queued and all false, the 3 oldest are written. Failures are logged, not thrown.
     */
    public static void flushData(String subtype, SnmpObj snmpObj, RrdType rrdType, boolean all) {
        try {
            LinkedBlockingDeque<PingAnswer> queue = getQueue(subtype, snmpObj);
            List<PingAnswer> list = new ArrayList<>();
            int size = all ? 1 : 2;
            while (queue.size() >= size) {
                list.add(queue.poll());
            }
            if (!list.isEmpty()) {
                saveDataToRrd(list, subtype, snmpObj, rrdType);
            }
        } catch (Exception ex) {
            LogWriter.l.error("Failed to flush icmp/snmp ping queue to rrd files subtype = " + subtype
                    + " ip = " + snmpObj.getIpAddress() + " rrdType = " + rrdType + " : ", ex);
        }

    }

    /**
     * A null or empty collection only reads the file. The returned answer holds the file's last
     * update time and value from before this write, not the newly written samples. Its
     * availability flag is true only for a value above 0.
     */
    private static PingAnswerWithSource saveDataToRrd(
            Collection<PingAnswer> pingAnswers, String subtype, SnmpObj snmpObj, RrdType rrdType) throws CyberixException {
        double pingtime = 0;

        final long startDate = System.currentTimeMillis(); // время начала обработки

        LogWriter.l.debug("[PING_RRD_%d] : save data to RRD. Start. rrdType = %s; subtype = %s; pingAnswers = %s; snmpObj = %s/%s; startDate = %d",
                snmpObj.getId(), rrdType, subtype, pingAnswers, snmpObj.getName(), snmpObj.getIpAddress(), startDate);

        String rrdFileName = RrdServerTools.createRrdFileName(rrdType, subtype, snmpObj.getId());

        LogWriter.l.debug("[PING_RRD_%d] : save data to RRD. rrdFileName = %s", snmpObj.getId(), rrdFileName);

        if (!FileTools.checkFileExisting(rrdFileName)) {
            RrdServerTools.createPingFile(rrdFileName, LogWriter.file);
        }

        PingAnswerWithSource lastPing;
        RrdDb rrdDb = null;

        try {
            rrdDb = new RrdDb(rrdFileName);
            double lastValue = rrdDb.getLastDatasourceValue("ping");
            // An unknown value, reported as NaN, is treated as -1, which also marks the answer as
            // unavailable.
            if (Double.isNaN(lastValue)) {
                lastValue = -1;
            }
            // RRD times are in seconds; this converts them to milliseconds to compare with
            // PingAnswer times.
            long lastTime = rrdDb.getLastUpdateTime() * 1000;
            if (pingAnswers != null && !pingAnswers.isEmpty()) {
                long tempTime = lastTime;
                for (PingAnswer pingAnswer : pingAnswers) {
                    pingtime = pingAnswer.getPing();
                    // A non-positive ping is stored as -1 and is also written back into the
                    // caller's PingAnswer object.
                    if (pingtime <= 0.0) {
                        pingtime = -1;
                        pingAnswer.setPing(pingtime);
                    }
                    long currtime = pingAnswer.getTime();
                    // An RRD file accepts only timestamps later than its last update, so earlier
                    // ones are skipped. If the last update is at 100 s, answers at 99000, 101000
                    // and 105000 ms produce writes at 101 s and 105 s only.
                    if (currtime <= tempTime) {
                        continue;
                    }
                    Sample sample = rrdDb.createSample();
                    sample.setTime(currtime / 1000);//в секундах!
                    sample.setValue("ping", pingtime);
                    sample.update();
                    tempTime = currtime;
                }
            }
            // Closed here on success; the finally block closes the file again only if it is still
            // open.
            rrdDb.close();
            lastPing = new PingAnswerWithSource(lastTime, lastValue, lastValue > 0);
            lastPing.setSource(subtype);

        } catch (IOException ioe) {

            // A file with an invalid header yields a null result and drops these samples; other
            // I/O errors are rethrown.
            if (RrdServerTools.checkInvalidFileHeader(ioe, snmpObj.getId(), rrdFileName)) {
                //неверный заголовок файла - пропустить итерацию данных
                lastPing = null;
            } else {
                throw new SystemErrorException(ioe, "Update RRD data for snmpObj '" + snmpObj.getName() + "'"
                        + " (" + rrdFileName + ") file error: " + ioe);
            }

        } catch (Exception e) {
            LogWriter.l.error("[PING_RRD_" + snmpObj.getId() + "] : save data to RRD. Update RRD data for snmpObj = " + snmpObj
                    + "; rrdFileName = " + rrdFileName + "; pingtime = " + pingtime, e);

            throw new SystemErrorException(e, "Update RRD data for snmpObj '" + snmpObj.getName() + "'"
                    + " (" + rrdFileName + ") error: " + e);
        } finally {
            if (rrdDb != null && !rrdDb.isClosed()) {
                try {
                    rrdDb.close();
                } catch (IOException ex) {
                    LogWriter.l.error("Failed to close rrd file %s", rrdFileName, ex);
                }
            }
        }

        LogWriter.l.debug("[PING_RRD_%s] : save data to RRD. Finish. rrdFileName = %s; workSec = %d",
                snmpObj.getId(), rrdFileName, (System.currentTimeMillis() - startDate) / 1000);

        // The elapsed time in milliseconds feeds rrdSaveStat; a run that rounds to 0 ms is ignored
        // there.
        addRrdSaveStatistics((int) (System.currentTimeMillis() - startDate));

        return lastPing;
    }

    private static LinkedBlockingDeque<PingAnswer> getQueue(String subtype, SnmpObj snmpObj) {

        LinkedBlockingDeque<PingAnswer> result;

        // Only "snmp" selects the SNMP map; every other subtype, including "icmp", uses the ICMP
        // map.
        switch (subtype) {
            case "snmp":
                result = PingStorage.getInstance().getSnmp(snmpObj.getId());
                break;
            case "icmp":
            default:
                result = PingStorage.getInstance().getIcmp(snmpObj.getId());
                break;
        }

        return result;
    }

    /**
     * Ignores non-positive times and creates the per-type and per-flag entries when first needed.
     * For example, times of 40, 10 and 25 ms give a total of 75, a count of 3, a minimum of 10 and
     * a maximum of 40.
     */
    public static void addPingStatistic(PingType pingType, int pingWorkTime, boolean avaliable) {

        if (pingWorkTime <= 0.0) {
            return;
        }

        Map<Boolean, MultiParam> map = pingStat.get(pingType);

        if (map == null) {
            map = new HashMap<>();
            pingStat.put(pingType, map);
        }

        MultiParam param = map.get(avaliable);
        if (param == null) {
            param = new MultiParam(pingType.toString(), 4);
            param.setParam(0, 0L);
            param.setParam(1, 0L);
            param.setParam(2, Integer.MAX_VALUE);
            param.setParam(3, 0);
            map.put(avaliable, param);
        }

        long lc = (long) param.getParam(0);
        param.setParam(0, lc + pingWorkTime);

        lc = (long) param.getParam(1);
        param.setParam(1, lc + 1);

        int ic = (int) param.getParam(2);
        if (pingWorkTime < ic) {
            param.setParam(2, pingWorkTime);
        }

        ic = (int) param.getParam(3);
        if (pingWorkTime > ic) {
            param.setParam(3, pingWorkTime);
        }

    }

    /**
     * Prints each type with OK and BAD blocks. The average is the total divided by the count using
     * integer division, so the example above prints 25.
     */
    public static String getStatInfo() {

        StringBuilder result = new StringBuilder(128);

        for (Map.Entry<PingType, Map<Boolean, MultiParam>> pingEntry : pingStat.entrySet()) {
            result.append("  ");
            result.append(pingEntry.getKey());
            result.append('\n');

            for (Map.Entry<Boolean, MultiParam> mapEntry : pingEntry.getValue().entrySet()) {
                result.append("      ");
                result.append(mapEntry.getKey() ? "OK" : "BAD");
                result.append('\n');

                MultiParam param = mapEntry.getValue();

                result.append("\tSize\t\t: ");
                long size = (long) param.getParam(1);
                result.append(size);
                result.append('\n');

                result.append("\tMin, msec\t: ");
                result.append((int) param.getParam(2));
                result.append('\n');

                long avg;
                if (size == 0) {
                    avg = 0;
                } else {
                    avg = (long) param.getParam(0) / size;
                }

                result.append("\tAvg, msec\t: ");
                result.append(avg);
                result.append('\n');

                result.append("\tMax, msec\t: ");
                result.append((int) param.getParam(3));
                result.append('\n');

            }
        }

        return result.toString();
    }

    /**
     * Applies the same total, count, minimum and maximum update as addPingStatistic to the single
     * rrdSaveStat record.
     */
    public static void addRrdSaveStatistics(int rrdSaveTimeMsec) {

        if (rrdSaveTimeMsec > 0) {
            long lc = (long) rrdSaveStat.getParam(0);
            rrdSaveStat.setParam(0, lc + rrdSaveTimeMsec);

            lc = (long) rrdSaveStat.getParam(1);
            rrdSaveStat.setParam(1, lc + 1);

            int ic = (int) rrdSaveStat.getParam(2);
            if (rrdSaveTimeMsec < ic) {
                rrdSaveStat.setParam(2, rrdSaveTimeMsec);
            }

            ic = (int) rrdSaveStat.getParam(3);
            if (rrdSaveTimeMsec > ic) {
                rrdSaveStat.setParam(3, rrdSaveTimeMsec);
            }
        }
    }

    /**
     * Before any sample is recorded, Size and Avg print 0, Min prints Integer.MAX_VALUE and Max
     * prints 0.
     */
    public static String getRrdSaveStatInfo() {
        StringBuilder result = new StringBuilder(128);

        result.append("\tSize\t\t: ");
        long size = (long) rrdSaveStat.getParam(1);
        result.append(size);
        result.append('\n');

        result.append("\tMin, msec\t: ");
        result.append((int) rrdSaveStat.getParam(2));
        result.append('\n');

        long avg;
        if (size == 0) {
            avg = 0;
        } else {
            avg = (long) rrdSaveStat.getParam(0) / size;
        }

        result.append("\tAvg, msec\t: ");
        result.append(avg);
        result.append('\n');

        result.append("\tMax, msec\t: ");
        result.append((int) rrdSaveStat.getParam(3));
        result.append('\n');

        return result.toString();
    }

}
