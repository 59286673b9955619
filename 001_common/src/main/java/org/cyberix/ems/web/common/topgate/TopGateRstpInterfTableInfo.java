/*
 * Holds one row of RSTP port settings for a TopGate gateway as a serializable bean. Path cost and
 * port priority are ints, edge and root guard are On1Off0Enum switches, and role, state and p2p
 * use their own enums, plus an integer id. Accessors keep the field names exactly as written, such
 * as getrSTPEdge and setrSTPp2p.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import org.cyberix.ems.web.common.snmp.On1Off0Enum;

/**
 * RSTP settings of a TopGate gateway port (one row).
 */
public class TopGateRstpInterfTableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private On1Off0Enum rSTPEdge;
    /**
     * Ints default to 0 and enums to null until set, and the setters store any value without
     * checks.
     */
    private int rSTPPathCost;
    private int rSTPPortPrio;
    private RstpRoleEnum rSTPRole;
    private On1Off0Enum rSTPRootGuard;
    private RstpStateEnum rSTPState;
    private RstpP2PEnum rSTPp2p;

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public On1Off0Enum getrSTPEdge() {
        return rSTPEdge;
    }

    public void setrSTPEdge(On1Off0Enum rSTPEdge) {
        this.rSTPEdge = rSTPEdge;
    }

    public int getrSTPPathCost() {
        return rSTPPathCost;
    }

    public void setrSTPPathCost(int rSTPPathCost) {
        this.rSTPPathCost = rSTPPathCost;
    }

    public int getrSTPPortPrio() {
        return rSTPPortPrio;
    }

    public void setrSTPPortPrio(int rSTPPortPrio) {
        this.rSTPPortPrio = rSTPPortPrio;
    }

    public RstpRoleEnum getrSTPRole() {
        return rSTPRole;
    }

    public void setrSTPRole(RstpRoleEnum rSTPRole) {
        this.rSTPRole = rSTPRole;
    }

    public On1Off0Enum getrSTPRootGuard() {
        return rSTPRootGuard;
    }

    public void setrSTPRootGuard(On1Off0Enum rSTPRootGuard) {
        this.rSTPRootGuard = rSTPRootGuard;
    }

    public RstpStateEnum getrSTPState() {
        return rSTPState;
    }

    public void setrSTPState(RstpStateEnum rSTPState) {
        this.rSTPState = rSTPState;
    }

    public RstpP2PEnum getrSTPp2p() {
        return rSTPp2p;
    }

    public void setrSTPp2p(RstpP2PEnum rSTPp2p) {
        this.rSTPp2p = rSTPp2p;
    }
}
