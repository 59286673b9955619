/*
 * Answers the list of CPEs for a CPE list reload, choosing its source from the type of the
 * command's function. The first branch that applies wins: explicit CPEs looked up again by serial
 * number, then a search by serial number, OUI and product class, then every CPE of the function's
 * hardware class. The result always goes back as the response parameter, possibly empty.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

/**
 * Reloads the CPE list (CPE_LIST_RELOAD): the stored state of the CPEs of a CPE list, the CPEs found by
 * serial number (OUI, product class), or all CPEs of the hardware class of the function.
 */
public class GetCpeListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        List<CpeItem> result = new ArrayList<>();
        // The checks run in this order, so a CpeListFunction with a null list falls through to the
        // later branches.
        if (command.getFunction() instanceof CpeListFunction f && f.getCpeList() != null) {
            for (CpeItem cpe : f.getCpeList()) {
                CpeItem stored = CpeStorage.getCpeBySerial(cpe.getSerialNo(), null, logger);
                // CPEs whose serial number is no longer stored are dropped without any error.
                if (stored != null) {
                    result.add(stored);
                }
            }
        } else if (command.getFunction() instanceof GetCpeFunction f && f.getSerialNumber() != null) {
            result.addAll(AcsDbManager.searchCpe(f.getSerialNumber(), f.getManufacturerOUI(), f.getProductClass()));
        } else if (command.getFunction() instanceof AcsFunction f && f.getCpeClass() != null) {
            // The WHERE fragment's placeholder is bound to the class id.
            result.addAll(CpeStorage.getCpeList("h.hwc_id = ?", f.getCpeClass().getId()));
        } else {
            // Reached when no branch applies, so the client gets a message rather than an empty
            // list.
            throw new MessageException("Не задан HWC!");
        }
        response.setParam(result);
    }
}
