/*
 * Holds one autonomous TL1 report and renders it: a header line with the SID and the time, a line
 * with the alarm code, the ATAG and the verb, one quoted line per data item, and the base
 * terminator. Data is collected through addData before getText is called.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.tools.Convert;

/**
 * A TL1 autonomous (not requested) message, such as an alarm report:
 * <pre>
 *    SID yy-MM-dd HH:mm:ss
 * *C ATAG REPT ALM
 *    "data"
 * ;
 * </pre>
 */
public class Tl1AutonomousMessage extends Tl1Message {

    private final String sid;
    private final int atag;
    private final String alarmCode;
    private final String verb;
    private final Collection<String> dataBlock = new ArrayList<>();

    /**
     * @param sid source identifier
     * @param atag autonomous message tag
     * @param alarmCode alarm code: "*C" critical, "**" major, "*" minor, "A" not an alarm
     * @param verb message verb, e.g. "REPT ALM"
     */
    public Tl1AutonomousMessage(String sid, int atag, String alarmCode, String verb) {
        this.sid = sid;
        this.atag = atag;
        this.alarmCode = alarmCode;
        this.verb = verb;
        // The time is fixed at construction, so the header shows when the message was created, not
        // when it was sent.
        setDate(new Date());
    }

    @Override
    public void addData(Object... msg) {
        // CRLF pairs are removed, so each added item stays a single quoted line in the output.
        dataBlock.add(Convert.concatObj(msg).replace("\r\n", ""));
    }

    public String getSid() {
        return sid;
    }

    public int getAtag() {
        return atag;
    }

    @Override
    public String getText() {
        StringBuilder result = new StringBuilder(128);
        result.append("\r\n");
        result.append("   ").append(sid).append(' ').append(Convert.getDateAsStr(getDate(), "yy-MM-dd HH:mm:ss"))
                .append("\r\n");
        result.append(alarmCode).append(' ').append(atag).append(' ').append(verb).append("\r\n");
        for (String data : dataBlock) {
            // Each item is transliterated, quoted and indented by three spaces.
            result.append("   \"").append(Convert.translit(data)).append('"').append("\r\n");
        }
        result.append(getTerminator());
        return result.toString();
    }

    @Override
    public String toString() {
        return "[ Tl1AutonomousMessage: sid = " + sid + "; atag = " + atag + "; code = " + alarmCode + "; verb = "
                + verb + "; data = " + dataBlock + super.toString() + " ]";
    }
}
