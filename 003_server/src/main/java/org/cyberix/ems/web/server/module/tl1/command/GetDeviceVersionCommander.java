/*
 * RTRV-NE-VERSION handler that finds a device by the name given as TID, syncs it when it is not
 * yet synchronized, and answers one line with its type, subtype and version.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * RTRV-NE-VERSION: answers the firmware version of the device named by the TID (the device is
 * synchronized first when needed).
 */
public class GetDeviceVersionCommander extends Tl1Commander {

    /**
     * The TID is mandatory, so the base handle rejects a blank one before the name lookup.
     */
    public GetDeviceVersionCommander() {
        super(true, false, false);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByName(tid);
        // An unknown name throws a MessageException naming the device, before any sync is tried.
        checkNull(obj, "Unable to find device by name '", tid, "'.");
        // Runs before the line is built, so the fields are read after any sync.
        autoSyncDevice(obj, session);
        List<String> lines = new ArrayList<>();
        // A null real version leaves Version empty.
        lines.add("Type=" + responseDataValidator(obj.getType())
                + ",Subtype=" + responseDataValidator(obj.getSubtype())
                + ",Version=" + (obj.getRealVersion() == null ? "" : responseDataValidator(obj.getRealVersion().toString())));
        List<Tl1Message> result = new ArrayList<>();
        createResponse(result, lines, tid, ctag);
        return result;
    }
}
