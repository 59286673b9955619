/*
 * Adds only a name constant and a factory to OptionInfo.
 */
package org.cyberix.ems.web.common.module.acs.info.options;

/**
 * An option of a hardware class.
 */
public class HwcOptionInfo extends OptionInfo {
    private static final long serialVersionUID = 1L;

    /** Name of the option that holds the script file of a hardware class. */
    public static final String SCRIPT_NAME = "script_name";

    /**
     * The script file option of a hardware class.
     */
    public static HwcOptionInfo createScriptNameOption(int hwcId, String scriptName) {
        // Each call builds a new option with the fixed name; hwcId and scriptName are stored
        // unchecked, so a null or empty script name passes through.
        HwcOptionInfo result = new HwcOptionInfo();
        result.setHwcId(hwcId);
        result.setName(SCRIPT_NAME);
        result.setValue(scriptName);
        return result;
    }
}
