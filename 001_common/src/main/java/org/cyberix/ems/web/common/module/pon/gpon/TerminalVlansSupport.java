/*
 * GPonObj implements this interface, keeps the map non-null and returns it by reference.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.util.Map;

/**
 * A device that keeps the names of its terminal VLANs.
 */
public interface TerminalVlansSupport {

    /**
     * @return VLAN names by VLAN number
     */
    Map<Integer, String> getTerminalVlans();

    void setTerminalVlans(Map<Integer, String> terminalVlans);
}
