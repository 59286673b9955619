/*
 * Orders EsrOtt entries by local count, highest first, then by load, lowest first, then by IP
 * address. Null values go through CommonTools.compareToWithNull.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.Comparator;

import org.cyberix.ems.web.common.IpAddress;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.radius.nbi.object.ott.xsd.EsrOtt;

public class OttEsrComparator implements Comparator<EsrOtt> {
    @Override
    /**
     * example for sort:
     localCount  |   load
         99      |      3
         98      |      1
         98      |      6
         97      |      2
    */
    public int compare(EsrOtt o1, EsrOtt o2) {
        // The result is negated so that larger local counts sort first. In the example above, 99
        // comes before the 98 rows, and those two are then split by load, 1 before 6.
        int ret = CommonTools.compareToWithNull(o1.getLocalCount(), o2.getLocalCount());
        if (ret != 0) {
            return -ret;
        }
        ret = CommonTools.compareToWithNull(o1.getLoad(), o2.getLoad());
        if (ret != 0) {
            return ret;
        }
        try {
            // If either IP cannot be turned into an IpAddress, the error is logged and the pair is
            // treated as equal.
            ret = CommonTools.compareToWithNull(new IpAddress(o1.getIp()), new IpAddress(o2.getIp()));
            if (ret == 0) {
                return 0;
            }
            return ret;
        } catch (Exception e) {
            LogWriter.l.error("Error comparing EsrOtt by IP", e);
            return 0;
        }
    }
}
