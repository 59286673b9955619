/*
 * Adds only an ONT serial number to the common Function fields; it is null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over the configuration of one ONT.
 */
public class OntConfigureFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

}
