/*
 * Holds the counters of one BRAS service of an ESR, filled in through setters.
 */
package org.cyberix.ems.web.common.module.esr.bras;

import java.io.Serializable;

/**
 * One BRAS service of an ESR: its VRF, its name and the numbers of its active and inactive
 * sessions.
 */
public class BrasServiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vrfName;
    private String name;
    /**
     * Both session counts are 0 until set.
     */
    private int activeSessions;
    private int notActiveSessions;

    public String getVrfName() {
        return vrfName;
    }

    public void setVrfName(String vrfName) {
        this.vrfName = vrfName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getActiveSessions() {
        return activeSessions;
    }

    public void setActiveSessions(int activeSessions) {
        this.activeSessions = activeSessions;
    }

    public int getNotActiveSessions() {
        return notActiveSessions;
    }

    public void setNotActiveSessions(int notActiveSessions) {
        this.notActiveSessions = notActiveSessions;
    }

    @Override
    public String toString() {
        // Null names print as "null", for example BrasServiceInfo{vrfName=null, name=svc,
        // activeSessions=3, notActiveSessions=0}.
        return "BrasServiceInfo{"
                + "vrfName=" + vrfName
                + ", name=" + name
                + ", activeSessions=" + activeSessions
                + ", notActiveSessions=" + notActiveSessions + "}";
    }
}
