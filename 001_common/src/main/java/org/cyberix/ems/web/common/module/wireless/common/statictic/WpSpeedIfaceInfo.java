/*
 * Keeps per-AP state for measuring uplink throughput between polls. The constructor picks which
 * interface names to watch, based on the device type. The index, counter and speed arrays start
 * null and the poll time starts at 0; the polling code fills them through setters.
 */
package org.cyberix.ems.web.common.module.wireless.common.statictic;

import java.io.Serializable;

import org.cyberix.ems.web.common.FullNameObj;

/**
 * Uplink interfaces of an access point and the counters of their last poll: interface names,
 * resolved ifIndexes, summed in+out octets, poll time and maximum speeds (octets per second).
 */
public class WpSpeedIfaceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction. The other arrays are set separately, and nothing here makes their
     * length match this one.
     */
    private final String[] names;
    private int[] indexes;
    private long[] lastIfaceOctets;
    private long lastTime;
    private long[] maxSpeeds;

    /**
     * The uplink of an AP is its first wired interface; outdoor bridges (WB) also carry the
     * second one.
     */
    public WpSpeedIfaceInfo(FullNameObj type) {
        // A null object or a null type falls to the single-interface case. The prefix test is
        // case-sensitive, so "WB" and "WB-2" give two names while "wb" gives one.
        if (type != null && type.getType() != null && type.getType().startsWith("WB")) {
            names = new String[]{"eth0", "eth1"};
        } else {
            names = new String[]{"eth0"};
        }
    }

    public String[] getNames() {
        return names;
    }

    public int[] getIndexes() {
        return indexes;
    }

    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    public long[] getLastIfaceOctets() {
        return lastIfaceOctets;
    }

    public void setLastIfaceOctets(long[] lastIfaceOctets) {
        this.lastIfaceOctets = lastIfaceOctets;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long[] getMaxSpeeds() {
        return maxSpeeds;
    }

    public void setMaxSpeeds(long[] maxSpeeds) {
        this.maxSpeeds = maxSpeeds;
    }
}
