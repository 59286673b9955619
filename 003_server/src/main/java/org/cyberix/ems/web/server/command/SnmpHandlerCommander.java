/*
 * Commander base that holds a handler of any type, fixed at construction and readable by
 * subclasses.
 */
package org.cyberix.ems.web.server.command;

public abstract class SnmpHandlerCommander<T> extends Commander {

    protected SnmpHandlerCommander(T snmpHandler) {
        super();
        this.snmpHandler = snmpHandler;
    }
    private T snmpHandler;

    public T getSnmpHandler() {
        return snmpHandler;
    }
}
