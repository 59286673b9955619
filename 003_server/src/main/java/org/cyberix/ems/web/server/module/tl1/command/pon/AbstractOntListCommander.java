/*
 * Lists the ONT state entries of a PON OLT named by the TID as TL1 response lines, and the
 * subclass's accept decides which entries appear. The OLT is found by name, checked to be a PON
 * device and synced when needed, and the optional AID picks a slot. For an MA4000 the entries of
 * all its PLC8 slots are gathered; otherwise the device's own global list is used. Each accepted
 * entry becomes one key=value line.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Base of the TL1 commands that list the ONT states of an OLT (AID = slot, optional). Each line
 * is {@code SerialNumber=..,[Slot=..,]Channel=..,Id=..,State=..}.
 */
public abstract class AbstractOntListCommander extends Tl1Commander {

    protected AbstractOntListCommander() {
        // Only the TID is required; the AID may be absent.
        super(true, false, false);
        moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    /**
     * @return true when the ONT belongs in the list
     */
    protected abstract boolean accept(OntCommonObj ont);

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<>();
        try {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            checkPonDevice(snmpObj);
            // Runs before the slot lookup and before any state list is read.
            autoSyncDevice(snmpObj, session, true);
            // Here the slot comes from the AID itself, not from data properties, and the second
            // argument is always true.
            int slotNumber = Tl1Tools.getSlotNumber(aid, true);
            if (slotNumber > -1) {
                slotInfo = String.format("Slot=%d. ", slotNumber);
            }
            // The type of the result decides which branch below collects the entries.
            PonDeviceObj ponObj = Tl1Tools.getPonDeviceBySlot((PonDeviceObj) snmpObj, slotNumber);
            List<OntCommonObj> ontList = new ArrayList<>();
            if (ponObj instanceof MA4000Obj) {
                // Slots that are not PLC8Obj contribute nothing.
                for (Object slot : ((MA4000Obj) ponObj).getSlotCollection()) {
                    if (slot instanceof PLC8Obj) {
                        ontList.addAll(((PLC8Obj) slot).getGlobalNteStateList());
                    }
                }
            } else if (ponObj.getGlobalNteStateList() != null) {
                ontList.addAll(ponObj.getGlobalNteStateList());
            }
            // The Slot field is written only when the listed device is an MA4000 or a PLC8.
            boolean showSlot = ponObj instanceof MA4000Obj || ponObj instanceof PLC8Obj;
            List<String> lines = new ArrayList<>();
            for (OntCommonObj ont : ontList) {
                if (!accept(ont)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder(256);
                // Colons are dropped from the ONT name, so "AB:CD:12" is printed as "ABCD12".
                sb.append("SerialNumber=").append(ont.getName().replace(":", "")).append(',');
                if (showSlot) {
                    sb.append("Slot=").append(ont.getSlotNumber()).append(',');
                }
                sb.append("Channel=").append(ont.getStateTreeId()).append(',');
                sb.append("Id=").append(ont.getStateId()).append(',');
                // Only the state text passes through responseDataValidator; the other fields are
                // written as they are.
                sb.append("State=").append(responseDataValidator(String.valueOf(ont.getState())));
                lines.add(sb.toString());
            }
            createResponse(responseList, lines, tid, ctag);
        } catch (MsgKeyException mke) {
            // Every exception is rethrown as a CyberixException that starts with the slot info.
            // Unknown exceptions are labelled "System error".
            throw new CyberixException(mke, slotInfo, ". ", mke.getDefMessage());
        } catch (CyberixException ee) {
            throw new CyberixException(ee, slotInfo, ". ", ee.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, slotInfo, " System error: ", e.getMessage());
        }
        return responseList;
    }
}
