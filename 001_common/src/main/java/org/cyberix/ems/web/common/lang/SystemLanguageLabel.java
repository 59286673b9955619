/*
 * Holds the general system message texts as enum constants, each with built-in English text. Some
 * constants contain positional placeholders such as %1$s and must be formatted with that many
 * arguments through getNameFormat or getName(Object...); the rest are plain text. initAllLabels
 * walks every constant in declaration order and stores the text returned by
 * LanguageTools.getLabelText, which all later reads then return.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (SystemLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key SystemLanguageLabel.NAME.name.
 */
public enum SystemLanguageLabel implements ILanguageLabel {
    /**
     * The number of placeholders in a text sets how many arguments a caller must pass. For
     * example, CANT_CREATE_DATA_TUNNEL needs two, and passing one makes String.format throw.
     */
    CANT_CREATE_DATA_TUNNEL("Cant create data tunnel: %1$s, %2$s"),
    CANT_GET_OBJCT_BY_KEY("Cant get objct by key"),
    CANT_GET_OBJ_BY_ID("Cant get obj by id: %1$s"),
    CANT_LOAD_DATA_TUNNEL_IP("Cant load data tunnel ip: %1$s, %2$s"),
    CONFIG_NOT_UPLOADED("Config not uploaded: %1$s"),
    CONFIG_UPLOADED("Config uploaded"),
    COULD_NOT_FIND_COMMAND_PARAMETER("Could not find command parameter: %1$s, %2$s"),
    ConfigurationSaved("Configuration saved: %1$s, %2$s"),
    DEVICE_HAS_SAME_FW_VERSION("Device has same fw version"),
    DomainUsed("Domain used: %1$s, %2$s"),
    EMPTY_VERSION("Empty version"),
    ERROR_WHILE_SYNCHRONIZATION("Error while synchronization"),
    ERR_WHILE_READING_FILE("Err while reading file"),
    ErrorWhileConfigurationSave("Error while configuration save: %1$s, %2$s"),
    FileNotFound("File not found: %1$s"),
    GENERIC_AP_INITIALIZED("Generic ap initialized: %1$s"),
    INVALID_VERSION_FORMAT_LOAD_FILE("Invalid version format load file"),
    InitLinkNotFoundByInitLinkKeys("Init link not found by init link keys"),
    LAUNCH_REASON("Launch reason: %1$s"),
    LOG_DOESNT_EXIST("Log doesnt exist"),
    LOG_FOR_DIRECTORY_DOESNT_EXIST("Log for directory doesnt exist"),
    MAC_ADDR_DESCR("Mac addr descr"),
    MAC_ADDR_LABEL("Mac addr label"),
    MAC_RECEIVING_TIMEOUT("Mac receiving timeout: %1$s"),
    NOT_IMPLEMENTED("Not implemented"),
    NO_METHOD_SPECIFIED("No method specified: %1$s"),
    NO_OBJECT_HANDLER_FOR_OBJ_F("No object handler for obj: %1$s, %2$s"),
    NO_OBJECT_HANDLER_FOR_TYPE_F("No object handler for type: %1$s"),
    NO_RESULTS_FOR_OBJECT("No results for object: %1$s"),
    /**
     * NO_SYNC has no placeholder while NO_SYNC_F takes one. Callers must pick the constant that
     * matches the number of arguments they pass.
     */
    NO_SYNC("No sync"),
    NO_SYNC_F("No sync: %1$s"),
    NO_SYNC_PORT_NAME("No sync port name: %1$s"),
    NO_UNITS_F("No units: %1$s"),
    NUMBER_FORMAT_EXC("Number format exc"),
    NotImplConfigurationSave("Not impl configuration save: %1$s, %2$s, %3$s"),
    OBJECT_BY_MAC_NOT_FOUND("Object by mac not found: %1$s"),
    /**
     * PROCESS_ALRADY_RUNNING takes three arguments, for example x, y, z giving "Process alrady
     * running: x, y, z".
     */
    PROCESS_ALRADY_RUNNING("Process alrady running: %1$s, %2$s, %3$s"),
    RELOAD_TREE_PROCESS("Reload tree process"),
    RELOAD_TREE_PROCESS_FAILED("Reload tree process failed: %1$s"),
    RELOAD_TREE_PROCESS_START("Reload tree process start"),
    RELOAD_TREE_PROCESS_SUCCESS("Reload tree process success: %1$s"),
    RESET_TO_DEF_TASK_FINISH_MESSAGE("Reset to def task finish message"),
    RESET_TO_DEF_TASK_START_MESSAGE("Reset to def task start message"),
    RESET_TO_DEF_TASK_TO_CANCELED_MESSAGE("Reset to def task to canceled message"),
    RESET_TO_DEF_TASK_TO_CONTINUE_MESSAGE("Reset to def task to continue message"),
    RESET_TO_DEF_TITLE_MESSAGE("Reset to def title message"),
    RSYNC_WITHOUT_ERRORS("Rsync without errors"),
    SELECT_ACTIVE_FW_SUCCESS("Select active fw success"),
    SNMP_GENERAL_ERROR("Snmp general error"),
    SWITCH_TO_ALTERNATIVE_FW_FINISH_MESSAGE("Switch to alternative fw finish message"),
    SWITCH_TO_ALTERNATIVE_FW_TASK_FAILED_MESSAGE("Switch to alternative fw task failed message"),
    SWITCH_TO_ALTERNATIVE_FW_TASK_FINISH_MESSAGE("Switch to alternative fw task finish message"),
    SWITCH_TO_ALTERNATIVE_FW_TASK_TO_CONTINUE_MESSAGE("Switch to alternative fw task to continue message"),
    SWITCH_TO_ALTERNATIVE_FW_TITLE_MESSAGE("Switch to alternative fw title message"),
    TOO_MANY_OBJECT_BY_MAC_FOUND("Too many object by mac found: %1$s"),
    UNKNOWN_DEVICE_TYPE("Unknown device type"),
    UNKNOWN_OID("Unknown oid: %1$s"),
    UNKNOWN_VERSION_NEED_SYNC("Unknown version need sync"),
    UNSUPPORTED_TYPE("Unsupported type: %1$s"),
    USER_ERROR_ADD("User error add: %1$s, %2$s"),
    USER_ERROR_DELETE("User error delete: %1$s, %2$s"),
    USER_PARAMETERS_ERROR_SET("User parameters error set: %1$s, %2$s"),
    USER_PARAMETERS_SUCCESSFULLY_SET("User parameters successfully set: %1$s"),
    USER_PASSWORD_ERROR_SET("User password error set: %1$s, %2$s"),
    USER_PASSWORD_SUCCESSFULLY_SET("User password successfully set: %1$s"),
    USER_SUCCESSFULLY_ADD("User successfully add: %1$s"),
    USER_SUCCESSFULLY_DELETE("User successfully delete: %1$s"),
    WRONG_MAC("Wrong mac: %1$s"),
    WRONG_OID("Wrong oid: %1$s"),
    size_calc_error("Size calc error"),
    summary_total("Summary total"),
    total("Total"),
    INVALID_VERSION_FORMAT("Invalid version format");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    SystemLanguageLabel(String defName) {
        this.defName = defName;
        // Copying defName into name gives every label its English text until initAllLabels
        // replaces it.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Arguments are filled by position into the current text, translated or not. A constant
        // without placeholders, such as CONFIG_UPLOADED, returns its text unchanged and ignores
        // any arguments.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // The varargs overload is chosen only when arguments are given. getName() with none goes
        // to the plain getter and returns placeholders unformatted.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (SystemLanguageLabel label : values()) {
            // The built-in text is passed along with the label. Each label is updated separately,
            // so concurrent readers may see a mix of old and new texts while this loop runs.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
