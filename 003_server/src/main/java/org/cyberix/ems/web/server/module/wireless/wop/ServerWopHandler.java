/*
 * Supplies the wireless handler for WOP devices: it passes its own name to the shared wireless
 * base handler and returns a fresh WopObj whenever the base asks for a new tree object.
 */
package org.cyberix.ems.web.server.module.wireless.wop;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.wop.WopObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;

@SuppressWarnings("all")
public class ServerWopHandler extends ServerWirelessHandler {
    public ServerWopHandler() throws CyberixException {
        super("ServerWopHandler");
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new WopObj();
    }
}
