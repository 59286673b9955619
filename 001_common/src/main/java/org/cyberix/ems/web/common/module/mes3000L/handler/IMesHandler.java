package org.cyberix.ems.web.common.module.mes3000L.handler;

/**
 * Port layout of one switch model: how many front ports it has and the SNMP index of each.
 */
public interface IMesHandler {

    /** The number of front ports. */
    int getPortsCount();

    /** The SNMP (bridge port) index of the front port with this number (from 1). */
    int getSNMPPortIndex(int port);
}
