/*
 * ContainerFunction that also carries the SnmpParams of the request; the copy constructor takes
 * over only what the parent copies from another Function.
 */
package org.cyberix.ems.web.common.command;

/**
 * SNMP request of a device: parameters container, template and access parameters.
 */
public class SnmpFunction extends ContainerFunction {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.obj.SnmpParams snmpParams;

    public SnmpFunction() {
    }

    /**
     * snmpParams is not taken from other and stays null until setSnmpParams is called.
     */
    public SnmpFunction(Function other) {
        super(other);
    }

    public org.cyberix.ems.web.common.obj.SnmpParams getSnmpParams() {
        return snmpParams;
    }

    public void setSnmpParams(org.cyberix.ems.web.common.obj.SnmpParams snmpParams) {
        this.snmpParams = snmpParams;
    }

}
