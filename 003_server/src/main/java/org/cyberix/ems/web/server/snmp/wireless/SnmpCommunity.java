/*
 * Holds an SNMP community's name and password as a mutable value object that is compared by both
 * fields.
 */
package org.cyberix.ems.web.server.snmp.wireless;

import java.util.Objects;

public class SnmpCommunity {
    private String authName;
    private String authPassword;

    public SnmpCommunity(String authName, String authPassword) {
        this.authName = authName;
        this.authPassword = authPassword;
    }

    /**
     * Returns the field for the exact names AuthName or AuthPassword and an empty string for any
     * other name. A known name whose field is unset returns null, and a null propertyName throws
     * NullPointerException from the string switch.
     */
    public String getPropertyByName(String propertyName){
        String ret = "";
        switch (propertyName){
            case "AuthName":
                ret = authName;
                break;
            case "AuthPassword":
                ret = authPassword;
                break;
        }
        return ret;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnmpCommunity that = (SnmpCommunity) o;
        return Objects.equals(authName, that.authName) &&
                Objects.equals(authPassword, that.authPassword);
    }

    /**
     * The hash covers both mutable fields. Changing either one after the object is placed in a
     * hash-based collection makes it unfindable there.
     */
    @Override
    public int hashCode() {

        return Objects.hash(authName, authPassword);
    }

    @Override
    public String toString() {
        return "SnmpCommunity{" +
                "authName='" + authName + '\'' +
                ", authPassword='" + authPassword + '\'' +
                '}';
    }
}
