/*
 * Holds the shared constants for the GPON device modules. These are parameter keys for device and
 * ONT settings, device type codes, the ids and display names of UI tabs, relative paths to XML tab
 * definitions, fixed index bounds and a serial-number regular expression. Every field is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and
 * changing a value means rebuilding those classes as well. The type has no methods, so it exists
 * only to publish these values.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers written below change nothing.
 */
public interface GPonCons {

    /**
     * Requires the literal, case-sensitive prefix ELTX followed by exactly eight hex digits
     * written as four two-digit groups, with hex letters in either case. For example ELTX0a1B2c3D
     * fits, but ELTX0A1B2C (six digits) does not. Used with String.matches, the whole input must
     * fit, so a trailing space fails. With Matcher.find, a longer string that contains a match
     * would pass.
     */
    public static final String PON_SERIAL_PATTERN =
            "ELTX[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}[0-9a-fA-F]{2}";

    public static final String ROW_STATUS = "RowStatus";

    // COMMON GPON PARAMS
    public static final String ACS_USER_ID = "UserID";
    public static final String ACS_PROFILE = "AcsProfile";
    /**
     * Each of the two voice lines uses three keys (enable, number, password) that differ only in
     * the digit, so code handling both lines can treat them as parallel sets.
     */
    public static final String VOICE_1_ENABLED = "Voice1Enable";
    public static final String VOICE_1_NUMBER = "Voice1Number";
    public static final String VOICE_1_PASSWORD = "Voice1Password";
    public static final String VOICE_2_ENABLED = "Voice2Enable";
    public static final String VOICE_2_NUMBER = "Voice2Number";
    public static final String VOICE_2_PASSWORD = "Voice2Password";
    public static final String SIP_PROXY = "SIPProxy";
    public static final String PPP_LOGIN = "PPPLogin";
    public static final String PPP_PASSWORD = "PPPPassword";
    public static final String PPP_VID = "PPPVID";

    //ONT TEMPLATE PARAMS

    public final static String PROFILE_NAME = "PROFILE_NAME";
    public static final String SCRIPT_PROFILE_TEXT = "SCRIPT_PROFILE_TEXT";

    // GPon 8x fields
    public static final String CROSS_CONNECT_ENABLED = "CrossConnectEnabled";
    public static final String CROSS_CONNECT_PROFILE = "CrossConnectProfile";
    public static final String DBA_PROFILE = "DBAProfile";
    public static final String CROSS_CONNECT_VID = "CrossConnectVID";
    public static final String CROSS_CONNECT_COS = "CrossConnectCOS";
    public static final String CROSS_CONNECT_SVID = "CrossConnectSVID";
    public static final String CROSS_CONNECT_CVID = "CrossConnectCVID";
    public static final String SERVICE_ROW_STATUS = "ServiceRowStatus";

    // GPON CommonForm
    public static final String RF_PORT_STATE = "RfPortState";
    public static final String PORTS_PROFILE = "PortsProfile";

    public static final String STATIC_IP_ADDRESS = "StaticIPAddress";
    public static final String STATIC_NET_MASK = "StaticNetMask";
    public static final String STATIC_GATEWAY = "StaticGateway";
    public static final String PASSWORD = "Password";
    public static final String SHUTDOWN = "Shutdown";
    public static final String BROADCAST_FILTER = "BroadcastFilter";
    public static final String MULTICAST_FILTER = "MulticastFilter";
    public static final String UNASSIGNED = "unassigned";

    /**
     * This is the string "0", not an int, so it only compares equal through equals against exactly
     * "0". Values such as "00" or " 0" do not match it.
     */
    public static final String UNASSIGNED_PROFILE_POSITION = "0";
    public static final String DESCRIPTION = "Description";

    /**
     * The device type codes are upper-case strings. Comparisons with String.equals are
     * case-sensitive, so "ltp8x" would not match TYPE_LTP8X.
     */
    public static final String TYPE_LTP8X = "LTP8X";
    public static final String TYPE_LTP16N = "LTP16N";
    public static final String TYPE_LTP8N = "LTP8N";

    /**
     * Tab ids are not formed in one way. The common and users ids attach the type code directly
     * (LTP8XCommon), while most others put an underscore after it (LTP8X_VLAN). Building an id by
     * concatenating a TYPE_ constant with a suffix therefore cannot reproduce every id here.
     */
    public static final String TAB_ID_Ltp8x_Common = "LTP8XCommon";
    public static final String TAB_ID_Ltp16N_Common = "LTP16NCommon";
    public static final String TAB_ID_Ltp8N_Common = "LTP8NCommon";
    /**
     * Each path is relative, with no leading slash. The 4X general file sits in the same
     * ltp8x/version-default directory as the 8X file, so moving that directory affects both
     * constants.
     */
    public static final String TAB_PATH_Ltp8x_Common = "conf/module/pon/gpon/ltp8x/version-default/general.xml";
    public static final String TAB_PATH_Ltp4x_Common = "conf/module/pon/gpon/ltp8x/version-default/LTP4X-general.xml";
    public static final String TAB_PATH_Ltp16n_Common = "conf/module/pon/gpon/ltp/16N/general.xml";
    public static final String TAB_PATH_Ltp8n_Common = "conf/module/pon/gpon/ltp/8N/general.xml";

