package org.cyberix.ems.web.common.module.esr.bras;

import java.io.Serializable;

/**
 * Statistics of one BRAS service of an ESR.
 */
public class BrasServiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int sessions;
    private long inOctets;
    private long outOctets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSessions() {
        return sessions;
    }

    public void setSessions(int sessions) {
        this.sessions = sessions;
    }

    public long getInOctets() {
        return inOctets;
    }

    public void setInOctets(long inOctets) {
        this.inOctets = inOctets;
    }

    public long getOutOctets() {
        return outOctets;
    }

    public void setOutOctets(long outOctets) {
        this.outOctets = outOctets;
    }

    @Override
    public String toString() {
        return "BrasServiceInfo{"
                + "name=" + name
                + ", sessions=" + sessions
                + ", inOctets=" + inOctets
                + ", outOctets=" + outOctets + "}";
    }
}
