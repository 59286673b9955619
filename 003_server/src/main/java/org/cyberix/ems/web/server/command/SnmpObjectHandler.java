package org.cyberix.ems.web.server.command;

import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 * Base class for calling commands to objects through SNMP.
 *
 * @param <T> object manager
 * @param <H> snmp handler
 *
 */
public abstract class SnmpObjectHandler<T extends ObjectManager, H extends SnmpHandler> extends ObjectHandler<T, H> {

    /**
     * Only the name is passed, so the SNMP handler stays null until setSnmpHandler is called.
     */
    public SnmpObjectHandler(String name) {
        super(name);
    }
}
