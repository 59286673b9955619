/*
 * Extends a ping answer with a label for the mechanism that produced it, such as "icmp" or "snmp".
 * The label is set through a constructor or setSource and printed as a prefix by toString.
 */
package org.cyberix.ems.web.server.module.ping.pool;

import org.cyberix.ems.web.common.module.system.PingAnswer;

public class PingAnswerWithSource extends PingAnswer {

    private String source;

    /**
     * The source stays null until setSource is called, and toString then prints "null" as the
     * prefix.
     */
    public PingAnswerWithSource(long time, double ping, boolean avaliable) {
        super(time, ping, avaliable);
    }

    public PingAnswerWithSource(long time, double ping, boolean avaliable, String source) {
        super(time, ping, avaliable);
        this.source = source;
    }

    public PingAnswerWithSource(PingAnswer answer, String source) {
        super(answer.getTime(), answer.getPing(), answer.isAvaliable());
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source + " ping answer: " + super.toString();
    }
}
