/*
 * Resolves the TID of a TL1 command to a device object in the server tree and passes it to a
 * subclass, which runs the stored action on it. handleCommand looks the device up by name, and
 * checkNull fails the command when no device has that name. Only after that does it call
 * handleSetCommand, so subclasses always receive a device that was found.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Base of the TL1 commanders that run a server action on the device named by the TID.
 */
public abstract class Tl1SetCommander extends Tl1Commander {

    /**
     * The server action name given by the subclass. Subclasses read it through getAction when they
     * build the XML file name and the command.
     */
    private final String action;

    /**
     * @param action the server action that the command runs
     */
    protected Tl1SetCommander(boolean mandatoryTid, boolean mayUseTid, boolean mandatoryAid, String action) {
        super(mandatoryTid, mayUseTid, mandatoryAid);
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        SnmpObj tidObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
        // An unknown TID ends the command here with the name in the message.
        checkNull(tidObj, "Unable to find device by name '", tid, "'.");
        return handleSetCommand(session, message, tidObj);
    }

    /**
     * Runs the command on the device.
     */
    protected abstract Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message,
            SnmpObj tidObj) throws CyberixException;
}
