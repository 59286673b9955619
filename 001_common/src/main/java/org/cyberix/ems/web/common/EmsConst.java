/*
 * Holds shared constants: two fixed object types, lock-retry and async-start delays in
 * milliseconds, and three enums. PropTypes maps each template parameter type to short handler and
 * parser class names. Its getters expand these into fully qualified names in the server's
 * packages, and getByName turns a template's type text back into a constant.
 */
package org.cyberix.ems.web.common;

/**
 * Constants shared by the server and the clients.
 */
public final class EmsConst {

    /** Object type of the system commands (users, roles, alerts, tree, ...). */
    public static final FullNameObj SYSTEM_FULL_OBJECT_TYPE = new FullNameObj("SYSTEM");
    /** Object type of the EMS server itself (its own diagnostics). */
    public static final FullNameObj EMS_SERVER_OBJECT_TYPE = new FullNameObj("EMS_SERVER");
    /** Pause between tries to lock a busy tree object, ms. */
    public static final Long BLOCK_OBJ_TIMEOUT = 5000L;
    /** Pause before the first retry to lock a busy tree object, ms. */
    public static final Long BLOCK_OBJ_TIMEOUT_FIRST = 1000L;
    /** Pause before an asynchronous process is started, ms. */
    public static final long ASYNC_START_DELAY_TIMEOUT = 1000L;

    /**
     * Private constructor: only the static members are for use.
     */
    private EmsConst() {
    }

    /** Results of an SNMP request. */
    public enum RetCodes {
        OK,
        TIMEOUT,
        /** The device has no IP address. */
        IP_ADDRES_ABSENT,
        ERROR,
        NO_SUCH_OBJECT
    }

    /** Which users a list holds. */
    public enum UsersListMode {
        ALL,
        ACTIVE,
        BLOCKED
    }

    /**
     * Types of the parameters read from the device templates. Each names the server class that
     * converts its value to and from SNMP, and the class that parses its template entry.
     */
    public enum PropTypes {
        /**
         * Several types share a handler or parser; for example, STR_LONG and STR_UTF both use
         * StrUtfVariableHandler. A null argument means the type has no handler or no parser.
         */
        INT("Int32VariableHandler", null),
        INT_32("Int32VariableHandler", null),
        INT_HEX("IntHexVariableHandler", null),
        GAUGE_32("Gaude32VariableHandler", null),
        BYTE_1("Byte1VariableHandler", null),
        STR_255("Str255VariableHandler", "StringPropItemParser"),
        STR_LONG("StrUtfVariableHandler", "StringPropItemParser"),
        STR_UTF("StrUtfVariableHandler", "StringPropItemParser"),
        FLOAT("FloatStrVariableHandler", null),
        FLOAT_HEX("FloatHexVariableHandler", null),
        ENUM_STR("EnumStrVariableHandler", "ComboBoxPropItemParser"),
        ENUM_INT("EnumIntVariableHandler", "ComboBoxPropItemParser"),
        ENUM_INT_SIGNED("EnumIntSignedVariableHandler", "ComboBoxPropItemParser"),
        RADIO_BUTTON("EnumIntVariableHandler", "ComboBoxPropItemParser"),
        RADIUS_ATTRIBUTE("EnumStrVariableHandler", "ComboBoxPropItemParser"),
        BITS_CHECKBOX_INT("BitMask8VariableHandler", "BitsCheckBoxIntPropItemParser"),
        BYTES_MAC("BytesMacVariableHandler", null),
        IP_ADDRESS("SnmpIpAddrVariableHandler", null),
        BYTE4_IP_ADDR("Byte4IpAddrVariableHandler", null),
        IPV6("BytesIPv6VariableHandler", null),
        DATE_AND_TIME("DateAndTimeVariableHandler", null),
        PROFILE("ProfileVariableHandler", null),
        PROFILE_ACS("ProfileAcsVariableHandler", null),
        /**
         * METAPROFILE has neither class, so both getters return null for it.
         */
        METAPROFILE(null, null),
        TREE("TreeVariableHandler", null),
        SEPARATOR(null, "SeparatorPropItemParser");

        /**
         * Prefixes joined to the short names; INT, for example, gives
         * "org.cyberix.ems.web.server.snmp.variable.Int32VariableHandler".
         */
        private static final String HANDLER_PACKAGE = "org.cyberix.ems.web.server.snmp.variable.";
        private static final String PARSER_PACKAGE = "org.cyberix.ems.web.server.file.propParser.";

        private final String variableHandler;
        private final String parserClassName;

        PropTypes(String variableHandler, String parserClassName) {
            this.variableHandler = variableHandler;
            this.parserClassName = parserClassName;
        }

        /** Class name of the server's SNMP value handler, or null. */
        public String getVariableHandler() {
            // A null short name yields null rather than the prefix alone.
            return variableHandler == null ? null : HANDLER_PACKAGE + variableHandler;
        }

        /** Class name of the server's template parser, or null. */
        public String getParserClassName() {
            // SEPARATOR gives org.cyberix.ems.web.server.file.propParser.SeparatorPropItemParser;
            // types with a null parser return null.
            return parserClassName == null ? null : PARSER_PACKAGE + parserClassName;
        }

        /** Type by name (case-insensitive), or null. */
        public static PropTypes getByName(String name) {
            for (PropTypes t : values()) {
                // Surrounding spaces and case are ignored, so " enum_int " finds ENUM_INT. A null
                // name matches nothing because equalsIgnoreCase(null) is false, and an unknown
                // name returns null after a linear scan of all constants.
                if (t.name().equalsIgnoreCase(name == null ? null : name.trim())) {
                    return t;
                }
            }
            return null;
        }
    }
}
