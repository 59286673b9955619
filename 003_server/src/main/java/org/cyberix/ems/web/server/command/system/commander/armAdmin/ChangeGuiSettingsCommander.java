/*
 * Stores GUI appearance settings sent by the client: alert colours and alert sounds keyed by event
 * priority, and Syslog colours keyed by Syslog priority. Each of the three maps is optional. For
 * every entry the key is parsed into its priority enum, and the value is written under a parameter
 * group: an update when ParamsStorage already holds a value for that priority, or an add when it
 * holds none. Monitor parameters are only logged, and nothing is put into the response.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.awt.Color;
import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertSoundType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.function.GuiSettingsFunction;
import org.cyberix.ems.web.common.syslog.SyslogPriority;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ParamsStorage;

/**
 * Класс, с помощью которого с сервера управляется настройками GUI. 
 * Можно устанавливать цвета событий, цвета сообщений Syslog и звуки событий.
 */
public class ChangeGuiSettingsCommander extends Commander {

  
    /** {@inheritDoc} */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        // This cast and the map reads happen before the try block, so a function of another type
        // fails with a ClassCastException that is not wrapped as a SystemErrorException.
        GuiSettingsFunction function = (GuiSettingsFunction) command.getFunction();
        Map<String, Color> colorAlertMap = function.getColorAlertMap();
        Map<String, Color> colorSyslogMap = function.getColorSyslogMap();
        Map<String, AlertSoundType> soundMap = function.getSoundMap();
        
        try {
            // Параметры мониторинга только выводятся в лог
            Collection<EditParam<String>> params = function.getMonitorParams();
            logger.debug("params = %s", params);
            // Редактируем настройки для сообщений
            if (colorAlertMap != null) {
                for (Map.Entry<String, Color>e : colorAlertMap.entrySet()) {
                    // Map keys must be exact EventPriority constant names. An unknown key makes
                    // valueOf throw, which ends the whole call with a SystemErrorException after
                    // the entries already handled have been passed to ParamsStorage.
                    EventPriority ep = EventPriority.valueOf(e.getKey());
                    Color newColor = e.getValue();
                    String existingValue = ParamsStorage.getParamValue("AlertColor", ep.name());
                    if (existingValue != null) {
                        // Colours are stored as the decimal text of the packed ARGB int from
                        // getRGB, so opaque pure red (0xFFFF0000) is saved as "-65536".
                        ParamsStorage.updateParamsValue("AlertColor", ep.name(), Integer.toString(newColor.getRGB()), true);
                    } else {
                        ParamsStorage.addParamValue("AlertColor", ep.name(), Integer.toString(newColor.getRGB()));
                    }
                }
            }
            // Редактируем настройки для сообщений Syslog
            if (colorSyslogMap != null) {
                for (Map.Entry<String, Color>e : colorSyslogMap.entrySet()) {
                    SyslogPriority ep = SyslogPriority.valueOf(e.getKey());
                    Color newColor = e.getValue();
                    // The same update-or-add pattern as for alert colours, under the SyslogColor
                    // group and with keys parsed as SyslogPriority names.
                    String existingValue = ParamsStorage.getParamValue("SyslogColor", ep.name());
                    if (existingValue != null) {
                        ParamsStorage.updateParamsValue("SyslogColor", ep.name(), Integer.toString(newColor.getRGB()), true);
                    } else {
                        ParamsStorage.addParamValue("SyslogColor", ep.name(), Integer.toString(newColor.getRGB()));
                    }
                }
            }
            // Редактируем настройли звуков
            if (soundMap != null) {
                for (Map.Entry<String, AlertSoundType> e : soundMap.entrySet()) {
                    EventPriority ep = EventPriority.valueOf(e.getKey());
                    AlertSoundType newSound = e.getValue();
                    String existingValue = ParamsStorage.getParamValue("AlertSound", ep.name());
                    if (existingValue != null) {
                        // Sounds are stored by AlertSoundType constant name rather than by a
                        // numeric value.
                        ParamsStorage.updateParamsValue("AlertSound", ep.name(), newSound.name(), true);
                    } else {
                        ParamsStorage.addParamValue("AlertSound", ep.name(), newSound.name());
                    }
                }
            }
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "System error. GUI param '", "AlertColor",
                    "' :\n", e);
        }
    }

}
