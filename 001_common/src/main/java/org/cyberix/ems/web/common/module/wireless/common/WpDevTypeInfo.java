/*
 * Maps an access point's type and subtype strings to one of five kinds, each a type name plus a
 * NETCONF flag. Both lookups go through the private subtype check, a case-insensitive prefix test
 * against a fixed list, so changing that list changes getByTypes and isNetconf(String) together.
 */
package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Access point device kinds and how the EMS manages them (SNMP or NETCONF).
 */
public enum WpDevTypeInfo {
    WEP("WEP", false),
    WOP("WOP", false),
    WB("WB", false),
    WEP_NETCONF("WEP", true),
    WOP_NETCONF("WOP", true);

    /** Subtypes (suffixes) of the models that are managed over NETCONF. */
    private static final String[] NETCONF_SUBTYPES = {"-3ax", "-30l", "-1l", "-2l", "-3l"};

    private final String type;
    private final boolean netconf;

    WpDevTypeInfo(String type, boolean netconf) {
        this.type = type;
        this.netconf = netconf;
    }

    public String getType() {
        return type;
    }

    /**
     * The kind of a device given its type and subtype; null for a type that is no access point.
     */
    public static WpDevTypeInfo getByTypes(String type, String subtype) {
        for (WpDevTypeInfo info : values()) {
            // Type matches ignoring case, and the subtype check must equal the constant's flag:
            // ("wep", "-2ac") gives WEP, ("WEP", "-3ax") gives WEP_NETCONF, and a null type gives
            // null.
            if (info.type.equalsIgnoreCase(type) && info.netconf == isNetconfSubtype(subtype)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isNetconf(WpDevTypeInfo info) {
        return info != null && info.netconf;
    }

    /**
     * True when a full type ("WEP-3ax") names a model managed over NETCONF.
     */
    public static boolean isNetconf(String fullType) {
        if (fullType == null) {
            return false;
        }
        for (WpDevTypeInfo info : values()) {
            // Only NETCONF constants are tried, so a "WB..." type is always false; "wep-3AX"
            // leaves "-3AX", which is accepted once lower-cased.
            if (info.netconf && fullType.toUpperCase().startsWith(info.type)) {
                return isNetconfSubtype(fullType.substring(info.type.length()));
            }
        }
        return false;
    }

    private static boolean isNetconfSubtype(String subtype) {
        if (subtype == null) {
            return false;
        }
        for (String s : NETCONF_SUBTYPES) {
            if (subtype.toLowerCase().startsWith(s)) {
                return true;
            }
        }
        return false;
    }
}
