/*
 * Dispatches on the command's action string to link firmware with profiles or hardware versions,
 * or to remove such links, all through FirmwareStorage. Before branching, every command is flagged
 * for logging in ACS mode. Each recognised branch then fills the function as an audit record with
 * a default description, edit entries and an ADD or DELETE type. An unrecognised action changes
 * nothing in storage and sets no log type. The action must be non-null, since equals is called on
 * it.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.HwFwProfileMapFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;

/**
 * Обработчик команд маппинга связки Firmware, хардверсий и профилей.
 * 
 * 
 */
public class FwHwProfileMapHandler extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        String action = command.getAction();
        HwFwProfileMapFunction function =
                (HwFwProfileMapFunction) command.getFunction();

        command.setNeedLogs(true);
        function.setMode(LogsMode.ACS);

        if (action.equals("ADD_PROFILE_TO_FIRMWARE")) {
            Collection<Integer> idList = function.getIdList();

            // The conflict check runs only when a non-empty id list is supplied. With a null or
            // empty list the profile is added without any check.
            if (idList != null && !idList.isEmpty()) {
                boolean b = FirmwareStorage.getInstance().checkAddProfile2Fw(
                        function.getFirmwareId(),
                        function.getProfileId(),
                        function.getIdList(), logger);

                // A true result from the check means the link is refused. A MessageException with
                // a localized text is thrown, and addProfile2Fw is never reached.
                if (b) {
                    throw new MessageException(Msg.getMessage("acs.server.profilemap.notableaddprofile"));
                }
            }

            FirmwareStorage.getInstance().addProfile2Fw(
                    function.getFirmwareId(),
                    function.getProfileId(), logger);
            
            // The description defaults to a localized text with the firmware id, and only when the
            // caller set none.
            if (function.getDescription() == null) {
                function.setDescription(Msg.getMessage("acs.server.profilemap.addprofiletofw",
                        function.getFirmwareId()));
            }
            
            function.addEdit("ProfileId", null, function.getProfileId());
            function.setType(LogsFunction.ADD);
        } else if (action.equals("ADD_HARDWARE_TO_FIRMWARE")) {
            Collection<Integer> idList = function.getIdList();

            if (idList != null && !idList.isEmpty()) {
                boolean b = FirmwareStorage.getInstance().checkAddHardware2Fw(
                        function.getFirmwareId(),
                        function.getHardwareId(),
                        function.getIdList(), logger);

                // As with profiles, a true check result stops the hardware link before it is
                // stored.
                if (b) {
                    throw new MessageException(Msg.getMessage("acs.server.profilemap.notaddhardware"));
                }
            }

            FirmwareStorage.getInstance().addHardware2Fw(
                    function.getFirmwareId(),
                    function.getHardwareId(), logger);

            if (function.getDescription() == null) {
                function.setDescription(Msg.getMessage("acs.server.profilemap.addhwtofw",
                        function.getFirmwareId()));
            }
            
            function.addEdit("HardwareId", null, function.getHardwareId());
            function.setType(LogsFunction.ADD);
        } else if (action.equals("DELETE_HARDWARES_FROM_FIRMWARE")) {
            // Removes each hardware id in the list from this firmware. The list must be non-null,
            // because the loop below iterates over it.
            FirmwareStorage.getInstance().deleteHardwaresFromFw(
                    function.getFirmwareId(),
                    function.getIdList(), logger);

            if (function.getDescription() == null) {
                function.setDescription(Msg.getMessage("acs.server.profilemap.removehwfromfw",
                        function.getFirmwareId()));
            }
            
            // Adds one audit entry per removed id: for example, ids 3 and 7 give two HardwareId
            // edits with null old values.
            for (Integer id : function.getIdList()) {
                function.addEdit("HardwareId", null, id);
            }
            function.setType(LogsFunction.DELETE);
        } else if (action.equals("DELETE_PROFILES_FROM_FIRMWARE")) {
            // Follows the same pattern as the hardware removal, but records ProfileId entries
            // instead.
            FirmwareStorage.getInstance().deleteProfilesFromFw(
                    function.getFirmwareId(),
                    function.getIdList(),
                    logger);
 
            if (function.getDescription() == null) {
                function.setDescription(Msg.getMessage("acs.server.profilemap.removeprofilesfromfw",
                        function.getFirmwareId()));
            }

            for (Integer id : function.getIdList()) {
                function.addEdit("ProfileId", null, id);
            }
            function.setType(LogsFunction.DELETE);
        }
    }
}
