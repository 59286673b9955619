/*
 * Wraps a ping handler as a pool handler that runs it for one device, counts runs that were
 * skipped or failed for each ping type, and passes trends to a status alert reporter. Two
 * processors can be linked through setOtherProcessor so that their trends for the same device
 * reach the reporter together in one call.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.MultiParam;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.ping.PingTools;

public class PingProcessor extends Handler<SnmpObj, PingTrend> implements Serializable {

    private final PingHandler handler;
    private final PingType pingType;
    private PingProcessor otherProcessor = null;
    private volatile PingTrend otherTrend = null;
    private final StatusAlertReporter alertReporter = new StatusAlertReporter();

    PingProcessor(PingHandler handler, PingType pingType) {
        this.handler = handler;
        this.pingType = pingType;
        alertReporter.setPingType(pingType);
    }

    @Override
    public PingTrend handle(SnmpObj snmpObj) {
        // Cleared at the start of each run, so a trend handed over by the linked processor counts
        // only if it arrives after this run began and before processOtherPing reads it.
        otherTrend = null;
        PingTrend trend = null;
        // Counter slots: 1 for an inactive processor, 0 for a disabled handler, 2 for a thrown
        // failure; the first two cases return a null trend.
        if (isActive()) {
            if (handler.isEnableHandler()) {
                try {
                    trend = handler.handle(snmpObj);
                    processOtherPing(snmpObj, trend);
                } catch (Throwable e) {
                    calculatePingStatistic(2);
                    LogWriter.l.error("Ping '" + getName() + "' error. SnmpObj = " + snmpObj + "; trend = " + trend, e);
                }
            } else {
                calculatePingStatistic(0);
            }
        } else calculatePingStatistic(1);
        return trend;
    }

    private void calculatePingStatistic(int statType) {
        // Counters live in the shared PingTools.pingIgnoredStat map under the ping type name and
        // are created with three zero slots on first use.
        MultiParam param = PingTools.pingIgnoredStat.get(pingType.name());
        // подготовка параметра для подсчета статистики
        if (param == null) {
            param = new MultiParam(pingType.name(), 3);
            param.setParam(0, 0);
            param.setParam(1, 0);
            param.setParam(2, 0);
            PingTools.pingIgnoredStat.put(pingType.name(), param);
        }
        // приращение счетчика
        int ic = (Integer) param.getParam(statType);
        param.setParam(statType, ++ic);
    }

    /**
     * <p>
     * собирает тренд этого пинга вместе с трендом другого обработчика (если он есть)
     * и передает их на отправку статусных алертов
     *
     * @param snmpObj устройство
     * @param trend тренд этого пинга
     * @throws CyberixException
     */
    private void processOtherPing(SnmpObj snmpObj, PingTrend trend) throws CyberixException {
        PingTrend otherTrend2;
        // The link is used once: a processor that finishes without a trend from its partner hands
        // its own trend over, drops the link and reports nothing. Example: A and B are linked to
        // each other; A finishes first, sets B's trend and unlinks; B then finishes and reports
        // both trends. setOtherProcessor must be called again before the next paired run.
        if (otherProcessor == null) otherTrend2 = null;
        else {
            if (otherTrend == null) {
                otherProcessor.setOtherTrend(trend);
                otherProcessor = null;
                return;
            }
            otherTrend2 = otherTrend;
        }
        // This processor's own trend is always first in the list given to the reporter.
        List<PingTrend> trends = new ArrayList<>(2);
        trends.add(trend);
        if (otherTrend2 != null) {
            trends.add(otherTrend2);
        }
        alertReporter.sendStatusAlerts(trends, snmpObj);
    }

    public void setOtherProcessor(PingProcessor otherHandler) {
        otherProcessor = otherHandler;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[ PingProcessor : name = ");
        result.append(getName());
        result.append("; active = ");
        result.append(isActive());
        result.append(" ]");
        return result.toString();
    }

    public void setOtherTrend(PingTrend otherTrend) {
        this.otherTrend = otherTrend;
    }
}
