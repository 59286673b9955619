/*
 * Supplies the wireless handler for WB devices: it passes its own name to the shared wireless base
 * handler and returns a fresh WbObj whenever the base asks for a new tree object.
 */
package org.cyberix.ems.web.server.module.wireless.wb;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.wb.WbObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;

@SuppressWarnings("all")
public class ServerWbHandler extends ServerWirelessHandler {
    public ServerWbHandler() throws CyberixException {
        super("ServerWbHandler");
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new WbObj();
    }
}
