/*
 * Answers a TL1 request for the properties of one ONT, identified by the serial number in the
 * access id. Request data is parsed into properties only so Tl1Tools can read an optional slot
 * from them. Once the OLT is found, checked and synced, the ONT must exist on the device or its
 * slot. A GET_ACS_ONT_PROPERTIES command is then dispatched, and its name/value items become the
 * response list. The flow matches the direct-parameter command, except that no parameter names are
 * sent.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class GetOntPropertiesCommander extends Tl1Commander
{
    public GetOntPropertiesCommander()
    {
        super(true, true, false);
        this.moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data)
            throws CyberixException
    {
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<>();

        try
        {

            Properties cmdProps;

            if (data != null)
            {
                // "Slot=2,X=1" becomes two lines so str2props can read them as separate
                // properties; null data gives an empty set.
                data = data.replace(',', '\n');
                //Parse input data to properties
                cmdProps = Convert.str2props(data);
            }
            else
                cmdProps = new Properties();

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");

            //Validate serial number
            serialValidate(aid);

            checkPonDevice(snmpObj);

            //Initialize pon objects and sync
            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;
            autoSyncDevice(snmpObj, session, true);

            //Get slot number
            int slotNumber = Tl1Tools.getSlotNumber(cmdProps, !(ponObj instanceof MA4000Obj));

            //No slot given: check the ONT on the device itself
            if (slotNumber < 0)
                checkOntExist(ponObj, aid);

            //Get objects by slot
            else
            {
                // Set before the lookup so that a failure in getPonDeviceBySlot or checkOntExist
                // is reported with this slot.
                slotInfo = String.format("Slot=%d, ", slotNumber);
                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
                checkOntExist(ponObj, aid);
            }

            // Retrieve props value
            List<PropItem> buffer = retrieveData(snmpObj, ponObj, session, message, aid);

            List<CyberixPair<String, String>> props = createProps(buffer);

            // Build response
            createResponseList(responseList, props, tid, ctag);
        }
        catch (MsgKeyException mke)
        {
            throw new CyberixException(mke, slotInfo, " SerialNumber=", aid, ". ", mke.getDefMessage());
        }
        catch (CyberixException ee)
        {
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        }
        catch (Exception e)
        {
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        }

        return responseList;
    }

    /**
     * The command carries only the serial number and the OLT's object id, with no list of names.
     * It is sent to the slot-resolved ponObj, and the first element of the response is read as the
     * property list.
     */
    private List<PropItem> retrieveData(SnmpObj snmpObj, PonDeviceObj ponObj, Tl1Session session, Tl1InputMessage message,
            String ontSerial) throws Exception
    {
        Command command = new Command(GPonAction.GET_ACS_ONT_PROPERTIES.toString(), ponObj.getFullObjType(), session.getUser(), session.getId());
        OntFunction function = new OntFunction();
        function.setSerialNumber(ontSerial);
        function.setObjId(snmpObj.getId());
        command.setFunction(function);
        command.setUseEnLang(true);

        Response response = Server.getInstance().getObjectHandlerManager().handleCommand(ponObj, command, LogWriter.tl1);
        List<PropItem> result = (List<PropItem>) response.get(0);

        return result;
    }


    /**
     * Keeps the handler's item order; an empty container gives an empty list.
     */
    private List<CyberixPair<String, String>> createProps(List<PropItem> container)
    {
        List<CyberixPair<String, String>> result = new ArrayList<>();
        // Iterate over container and create list

        for (PropItem item : container)
        {
            CyberixPair<String, String> pair = new CyberixPair<>(item.getName(), item.getValue());
            result.add(pair);
        }
        return result;
    }
}
