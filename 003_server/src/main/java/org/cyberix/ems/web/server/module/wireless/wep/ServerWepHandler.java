/*
 * Supplies the wireless handler for WEP devices: it passes its own name to the shared wireless
 * base handler and returns a fresh WepObj whenever the base asks for a new tree object.
 */
package org.cyberix.ems.web.server.module.wireless.wep;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;

@SuppressWarnings("all")
public class ServerWepHandler extends ServerWirelessHandler {
    public ServerWepHandler() throws CyberixException {
        super("ServerWepHandler");
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new WepObj();
    }
}
