/*
 * Loads user trap rules from three configuration directories into one static table and passes each
 * qualifying alert to every rule. Rules take effect only after init succeeds; until then handle
 * returns at once. The table and the enable flag are static, so every instance and clone shares
 * them.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;

public class UserAlertHandler extends IObjectHandler<Void, AlertCyberix> {
    
    /**
     * Rules by name; a rule in a later directory with the same name replaces the earlier one.
     */
    private static final Map<String, UserAlertProcessor> list = new ConcurrentHashMap<String, UserAlertProcessor>();

    private static boolean enableHandler = false;
    
    public UserAlertHandler() {
        super();
        setEnableHandler(true);
        setTitle("UserAlertHandler");
    }
    
    /**
     * Clears the table first, so a reload drops old rules; if any directory fails, handling is
     * switched off, but the rules read up to that point stay in the table.
     */
    public static void init() {
        list.clear();
        String commoonFileDir = "conf/module/wireless/common/user_alerts";
        String wepFileDir = "conf/module/wireless/wep/user_alerts";
        String wopFileDir = "conf/module/wireless/wop/user_alerts";
        UserAlertRulesParser parser = new UserAlertRulesParser();
        try {
            parser.parse(list, commoonFileDir, LogWriter.alert);
            parser.parse(list, wepFileDir, LogWriter.alert);
            parser.parse(list, wopFileDir, LogWriter.alert);
            enableHandler = true;
        }catch (Exception e) {
            LogWriter.alert.error("err", e);
            enableHandler = false;
        }
    }

    @Override
    public Void handle(AlertCyberix alert) throws CyberixException {
        LogWriter.alert.debug("UserTrap Start. enableHandler = %b; alert = %s", enableHandler, alert);
        if(!enableHandler) return null;
        // Only alerts with code 'alert' reach the rules, and OidAlerts with a source ID below 1
        // are skipped as well.
        if(!alert.getCode().equals("alert")) return null;
        if((alert instanceof OidAlert) && ((OidAlert) alert).getSourceId()<1) return null;
        for(UserAlertProcessor proc:list.values()) {
            proc.handle(alert);
            // Counts processor calls, not generated alarms: with three rules it grows by 3 for
            // each alert.
            AlertDispatcher.userAlertSendCount += 1L;
        }
        return null;
    }

    @Override
    public IObjectHandler clone() {
        // The clone copies the title and the instance enable setting, but it still uses the same
        // static rule table and flag.
        UserAlertHandler result = new UserAlertHandler();
        result.setTitle(getTitle());
        result.setEnableHandler(isEnableHandler());
        return result;
    }
    
    
    /**
     * Lists the rules numbered from 1, each followed by its own getInfo text.
     */
    public String getParamsInfo() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("send\t\t\t: ").append(AlertDispatcher.userAlertSendCount).append(
                "\n\t - UserAlertProcessor:");
        int ic = 1;
        for (Map.Entry<String, UserAlertProcessor> entry : list.entrySet()) {
            sb.append("\n\t\t").append(ic).append(") ").append(entry.getKey()).append("   ").append(entry.getValue().getInfo());
            ic++;
        }
        return sb.toString();
    }
    
    
    
}