    public static final String TAB_ID_Ltp8x_PppoeSessions = "LTP8X_PPPoE_session";
    public static final String TAB_ID_Ltp16n_PppoeSessions = "LTP16N_PPPoE_session";
    public static final String TAB_ID_Ltp8n_PppoeSessions = "LTP8N_PPPoE_session";
    /**
     * DHCP session tab ids exist only for 16N and 8N, while the PPPoE set also has an 8X id. Code
     * that picks an id by device type has no DHCP value to return for 8X.
     */
    public static final String TAB_ID_Ltp16n_DhcpSessions = "LTP16N_DHCP_session";
    public static final String TAB_ID_Ltp8n_DhcpSessions = "LTP8N_DHCP_session";

    public static final String TAB_ID_Ltp8x_PonChannel = "LTP8X_SFP_DATA";
    public static final String TAB_ID_Ltp16n_PonChannel = "LTP16N_SFP_DATA";
    public static final String TAB_ID_Ltp8n_PonChannel = "LTP8N_SFP_DATA";

    // LTX PON PORTS
    public static final String TAB_NAME_Ltx_PonPort = "PON Port";
    /**
     * Both LTX port tabs share one display name, so only the id tells them apart. A lookup keyed
     * by display name would merge them.
     */
    public static final String TAB_ID_Ltx8_PonPort = "LTX8_PonPort";
    public static final String TAB_ID_Ltx16_PonPort = "LTX16_PonPort";


    public static final String TAB_NAME_Ltp_Traps = "Traps";
    public static final String TAB_ID_Ltp8x_Traps = "LTP8X_NotificationPanel";
    public static final String TAB_ID_Ltp16n_Traps = "LTP16N_NotificationPanel";
    public static final String TAB_ID_Ltp8n_Traps = "LTP8N_NotificationPanel";


    public static final String TAB_NAME_Ltp_Vlan = "VLAN";
    public static final String TAB_ID_Ltp8x_Vlan = "LTP8X_VLAN";
    public static final String TAB_ID_Ltp16n_Vlan = "LTP16N_VLAN";
    public static final String TAB_ID_Ltp8n_Vlan = "LTP8N_VLAN";


    public static final String TAB_NAME_Ltp_SyncTime = "Sync Time";
    public static final String TAB_ID_Ltp8x_SyncTime = "LTP8X_SyncTime";
    public static final String TAB_ID_Ltp16n_SyncTime = "LTP16N_SyncTime";
    public static final String TAB_ID_Ltp8n_SyncTime = "LTP8N_SyncTime";

    // SYSLOG
    public static final String TAB_NAME_Ltp_Syslog = "Syslog";
    public static final String TAB_ID_Ltp8x_Syslog = "LTP8X_Syslog";
    public static final String TAB_ID_Ltp16n_Syslog = "LTP16N_Syslog";
    public static final String TAB_ID_Ltp8n_Syslog = "LTP8N_Syslog";

    // USERS
    public static final String TAB_ID_Ltp8x_Users = "LTP8XUsers";
    public static final String TAB_ID_Ltp16n_Users = "LTP16NUsers";
    public static final String TAB_ID_Ltp8n_Users = "LTP8NUsers";
    public static final String TAB_NAME_Ltp8x_NTP = "NTP";
    /**
     * This id equals its display name and has no LTP8X prefix, unlike the other 8X ids. Any lookup
     * that assumes ids start with the type code will miss it.
     */
    public static final String TAB_ID_Ltp8x_NTP = "NTP";

    public static final String TAB_NAME_Ltp_FAN = "FAN";
    public static final String TAB_ID_Ltp8x_FAN = "LTP8X_FAN";
    public static final String TAB_ID_Ltp16n_FAN = "LTP16N_FAN";
    public static final String TAB_ID_Ltp8n_FAN = "LTP8N_FAN";

    public static final String TAB_NAME_Ltp_Multicast = "Multicast";
    public static final String TAB_ID_Ltp8x_Multicast = "LTP8X_Multicast";
    public static final String TAB_ID_Ltp16n_Multicast = "LTP16N_Multicast";
    public static final String TAB_ID_Ltp8n_Multicast = "LTP8N_Multicast";

