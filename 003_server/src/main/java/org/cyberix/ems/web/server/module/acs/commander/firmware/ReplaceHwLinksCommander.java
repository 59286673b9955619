/*
 * Replaces the set of hardware entries linked to one firmware with the id list the request
 * carries, by clearing every link of that firmware in FirmwareStorage and then inserting the new
 * ones.
 */
package org.cyberix.ems.web.server.module.acs.commander.firmware;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.HwFwProfileMapFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class ReplaceHwLinksCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger $log) throws CyberixException {
        HwFwProfileMapFunction function = null;
        try {
            function = command.getFunction();

            int fwId = function.getFirmwareId();
            Collection<Integer> idList = function.getIdList();

            // The delete runs first, so ids left out of idList lose their link and the insert
            // starts from no links for fwId.
            FirmwareStorage.getInstance().deleteAllHardwaresFromFw(fwId, $log);
            FirmwareStorage.getInstance().insertHardwares2Fw(fwId, idList, $log);
        } catch(CyberixException se) {
            throw se;
        } catch (Exception e) {
            $log.error(Convert.concatObj("error. function = ", function), e);
            throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.replacehwforfirmware"), e);
        }
    }
}
