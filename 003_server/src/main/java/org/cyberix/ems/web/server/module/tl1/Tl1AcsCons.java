/*
 * Holds string constants for ACS requests: the short keys OUI, PC, SN, PRFL and CPE, a paramName
 * key, and the ACS object type name.
 */
package org.cyberix.ems.web.server.module.tl1;

public class Tl1AcsCons {
    public static final String manufacturerOUI = "OUI";
    public static final String productClass = "PC";
    public static final String serialNumber = "SN";
    public static final String objType = "ACS";
    public static final String paramName = "paramName";
    public static final String profileName = "PRFL";
    public static final String cpe = "CPE";

}
