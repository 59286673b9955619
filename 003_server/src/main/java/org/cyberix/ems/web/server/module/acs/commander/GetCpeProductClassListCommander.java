/*
 * Answers the product class names stored for one manufacturer OUI, or, when none is given, for
 * every known OUI. Each call to loadProductClassList appends into the same result list, which goes
 * back as one response parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

/**
 * Product classes known to the ACS (GET_PRODUCT_CLASS_LIST), of one manufacturer OUI when the function names it.
 */
@SuppressWarnings("unused")
public class GetCpeProductClassListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        List<String> result = new ArrayList<>();
        // Functions other than GetCpeFunction give no OUI and so take the all-manufacturers
        // branch.
        String oui = command.getFunction() instanceof GetCpeFunction f ? f.getManufacturerOUI() : null;
        // An empty OUI string counts as absent, just like null.
        if (oui != null && !oui.isEmpty()) {
            CpeHardwareClassStorage.getInstance().loadProductClassList(result, oui);
        } else {
            // The lists for all OUIs are appended one after another into result; nothing here
            // removes a product class name that appears under two OUIs.
            for (String each : CpeHardwareClassStorage.getInstance().loadManufacturerOuiList()) {
                CpeHardwareClassStorage.getInstance().loadProductClassList(result, each);
            }
        }
        response.addParam(result);
    }
}
