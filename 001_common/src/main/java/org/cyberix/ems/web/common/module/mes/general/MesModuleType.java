/*
 * Each constant carries a module id, an upper-case model name, the way its units are identified
 * and a short subtype, and three static lookups resolve a model from each of those keys.
 * getByNumber scans ids, getByModuleName picks the longest name that prefixes a reported name, and
 * fromSubtype matches the subtype exactly after stripping an optional MES prefix. All three return
 * null when nothing fits, and none of them reads identificationType, which is read only through
 * its getter.
 */
package org.cyberix.ems.web.common.module.mes.general;

/**
 * Models of switch units that can be stacked. A model is found by the module id in the physical
 * description table, by the unit model name, or by the device type itself.
 */
public enum MesModuleType {
    /**
     * Names and subtypes are upper case, which the lookups rely on, since they upper-case their
     * input before comparing.
     */
    MES2124(1, "MES2124", IdentificationType.BY_MODULE_ID, "2124"),
    MES2124P(2, "MES2124P", IdentificationType.BY_MODULE_ID, "2124P"),
    MES3124(3, "MES3124", IdentificationType.BY_MODULE_ID, "3124"),
    MES3124F(4, "MES3124F", IdentificationType.BY_MODULE_ID, "3124F"),
    MES5248(5, "MES5248", IdentificationType.BY_MODULE_ID, "5248"),
    MES2324(6, "MES2324", IdentificationType.BY_MODULE_NAME, "2324"),
    MES2324P(7, "MES2324P", IdentificationType.BY_MODULE_NAME, "2324P"),
    MES3324(8, "MES3324", IdentificationType.BY_MODULE_NAME, "3324"),
    MES3324F(9, "MES3324F", IdentificationType.BY_MODULE_NAME, "3324F"),
    MES5324(10, "MES5324", IdentificationType.BY_MODULE_NAME, "5324"),
    MES1124(11, "MES1124", IdentificationType.BY_DEVICE_TYPE, "1124"),
    MES2408(12, "MES2408", IdentificationType.BY_DEVICE_TYPE, "2408");

    /** How the model of each unit of a stack is found. */
    public enum IdentificationType {
        BY_MODULE_ID,
        BY_MODULE_NAME,
        BY_DEVICE_TYPE
    }

    private final int number;
    private final String moduleName;
    private final IdentificationType identificationType;
    /**
     * The model name without the MES prefix; fromSubtype compares against this.
     */
    private final String subtype;

    MesModuleType(int number, String moduleName, IdentificationType identificationType, String subtype) {
        this.number = number;
        this.moduleName = moduleName;
        this.identificationType = identificationType;
        this.subtype = subtype;
    }

    public int getNumber() {
        return number;
    }

    public String getModuleName() {
        return moduleName;
    }

    public IdentificationType getIdentificationType() {
        return identificationType;
    }

    /** The model with this module id, or null. */
    public static MesModuleType getByNumber(int number) {
        // Ids run 1 to 12 in declaration order; any other number gives null.
        for (MesModuleType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The model whose name the unit model name starts with (case ignored), or null. */
    public static MesModuleType getByModuleName(String name) {
        if (name == null) {
            return null;
        }
        // e.g. "mes3124f rev.B" becomes "MES3124F REV.B", which starts with both MES3124 and
        // MES3124F; the longer MES3124F is returned.
        String upper = name.trim().toUpperCase();
        MesModuleType result = null;
        for (MesModuleType v : values()) {
            // the longest matching name wins, so MES2324P is not taken for MES2324
            if (upper.startsWith(v.moduleName) && (result == null || v.moduleName.length() > result.moduleName.length())) {
                result = v;
            }
        }
        return result;
    }

    /** The model of a device subtype such as "3124F" or "MES3124F", or null. */
    public static MesModuleType fromSubtype(String subtype) {
        if (subtype == null) {
            return null;
        }
        String s = subtype.trim().toUpperCase();
        if (s.startsWith("MES")) {
            // e.g. "mes2324p" becomes "2324P", matching MES2324P; "2324P-AC" would not match,
            // since equals needs the whole subtype.
            s = s.substring(3);
        }
        for (MesModuleType v : values()) {
            if (v.subtype.equals(s)) {
                return v;
            }
        }
        return null;
    }
}
