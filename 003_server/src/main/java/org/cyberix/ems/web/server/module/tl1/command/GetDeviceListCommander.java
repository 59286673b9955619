/*
 * RTRV-NE-LIST handler that walks the current SNMP objects of the tree container, keeps those
 * matching an optional type filter, and returns one sanitized line per device, split into messages
 * of at most 50 lines.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * RTRV-NE-LIST: lists the devices of the tree, one line per device
 * ({@code Name=..,IP=..,Type=..,Subtype=..,Status=..}). A TID (device type) filters the list.
 */
public class GetDeviceListCommander extends Tl1Commander {

    /**
     * No block is mandatory and no TID is accepted; the type filter is read from the AID.
     */
    public GetDeviceListCommander() {
        super(false, false, false);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        List<String> lines = new ArrayList<>();
        // A blank AID means no filter; otherwise matching ignores case, so an AID of olt matches
        // type OLT.
        String typeFilter = aid == null || aid.trim().isEmpty() ? null : aid.trim();
        for (SnmpObj obj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
            if (typeFilter != null && !typeFilter.equalsIgnoreCase(obj.getType())) {
                continue;
            }
            // Every text value goes through responseDataValidator; the status is appended as it
            // is.
            lines.add("Name=" + responseDataValidator(obj.getName())
                    + ",IP=" + responseDataValidator(obj.getIpAddress())
                    + ",Type=" + responseDataValidator(obj.getType())
                    + ",Subtype=" + responseDataValidator(obj.getSubtype())
                    + ",Status=" + obj.getDeviceStatus());
        }
        List<Tl1Message> result = new ArrayList<>();
        // 120 matching devices yield three messages of 50, 50 and 20 lines; no matching device
        // yields one COMPLD with no data.
        createResponse(result, lines, tid, ctag);
        return result;
    }
}
