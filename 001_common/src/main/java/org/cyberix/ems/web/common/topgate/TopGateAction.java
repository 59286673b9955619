/*
 * Names the commands a gateway request can carry, each paired with an integer code and a label
 * equal to its identifier, which toString returns. GET, SET and RESET actions are grouped by
 * prefix, with COMMIT_CHANGES and SAVE_TO_FLASH as standalone operations and GET_PROBE_DEVICE,
 * GET_GENERAL and RESTART_DEVICE taking the last codes.
 */
package org.cyberix.ems.web.common.topgate;

/**
 * Actions of the TopGate commands.
 */
public enum TopGateAction {
    /**
     * Codes run from 0 to 41 in declaration order with no gaps, so number equals ordinal() for
     * every constant; the codes are written by hand, so inserting a constant anywhere but the end
     * breaks that match.
     */
    COMMIT_CHANGES(0, "COMMIT_CHANGES"),
    GET_TG6xx_ADC_statistics(1, "GET_TG6xx_ADC_statistics"),
    GET_TG6xx_TDM_config(2, "GET_TG6xx_TDM_config"),
    GET_TG6xx_TDM_redundancy(3, "GET_TG6xx_TDM_redundancy"),
    GET_TG6xx_TDM_statistics(4, "GET_TG6xx_TDM_statistics"),
    GET_TG6xx_e1_config(5, "GET_TG6xx_e1_config"),
    GET_TG6xx_e1_statistics(6, "GET_TG6xx_e1_statistics"),
    GET_basicConfiguration(7, "GET_basicConfiguration"),
    GET_basicInfo(8, "GET_basicInfo"),
    GET_currentIP(9, "GET_currentIP"),
    GET_e1_config(10, "GET_e1_config"),
    GET_e1_liu_stats(11, "GET_e1_liu_stats"),
    GET_e1_packet_stats(12, "GET_e1_packet_stats"),
    GET_e1_state_params(13, "GET_e1_state_params"),
    GET_e1_time_stats(14, "GET_e1_time_stats"),
    GET_eth_config(15, "GET_eth_config"),
    GET_eth_stats(16, "GET_eth_stats"),
    GET_muxDate(17, "GET_muxDate"),
    GET_muxIP(18, "GET_muxIP"),
    GET_muxManagement(19, "GET_muxManagement"),
    GET_muxRS(20, "GET_muxRS"),
    GET_muxRSTPparams(21, "GET_muxRSTPparams"),
    GET_old_muxIP(22, "GET_old_muxIP"),
    GET_rstpTable_config(23, "GET_rstpTable_config"),
    RESET_e1_stats(24, "RESET_e1_stats"),
    RESET_eth_stats(25, "RESET_eth_stats"),
    SAVE_TO_FLASH(26, "SAVE_TO_FLASH"),
    SET_TG6xx_TDM_config(27, "SET_TG6xx_TDM_config"),
    SET_TG6xx_TDM_redundancy(28, "SET_TG6xx_TDM_redundancy"),
    SET_TG6xx_e1_config(29, "SET_TG6xx_e1_config"),
    SET_basicConfiguration(30, "SET_basicConfiguration"),
    SET_e1_config(31, "SET_e1_config"),
    SET_eth_config(32, "SET_eth_config"),
    SET_muxDate(33, "SET_muxDate"),
    SET_muxIP(34, "SET_muxIP"),
    SET_muxManagement(35, "SET_muxManagement"),
    SET_muxRS(36, "SET_muxRS"),
    SET_muxRSTPparams(37, "SET_muxRSTPparams"),
    SET_rstpTable_config(38, "SET_rstpTable_config"),
    GET_PROBE_DEVICE(39, "GET_PROBE_DEVICE"),
    GET_GENERAL(40, "GET_GENERAL"),
    RESTART_DEVICE(41, "RESTART_DEVICE");

    /**
     * Unlike the state enums, this one has no getByNumber, so mapping a code back to a constant
     * takes a scan of values().
     */
    private final int number;
    private final String name;

    TopGateAction(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
