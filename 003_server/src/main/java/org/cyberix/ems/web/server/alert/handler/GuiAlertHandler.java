/*
 * Delivers alerts to the GUI queues of logged-in users. handle drops null, codeless and "AUTH"
 * alerts and takes the active sessions from UserSessionManager. prepareActiveUserSessionList then
 * keeps only the sessions allowed to see the alert's tree object, leaving out the matching session
 * for system alerts, and the alert is queued for those. AlertDispatcher.guiSendCount, shared by
 * all instances, grows once per alert queued to at least one session, not once per session.
 */
package org.cyberix.ems.web.server.alert.handler;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class GuiAlertHandler extends IObjectHandler<Void, AlertCyberix> {

    /**
     * Конструктор
     */
    public GuiAlertHandler() {
        // This handler is always enabled on creation; clone then overwrites the flag with the
        // source handler's value.
        setEnableHandler(true);
        setTitle("GuiAlertHandler");
    }

    public Void handle(AlertCyberix params) throws CyberixException {

        if(params == null || params.getCode() == null || params.getCode().equals("AUTH")){
            return null;
        }

        Collection<UserSessionEntry> userList = UserSessionManager.getInstance().getActiveUserSessionList();
        if (!userList.isEmpty()) {
            Collection<UserSessionEntry> usCollection = prepareActiveUserSessionList(params, userList);
            // An alert that no session may see is neither queued nor counted.
            if (!usCollection.isEmpty()) {
                UserSessionManager.getInstance().putAlertIntoGuiQueue(params, usCollection);
                AlertDispatcher.guiSendCount++;
            }
        }

        return null;
    }

    /**
     * Метод возвращает коллл. запущенных процессов.
     * Если оно не пустое, то производится проверка.
     * Прав доступа
     *
     * @param trapParams   тра-параметры
     * @param activeUserSessionList активные процессы
     *
     * @return Collection
     */
    private Collection<UserSessionEntry> prepareActiveUserSessionList(AlertCyberix trapParams, Collection<UserSessionEntry> activeUserSessionList) {

        TreeObj obj = null;
        String userSession = "";
        Collection<UserSessionEntry> collection = new ArrayList<UserSessionEntry>();
        try {

            // Alerts that are not OidAlert keep obj null and an empty source name, so no access
            // check is made and the system filter only matches a session whose id is empty.
            if(trapParams instanceof OidAlert){
                // The source name is compared with each session id below; null is turned into ""
                // so equals can be called on it.
                userSession = ((OidAlert)trapParams).getSourceName();
                userSession = (userSession == null) ? "" : userSession;
                // A source id of 0 or less means no tree object is checked. A positive id that is
                // missing from the tree stops delivery entirely by returning the empty list.
                if( ((OidAlert)trapParams).getSourceId() > 0 ){
                    obj = CCons.TREE_MANAGER.getObjectById(((OidAlert)trapParams).getSourceId());
                    if (obj == null) {
                        LogWriter.alert.error("[ALERT] TreeContainer not contains object by ID:%d. Alert: %s",
                                ((OidAlert)trapParams).getSourceId(), trapParams);
                        return collection;
                    }
                }
            }

            for(UserSessionEntry sessionInfo : activeUserSessionList){
                if(obj != null){
                    // Root nodes are visible to every session; for any other node, a session whose
                    // user fails checkTreeObjectAccess against the tree root with CPar.ACCESS_TYPE
                    // is skipped.
                    boolean isNodeRoot = obj.isRoot();
                    boolean isAccessAvaliable = CRoleTools.checkTreeObjectAccess(sessionInfo.getUserEntry(), obj, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE);
                    if (!isNodeRoot && !isAccessAvaliable) {
                        LogWriter.alert.debug("[ALERT] User '%s' skipped, no access for tree node '%s' (id=%d)", sessionInfo.getUserEntry().getName(), obj.getName(), obj.getId());
                        continue;
                    }
                }

                // пропускаем алармы системного типа из этой сессии
                if(trapParams.getAlertType() == AlertType.SYSTEM && userSession.equals(sessionInfo.getSessionId())){
                    continue;
                }

                collection.add(sessionInfo);

            }       
        }
        catch (Exception e) {
            // An exception ends the loop but still returns the sessions accepted before it, so
            // delivery may be partial rather than cancelled.
            LogWriter.alert.error("[ALERT] Error filter for alert : " + trapParams, e);
        }

        return collection;
    }

    @Override
    public IObjectHandler clone() {
        GuiAlertHandler handler = new GuiAlertHandler();
        handler.setTitle(this.getTitle());
        handler.setEnableHandler(this.isEnableHandler());
        return handler;
    }

    public String getParamsInfo() {
        return "send : " + AlertDispatcher.guiSendCount;
    }
}
