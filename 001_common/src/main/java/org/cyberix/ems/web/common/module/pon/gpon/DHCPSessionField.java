/*
 * Defines the columns of the DHCP session table, each with a label, a value class, a description
 * and an equal relative width of 1.0. getFields returns a new Vector on each call, in declaration
 * order, which runs from Channel to LeaseTime.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.util.Arrays;
import java.util.Vector;
import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the DHCP session table; Channel also names the channel filter.
 */
public enum DHCPSessionField implements IWidthField {
    Channel("Channel", Integer.class, "PON channel"),
    OntId("ONT ID", Integer.class, "ONT id"),
    Serial("Serial", String.class, "ONT serial number"),
    Port("Port", Integer.class, "ONT port"),
    ClientMac("Client MAC", String.class, "Client MAC address"),
    Vid("VLAN", Integer.class, "VLAN id"),
    IpAddress("IP address", String.class, "Leased IP address"),
    ServerIp("Server IP", String.class, "DHCP server IP address"),
    /**
     * An Integer column whose description gives seconds as the unit.
     */
    LeaseTime("Lease time", Integer.class, "Lease time, s");

    /**
     * getName returns this label, while the inherited name() returns the constant identifier; for
     * example, "IP address" against "IpAddress".
     */
    private final String name;
    private final Class fieldClass;
    private final String description;
    private final float relWidth = 1.0F;

    DHCPSessionField(final String name, final Class fieldClass, final String description) {
        this.name = name;
        this.fieldClass = fieldClass;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getWidth() {
        return relWidth;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return a fresh vector of all columns in declaration order
     */
    public static Vector<DHCPSessionField> getFields() {
        return new Vector<>(Arrays.asList(values()));
    }
}
