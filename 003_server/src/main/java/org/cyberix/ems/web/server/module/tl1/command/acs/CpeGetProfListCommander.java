/*
 * Lists the profiles available for one CPE and returns them as TL1 data lines. The first item from
 * validateAndCreateItem becomes the function's new item, GET_PROFILE_LIST is sent to the ACS
 * handler, and the first Response element is cast to a collection of ProfileItem. createList turns
 * each profile into an "id:profileName=name" line, and the inherited createResponse packs those
 * lines under the "ACS" label. There are no fields and no getLogs override.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class CpeGetProfListCommander extends Tl1Commander{

    public CpeGetProfListCommander(){
        super(true, true, true);
        this.setAcsWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session,
            Tl1InputMessage message, String ctag, String tid, String aid,
            String data) throws  CyberixException {
        ArrayList<Tl1Message> responseList = new ArrayList<Tl1Message>();
        CpeFunction function = new CpeFunction();
        // An empty item collection throws NoSuchElementException here, outside the try, so it
        // escapes without the SerialNumber wrapping.
        function.setNewItem(Tl1AcsTools.validateAndCreateItem(tid,
                        aid, data, session).iterator().next());

        try {
            Command command = new Command("GET_PROFILE_LIST",
                    new FullNameObj("ACS"), session.getUser(), session.getId());
            command.setFunction(function);
            command.setUseEnLang(true);
            Response response = Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);
            // The cast is unchecked. A wrong element type or a null collection only fails inside
            // createList, which runs within the try and is reported as a System error.
            Collection<ProfileItem> profileItems = (Collection<ProfileItem>) response.get(0);

            // Unlike the other commanders, this one uses the ctag parameter rather than
            // message.getCtag().
            createResponse(responseList,createList(profileItems),"ACS", ctag);
        } catch (MsgKeyException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getDefMessage());
        } catch (CyberixException mke) {
            throw new CyberixException(mke, " SerialNumber=", aid, ". ",
                    mke.getMessage());
        } catch (Exception ex) {
            throw new CyberixException(ex, "System error: ",
                    ex.getMessage());
        }
        return responseList;
    }

    /**
     * Keeps the order of iteration and gives an empty list for an empty collection.
     */
    private List<String> createList(Collection<ProfileItem> items){
        List<String>result = new ArrayList<String>();
        for (ProfileItem item : items) {
            // For example, a profile with id 5 and name Base gives "5:profileName=" followed by
            // what responseDataValidator returns for Base.
            result.add(item.getId() + ":profileName=" + responseDataValidator(item.getName()));
        }
        return result;
    }
}
