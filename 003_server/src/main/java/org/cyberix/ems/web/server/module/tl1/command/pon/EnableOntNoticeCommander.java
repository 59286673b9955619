/*
 * Turns ONT connection notices on or off for the current TL1 session from the AID: only "true" in
 * any letter case turns them on, and any other value turns them off. Every request is answered
 * with COMPLD.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Команда TL1. Вкл/выкл уведомлений о подключении ONT
 *
 */
public class EnableOntNoticeCommander extends Tl1Commander {

    public EnableOntNoticeCommander() {
        super(false, true, false);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message,
            String ctag, String tid, String aid, String data) throws CyberixException {
        LogWriter.tl1.debug("Start. session = %s", session);

        // For example, AIDs "TRUE" and "true" enable the notices, while "yes" or "1" disable them.
        Boolean enableOntNotice = aid.equalsIgnoreCase("true") ? true : false;
        session.setEnableOntNotice(enableOntNotice);
        LogWriter.tl1.debug("Enable ONT notification: %b", enableOntNotice);
        // The reply uses the TID and CTAG from the message object, not the tid and ctag
        // parameters.
        Tl1Message result = Tl1Tools.createResponseMessage(message.getTid(), "COMPLD", message.getCtag(), null);

        Collection<Tl1Message> list = new ArrayList<Tl1Message>();
        list.add(result);
        return list;
    }

}
