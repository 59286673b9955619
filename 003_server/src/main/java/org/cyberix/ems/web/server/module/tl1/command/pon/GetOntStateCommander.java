/*
 * Answers a TL1 request for the state of one ONT. It finds the OLT by the TID, checks the serial
 * number given in the AID, and optionally narrows the search to one slot taken from the data
 * block. It then looks the ONT up in the device's state list by serial and returns its fields as
 * name/value pairs through createResponseList. Every failure is rethrown as a CyberixException
 * whose text starts with the slot prefix and the serial number.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * RTRV-ONT-STATE: the state of one ONT (AID = serial number, data may hold Slot=..).
 */
public class GetOntStateCommander extends Tl1Commander {

    public GetOntStateCommander() {
        super(true, true, true);
        moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag,
            String tid, String aid, String data) throws CyberixException {
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<>();
        try {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            serialValidate(aid);
            checkPonDevice(snmpObj);
            autoSyncDevice(snmpObj, session, true);
            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;
            // The data block "Slot=2,X=1" becomes "Slot=2\nX=1", so the properties parser reads
            // one key per line; null data gives empty properties.
            Properties props = data == null ? new Properties() : Convert.str2props(data.replace(',', '\n'));
            // The second argument is false only for MA4000 devices.
            int slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            // A negative slot number means no slot was given, and the whole device is searched.
            if (slotNumber > -1) {
                slotInfo = String.format("Slot=%d, ", slotNumber);
                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
            }
            OntCommonObj ont = ponObj.getOntFromStateListByMAC(aid);
            if (ont == null) {
                throw new MessageException(Convert.concatObj("ONT '", aid, "' is not active on '", tid, "'."));
            }
            List<CyberixPair<String, String>> props2 = new ArrayList<>();
            // Colons are stripped from the ONT name, so "AB:CD:01" is reported as "ABCD01".
            props2.add(new CyberixPair<>("SerialNumber", ont.getName().replace(":", "")));
            props2.add(new CyberixPair<>("Channel", String.valueOf(ont.getStateTreeId())));
            props2.add(new CyberixPair<>("Id", String.valueOf(ont.getStateId())));
            props2.add(new CyberixPair<>("State", String.valueOf(ont.getState())));
            props2.add(new CyberixPair<>("OntType", String.valueOf(ont.getOntType())));
            props2.add(new CyberixPair<>("FwRevision", String.valueOf(ont.getFwRevision())));
            props2.add(new CyberixPair<>("HwVersion", String.valueOf(ont.getHwVersion())));
            props2.add(new CyberixPair<>("RSSI", String.valueOf(ont.getRSSI())));
            props2.add(new CyberixPair<>("LastActive", String.valueOf(ont.getLastActive())));
            props2.add(new CyberixPair<>("HaveConfig", String.valueOf(ont.isHaveConfig())));
            createResponseList(responseList, props2, tid, ctag);
        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, slotInfo, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException ee) {
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        }
        return responseList;
    }
}
