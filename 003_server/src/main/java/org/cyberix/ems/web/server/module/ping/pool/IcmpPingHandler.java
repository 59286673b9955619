/*
 * Builds one device's ping trend from ICMP answers that are already stored under the "icmp"
 * subtype, without pinging the device itself. handle reads the last and previous queued answers,
 * takes availability from the last one, records a statistic and returns the two answers as
 * previous and current.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import java.io.BufferedReader;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.ping.PingTools;

public class IcmpPingHandler extends PingHandler {

    protected BufferedReader in;
    protected Process p;

    public IcmpPingHandler() {
        super("IcmpPingHandler", "icmp");
    }

    @Override
    public PingTrend handle(SnmpObj snmpObj) throws CyberixException {
        long startTime = System.currentTimeMillis();
        PingAnswerWithSource lastIcmp = null;
        PingAnswerWithSource prevIcmp = null;
        // A device missing from the tree is counted as unavailable, and both answers in the trend
        // are null.
        boolean hasDev = hasDevice(snmpObj.getId());
        boolean available;
        if (hasDev) {
            CyberixPair<PingAnswerWithSource, PingAnswerWithSource> answers = PingTools.getLastAndPrevQueuePingAnswer(getSubtype(), snmpObj, RrdType.PING);

            lastIcmp = answers.getParam1();
            prevIcmp = answers.getParam2();

            available = lastIcmp.isAvaliable();
            LogWriter.l.debug("[ICMP_PING_ALERT] IcmpPingHandler.run: ipAddress = %s; lastIcmp = %s; prevIcmp = %s", snmpObj.getIpAddress(), lastIcmp, prevIcmp);
        } else {
            available = false;
        }

        LogWriter.l.debug("[ICMP_PING] Finish. 'ping' ip = %s; hasDev = %b", snmpObj.getIpAddress(), hasDev);
        // The duration in the statistic covers only the lookup of stored answers.
        PingTools.addPingStatistic(PingType.ICMP, (int) (System.currentTimeMillis() - startTime), available);
        return new PingTrend(prevIcmp, lastIcmp);
    }

    @Override
    public IObjectHandler clone() {
        // Copies only the title and the enable flag into a new instance, so each processor owns
        // its own handler.
        IcmpPingHandler result = new IcmpPingHandler();
        result.setTitle(getTitle());
        result.setEnableHandler(isEnableHandler());
        return result;
    }
}
