/*
 * Answers a TL1 request that reads named parameters directly from one ONT, identified by the
 * serial number in the access id. Comma-separated request data is parsed into properties: their
 * names list the parameters wanted, and Tl1Tools reads an optional slot from them. After the OLT
 * is found, checked and synced, the ONT must exist on the device or on its slot. A
 * GET_ACS_ONT_DIRECT_PARAMETERS command is then dispatched through the server's object handler
 * manager, and the returned name/value items become the response list.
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

public class GetOntDirectCommander extends Tl1Commander
{
    public GetOntDirectCommander()
    {
        super(true, true, true);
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
                // Commas become line breaks so that "A=1,B=2" parses as two properties, A and B. A
                // value therefore cannot contain a comma, and null data yields an empty property
                // set.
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
            // This call passes an extra true to autoSyncDevice, unlike the list commands, which
            // use the two-argument form.
            autoSyncDevice(snmpObj, session, true);

            //Get slot number
            int slotNumber = Tl1Tools.getSlotNumber(cmdProps, !(ponObj instanceof MA4000Obj));

            //No slot given: check the ONT on the device itself
            if (slotNumber < 0)
                checkOntExist(ponObj, aid);

            //Get objects by slot
            else
            {
                // Written before the slot lookup, so an error from getPonDeviceBySlot or
                // checkOntExist is already reported with this slot.
                slotInfo = String.format("Slot=%d, ", slotNumber);
                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
                checkOntExist(ponObj, aid);
            }

            // Retrieve props value
            List<PropItem> buffer = retrieveData(snmpObj, ponObj, session, aid, cmdProps, message);

            List<CyberixPair<String, String>> props = createProps(buffer);

            // Build response
            createResponseList(responseList, props, tid, ctag);
        }
        catch (MsgKeyException mke)
        {
            // Every branch names the serial number from aid; slotInfo is empty if the failure came
            // before a slot was resolved.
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
     * Only the property names are used; any values given in the request are dropped, so "Name=x"
     * and "Name=" ask for the same parameter. Names come from stringPropertyNames, a set, so the
     * order of the reply follows the handler's returned list rather than the request.
     */
    private List<PropItem> retrieveData(SnmpObj snmpObj, PonDeviceObj ponObj, Tl1Session session, String ontSerial, Properties props,
            Tl1InputMessage message) throws Exception
    {
        //Collect requested parameter names

        List<PropItem> buffer = new ArrayList<>();

        for (String name : props.stringPropertyNames())
            buffer.add(new PropItem(name));

        Command command = new Command(GPonAction.GET_ACS_ONT_DIRECT_PARAMETERS.toString(), ponObj.getFullObjType(), session.getUser(), session.getId());
        OntFunction function = new OntFunction();
        function.setSerialNumber(ontSerial);
        function.setObjId(snmpObj.getId());
        // The same buffer of named PropItems is attached to the function as the list of parameters
        // being requested.
        function.setObject(buffer);
        command.setFunction(function);
        // Requests English texts in the result, which keeps TL1 output independent of the user's
        // language.
        command.setUseEnLang(true);

        Response response = Server.getInstance().getObjectHandlerManager().handleCommand(ponObj, command, LogWriter.tl1);

        // The handler's result is expected as a List<PropItem> in the first response slot; any
        // other type fails when the list is used in createProps.
        return (List<PropItem>) response.get(0);
    }

    /**
     * Copies each item into a name/value pair in list order; an empty container gives an empty
     * list.
     */
    private List<CyberixPair<String, String>> createProps(List<PropItem> container)
    {
        List<CyberixPair<String, String>> result = new ArrayList<>();
        if (container.size() > 0)
            for (PropItem item : container)
            {
                CyberixPair<String, String> pair = new CyberixPair<>(item.getName(), item.getValue());
                result.add(pair);
            }
        return result;
    }
}
