/*
 * Carries a user's GUI settings. Two maps give colours by string key, one for alerts and one for
 * syslog, a third gives sound types by key, and a collection holds the stored monitor parameters.
 * java.awt.Color is Serializable, which lets the colours be sent inside the request. Each setter
 * stores the given map or collection itself, and any of them may be left null.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.alert.AlertSoundType;
import org.cyberix.ems.web.common.command.Function;

/**
 * GUI settings of a user: alert and syslog colours, alert sounds and stored monitor parameters.
 */
public class GuiSettingsFunction extends Function {
    private static final long serialVersionUID = 1L;

    private Map<String, Color> colorAlertMap;
    private Map<String, Color> colorSyslogMap;
    private Map<String, AlertSoundType> soundMap;
    private Collection<EditParam<String>> monitorParams;

    public Map<String, Color> getColorAlertMap() {
        return colorAlertMap;
    }

    public void setColorAlertMap(Map<String, Color> colorAlertMap) {
        this.colorAlertMap = colorAlertMap;
    }

    public Map<String, Color> getColorSyslogMap() {
        return colorSyslogMap;
    }

    public void setColorSyslogMap(Map<String, Color> colorSyslogMap) {
        this.colorSyslogMap = colorSyslogMap;
    }

    public Map<String, AlertSoundType> getSoundMap() {
        return soundMap;
    }

    public void setSoundMap(Map<String, AlertSoundType> soundMap) {
        this.soundMap = soundMap;
    }

    public Collection<EditParam<String>> getMonitorParams() {
        return monitorParams;
    }

    public void setMonitorParams(Collection<EditParam<String>> monitorParams) {
        this.monitorParams = monitorParams;
    }

    /**
     * Prints every map in full, so the string grows with the number of keys set.
     */
    @Override
    public String toString() {
        return "GuiSettingsFunction{"
                + "colorAlertMap=" + colorAlertMap
                + ", colorSyslogMap=" + colorSyslogMap
                + ", soundMap=" + soundMap
                + ", monitorParams=" + monitorParams + "}";
    }
}
