/*
 * Serializable bean holding the two ends of an address range as plain strings; neither their
 * format nor their order is checked here.
 */
package org.cyberix.ems.web.common.snmp;

import java.io.Serializable;

/**
 * Address range of a discovery: first and last IP address.
 */
public class AddressArray implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fromAddress;
    private String toAddress;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
}