    public static final String TAB_ID_Ltp8x_Profiles = "LTP8X_Edit_profiles";
    public static final String TAB_ID_Ltp16n_Profiles = "LTP16N_Edit_profiles";
    public static final String TAB_ID_Ltp8n_Profiles = "LTP8N_Edit_profiles";
    public static final String TAB_NAME_Template_Services = "Template Services";
    /**
     * Template and ONT service tabs have ids only for 16N and 8N, even though both share one
     * display name constant per tab kind.
     */
    public static final String TAB_ID_Ltp16n_Template_Services = "LTP16N_Template_Services";
    public static final String TAB_ID_Ltp8n_Template_Services = "LTP8N_Template_Services";

    public static final String TAB_NAME_ONT_Services = "ONT Services";
    public static final String TAB_ID_Ltp16n_ONT_Services = "LTP16N_ONT_Services";
    public static final String TAB_ID_Ltp8n_ONT_Services = "LTP8N_ONT_Services";

    // LOGGING CONFIG
    public static final String TAB_NAME_Ltp_Logging = "Log";
    public static final String TAB_ID_Ltp8x_Logging = "LTP8X_Edit_logging";
    public static final String TAB_ID_Ltp16n_Logging = "LTP16N_Edit_logging";
    public static final String TAB_ID_Ltp8n_Logging = "LTP8N_Edit_logging";

    // ONT Discovery
    public static final String TAB_NAME_Ltp_ONT_Discovery = "ONT Discovery";
    public static final String TAB_ID_Ltp8x_ONT_Discovery = "LTP8X_ONT_Discovery";
    public static final String TAB_ID_Ltp16n_ONT_Discovery = "LTP16N_ONT_Discovery";
    public static final String TAB_ID_Ltp8n_ONT_Discovery = "LTP8N_ONT_Discovery";

    // ALL_ONT_VLAN
    public static final String TAB_NAME_Ltp8x_TERMINAL_VLANS = "Terminal VLANs";
    public static final String TAB_ID_Ltp8x_TERMINAL_VLANS = "LTP8X_TERMINAL_VLANS";

    /**
     * A parameter key written in the same upper-case style as PROFILE_NAME and
     * SCRIPT_PROFILE_TEXT, rather than in the camel case used for device fields.
     */
    public static final String PARAM_AUTOUPDATE_ONT_FLAG = "AUTOUPDATE_ONT_FLAG";

    // OLT
    public static final String TAB_NAME_Ltp_Basket = "OLT";
    public static final String TAB_ID_Ltp8x_Basket = "LTP8X_PonBasket";
    public static final String TAB_ID_Ltp16n_Basket = "LTP16N_PonBasket";
    public static final String TAB_ID_Ltp8n_Basket = "LTP8N_PonBasket";

    // OLT FIRMWARE

    public static final String TAB_ID_Ltp16n_OLT_Firmware = "LTP16N_OLT_Firmware";
    public static final String TAB_ID_Ltp8n_OLT_Firmware = "LTP8N_OLT_Firmware";

    // VIDS
    public static final String CosUnused = "Unused";
    /**
     * These values are compared as plain strings, so "unused" or "custom" in a different case
     * would not match.
     */
    public static final String VidCustom = "Custom";

    // OLT
    public static final String OuterVID = "OuterVID";
    /**
     * Each VID key pairs with a matching ...Mode key that has the same stem, for the outer, inner
     * and UVID values.
     */
    public static final String OuterVIDMode = "OuterVIDMode";

    public static final String InnerVID = "InnerVID";
    public static final String InnerVIDMode = "InnerVIDMode";

    //ONT
    public static final String UVID = "UVID";
    public static final String UVIDMode = "UVIDMode";
    public static final String OuterCOS = "OuterCOS";
    public static final String UCOS = "UCOS";

    // PON Channel
    public static final int PonChannelCountersLastIndex = 33;
    public static final int PonChannelUtilizationFirstIndex = 3;
    public static final int PonChannelUtilizationLastIndex = 10;

    /**
     * The spelling Addres is part of the value itself, so any matching key elsewhere must use the
     * same spelling.
     */
    public static final String TAB_ID_PonChannelAddres = "PonChannelAddresTable";


    // MAPPING IN MODULE
    public static final String PonSwitchDbField = "PonSwitchDbField";
    /**
     * Lower-case mapping names, distinct from the upper-case tab and type codes, so equals against
     * "PON" or "SWITCH" fails.
     */
    public static final String ponName="pon";
    public static final String switchName="switch";

    /**
     * A hard cap of 8 held as an int. Code that limits a list with it must choose between > and >=
     * consistently, or it will allow one item too many or too few.
     */
    public static final int gponONTFirmwaresMaxCount = 8;

    // IGMP snooping
    public static final String IGMP_SNOOPING_MROUTER = "IGMPSnoopingMrouter";

    // Vlan VLAN_PORT
    public static final String MROUTER_GROUP = "MROUTER";
    /**
     * Group names for VLAN data, separate from the IGMP_SNOOPING_MROUTER key above even though
     * both concern mrouter ports.
     */
    public static final String VLAN_PORT_GROUP = "VLAN_PORT";
}
