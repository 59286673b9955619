/*
 * Handles PP4X firmware actions for one device: choosing the image a unit boots after reboot,
 * rebooting selected units, and confirming firmware after reboot. The command must carry a
 * SelectActiveFirmwarePP4XFunction, and its object id gives the SNMP parameters. Unit numbers from
 * the function are zero-based and are sent to the handler as number + 1. Selecting firmware also
 * stores the session id as special content on the device object in TreeContainer under a
 * unit-specific key. Any earlier content under the three keys is removed first.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.SelectActiveFirmwarePP4XFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000FirmwareInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class SelectActiveFirmwareCommander extends SnmpHandlerCommander<SnmpPP4X> {


    /**
     * Обобщенный конструктор.
     *
     * @param snmpHandler обработчик протокола SNMP.
     */
    public SelectActiveFirmwareCommander(SnmpPP4X snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            // After the loop this holds the role of the last firmware entry, and it is used only
            // when a single unit is selected.
            Pp4xRole oneRole = null;

            if (command.getFunction() == null || !(command.getFunction() instanceof SelectActiveFirmwarePP4XFunction)) {
                throw new MessageException("Function not found");
            }

            String action = command.getAction();
            SelectActiveFirmwarePP4XFunction function = (SelectActiveFirmwarePP4XFunction) command.getFunction();
            Integer objId = function.getObjId();

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);
            getSessionType(command);

            if (action.equals("SELECT_ACTIVE_FIRMWARE_PP4X")) {

                Ma4000FirmwareInfo firmware = function.getFirmware();

                // The unit id and image number are logged before anything is changed on the
                // device.
                logger.info("objId=%d, unit=%d, image=%d", objId, firmware.getUnitId().getNumber(), firmware.getImageNumb());

                // create special tree content item for event handler
                setActiveFirmwareHandler(command.getSessionId(), objId, firmware.getUnitId().getNumber());

                // The zero-based unit becomes the handler's one-based unit, so unit 0 is sent as
                // 1.
                getSnmpHandler().setActiveFirmwareAfterReboot(
                        snmpParams,
                        firmware.getUnitId().getNumber() + 1,
                        firmware.getImageNumb() // this is not firmware.getNumber() !
                );

                // Holds the request thread for five seconds before returning; an interrupt here is
                // wrapped by the generic catch.
                Thread.sleep(5000);

            } else if (action.equals("REBOOT_PP4X_SELECTED")) {

                logger.info("Reboot. snmpParams = %s", snmpParams);
                // Keyed by unit number, so repeated entries for one unit collapse into one, and
                // the last role wins.
                TreeMap<Integer, Pp4xRole> roles = new TreeMap<Integer, Pp4xRole>();
                for (Ma4000FirmwareInfo fi : function.getFirmwares()) {
                    oneRole = fi.getPp4xRole();
                    roles.put(fi.getUnitId().getNumber(), fi.getPp4xRole());
                }

                logger.info("list = %s; oneRole = %s; roles = %s", function.getFirmwares(), oneRole, roles);

                // A single unit with a known role is rebooted by role on a background thread, and
                // the command returns without waiting. Zero units, two or more units, or a null
                // role reboot the whole device instead. For example, units 0 and 1 give size 2 and
                // a device reboot.
                if (roles.size() == 1 && oneRole != null) {
                    logger.info("Reboot only one unit = %s", oneRole);
                    RebootPP4X rebootPP4X = new RebootPP4X(getSnmpHandler(), snmpParams, oneRole);
                    rebootPP4X.start();
                } else {
                    getSnmpHandler().setRebootDevice(snmpParams, null);
                }

            } else if (action.equals("CONFIRM_PP4X_SELECTED")) {

                // The set drops duplicates and sorts the units, so units 1, 0, 1 are confirmed as
                // 1 then 2.
                TreeSet<Integer> units = new TreeSet<Integer>();
                for (Ma4000FirmwareInfo fi : function.getFirmwares()) {
                    units.add(fi.getUnitId().getNumber());
                }

                for (int i : units) {
                    getSnmpHandler().confirmFirmwareAfterReboot(snmpParams, i + 1);
                }

            } else {
                throw new MessageException("Unknown command ", action);
            }
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, "System error: ", e);
        }

        logger.debug("Finish");
    }

    /**
     * Devices with version 3 or higher use one key for any unit. Older devices map unit 0 to UNIT1
     * and unit 1 to UNIT2. Any other unit returns after the removals without storing anything. The
     * object must be an MA4000Obj, or the cast fails.
     */
    private void setActiveFirmwareHandler(String sessionId, Integer objId, Integer unit) throws CyberixException {
        TreeContainer.getInstance().removeSpecialTreeObjContent(objId, "FW_SELECT_USER_PROP_UNIT1");
        TreeContainer.getInstance().removeSpecialTreeObjContent(objId, "FW_SELECT_USER_PROP_UNIT2");
        TreeContainer.getInstance().removeSpecialTreeObjContent(objId, "FW_SELECT_USER_PROP_UNIT_ANY");

        MA4000Obj ma4000 = (MA4000Obj) (TreeContainer.getInstance().getObjectById(objId));
        Version version = ma4000.getRealVersion();

        String name;
        if (version.getVersionNumber() >= 3) {
            name = "FW_SELECT_USER_PROP_UNIT_ANY";
        } else {
            if (unit < 0 || unit > 1) {
                return;
            } else if (unit == 0) {
                name = "FW_SELECT_USER_PROP_UNIT1";
            } else {
                name = "FW_SELECT_USER_PROP_UNIT2";
            }

        }

        TreeContainer.getInstance().addSpecialTreeObjContent(objId, name, sessionId);
        // Reads the value back from the container, so the log shows what was actually stored.
        LogWriter.l.debug("Special content saved for Obj=%d Name=%s Value=%s",
                objId,
                name,
                TreeContainer.getInstance().getSpecialTreeObjContent(objId, name)
        );
    }

}
