/*
 * Answers a TL1 request for the ONT configuration list of one OLT named by the target id. The
 * handler finds the device in the tree, runs autoSyncDevice on it and resolves a slot from the
 * access id through Tl1Tools. It then gathers the global ONT configuration entries and builds one
 * text line per entry. createResponse wraps those lines into the response messages, and any
 * failure is rethrown as a CyberixException carrying the slot prefix. A main method feeds
 * createResponse with generated lines and prints the messages it produces.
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
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class GetOntCfgListCommander extends Tl1Commander
{
    public GetOntCfgListCommander()
    {
        super(true, false, false);
        this.moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    /**
     * Stand-alone driver with no device access: it builds 753 lines of four paramNN=data_N pairs,
     * each tagged with the loop index, and prints the text of every message that createResponse
     * builds for them.
     */
    public static void main(String[] args)
    {
        int size = 753;
        String oltName = "LTP-26.19";
        String ctag = "108";
        List<Tl1Message> responseList = new ArrayList<>();

        List<String> dataList = new ArrayList<>();

        GetOntCfgListCommander commander = new GetOntCfgListCommander();
        for (int i = 0; i < size; i++)
            dataList.add(Convert.concatObj("param01=", "data_1", i, ",param02=", "data_2", i, ",param03=", "data_3", i, ",param04=", "data_4", i));
        commander.createResponse(responseList, dataList, oltName, ctag);
        for (Tl1Message message : responseList)
            System.out.println(message.getText());
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data)
            throws CyberixException
    {
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<>();
        try
        {
            // The device is looked up by the TL1 target id; the same tid is echoed as the OLT name
            // in the response.
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            checkPonDevice(snmpObj);

            // The cast relies on checkPonDevice having accepted the object; a non-PON object
            // reaching it would raise ClassCastException, which the generic catch reports as a
            // system error.
            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;
            autoSyncDevice(snmpObj, session);

            //Check slot
            int slotNumber = Tl1Tools.getSlotNumber(aid, true);
            // slotInfo stays empty when no slot was parsed and for any exception thrown before
            // this point, so only later errors carry the "Slot=N. " prefix.
            if (slotNumber > -1)
                slotInfo = String.format("Slot=%d. ", slotNumber);
            // ponObj is replaced here, so the instanceof checks below test the slot-resolved
            // device, not necessarily the OLT found by name.
            ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);

            //Get corresponding objects
            List<OntCommonObj> ontList;
            // An MA4000 holds no entries of its own here; its list is the concatenation of every
            // PLC8 slot's entries in slot-collection order, and slots of other types are skipped.
            if (ponObj instanceof MA4000Obj)
            {
                MA4000Obj ma4000 = (MA4000Obj) ponObj;
                ontList = new ArrayList<>();
                for (PonDeviceObj ponDev : ma4000.getSlotCollection())
                    if (ponDev instanceof PLC8Obj)
                        ontList.addAll(ponDev.getGlobalNteConfigList());
            }
            else
                ontList = ponObj.getGlobalNteConfigList();

            // Evaluated after slot resolution, so the Slot field appears whenever the resolved
            // device is an MA4000 or a PLC8.
            boolean showSlot = ponObj instanceof MA4000Obj || ponObj instanceof PLC8Obj;
            // Build response
            List<String> list = createList(ontList, showSlot);
            createResponse(responseList, list, tid, ctag);
        }
        catch (MsgKeyException mke)
        {
            // Caught before CyberixException so that the default message text from getDefMessage
            // is reported for message-key errors.
            throw new CyberixException(mke, slotInfo, ". ", mke.getDefMessage());
        }
        catch (CyberixException ee)
        {
            throw new CyberixException(ee, slotInfo, ". ", ee.getMessage());
        }
        catch (Exception e)
        {
            // Any other exception, including runtime ones from the cast or the lookups, is wrapped
            // with a "System error" prefix so the handler only ever throws CyberixException.
            throw new CyberixException(e, slotInfo, " System error: ", e.getMessage());
        }

        return responseList;
    }

    /**
     * Turns each entry into one comma-separated line, in list order; an empty list gives an empty
     * result. Example: name "AB:CD:EF", slot 3, tree id 255, id 5 with showSlot gives
     * "SerialNumber=ABCDEF,Slot=3,Channel=disabled,Id=5".
     */
    private List<String> createList(List<OntCommonObj> ontList, boolean showSlot)
    {
        List<String> result = new ArrayList<>(ontList.size());
        for (OntCommonObj ont : ontList)
        {
            StringBuilder sb = new StringBuilder(4000);
            sb.append("SerialNumber");
            sb.append('=');
            // Colons are removed so the serial number appears as one unbroken token.
            sb.append(ont.getName().replace(":", ""));
            sb.append(',');
            if (showSlot)
            {
                sb.append("Slot");
                sb.append('=');
                sb.append(ont.getSlotNumber());
                sb.append(',');
            }
            sb.append("Channel");
            sb.append('=');
            // A tree id of 255 is printed as "disabled"; any other value is printed as its number.
            sb.append(ont.getCfgTreeId() == 255 ? "disabled" : ont.getCfgTreeId());
            sb.append(',');
            sb.append("Id");
            sb.append('=');
            sb.append(ont.getCfgId());

            result.add(sb.toString());
        }
        return result;
    }
}
