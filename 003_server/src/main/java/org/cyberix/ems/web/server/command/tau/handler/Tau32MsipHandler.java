/*
 * Describes a 32-port gateway: getMaxPortSize reports 32 and getPortList builds a new list of
 * PortParam objects, ignoring its argument.
 */
package org.cyberix.ems.web.server.command.tau.handler;

import java.util.LinkedList;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.module.tau.PortParam;

public class Tau32MsipHandler implements ITauHandler {

    @Override
    public int getMaxPortSize() {
        return 32;
    }

    @Override
    public List<PortParam> getPortList(FullNameObj type) {
        List<PortParam> result = new LinkedList<PortParam>();
        // Ports are numbered from 1, so the inclusive loop yields 1..32.
        for (int i = 1; i <= 32; i++) {
            PortParam portParam = new PortParam(i);
            result.add(portParam);
        }
        return result;
    }
}
