/*
 * Enumerates the column names of the TDM statistics table, each constant's getName returning text
 * identical to its identifier. Declaration order sets the order of values(), with Start and Finish
 * first here, unlike the E1 column list where they are not adjacent.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * Columns of the TopGate 6xx TDM statistics table (names of the MIB columns).
 */
public enum TopGate6xxTDMStatsTableField {
    Start("Start"),
    Finish("Finish"),
    tdmChIndex("tdmChIndex"),
    tdmLinkStatus("tdmLinkStatus"),
    tdmAdminStatus("tdmAdminStatus"),
    tdmCurrentTimeout("tdmCurrentTimeout"),
    tdmMode("tdmMode"),
    tdmHasData("tdmHasData"),
    tdmCurrentJBSize("tdmCurrentJBSize"),
    tdmLocalTSMask("tdmLocalTSMask"),
    tdmRemoteTSMask("tdmRemoteTSMask"),
    tdmRedirectedIP("tdmRedirectedIP"),
    tdmRedirectedMac("tdmRedirectedMac"),
    tdmRedirectedChannel("tdmRedirectedChannel"),
    tdmUsedTimeSlots("tdmUsedTimeSlots");

    private final String name;

    TopGate6xxTDMStatsTableField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
