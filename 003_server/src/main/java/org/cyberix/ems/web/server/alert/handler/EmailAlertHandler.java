/*
 * Forwards qualifying alerts to the e-mail sender and counts each one forwarded in the shared
 * AlertDispatcher.emailSendCount. Whether the handler is enabled comes from the system module's
 * alert setting, which is read once when it is built with loadFromModules set to true. Clones copy
 * the title and enabled flag instead of reading the setting again.
 */
package org.cyberix.ems.web.server.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.alert.NoneEmailAlert;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;

/**
 * Обработчик для отправки почтовых сообщений по алертам
 */
public class EmailAlertHandler extends IObjectHandler<Void, AlertCyberix> {

    /**
     * With false nothing is set here, so the caller must supply the title and enabled flag, as
     * clone does. The result of loading is ignored, so after a failure the handler keeps whatever
     * enabled state it already had.
     */
    public EmailAlertHandler(boolean loadFromModules) {
        if(loadFromModules){
            setTitle("EmailAlertHandler");
            loadFromModules();
        }
    }

    @Override
    public IObjectHandler clone() {

        // Passing false skips the module lookup, so cloning does not touch the server
        // configuration.
        EmailAlertHandler handler = new EmailAlertHandler(false);
        handler.setTitle(this.getTitle());
        handler.setEnableHandler(this.isEnableHandler());
        return handler;
    }

    @Override
    public Void handle(AlertCyberix alert) throws CyberixException {

        LogWriter.db.debug("WiFi client notifications: alert = %s", alert);

        // NoneEmailAlert is an OidAlert subtype that is excluded here; any other alert class is
        // ignored and null returned.
        if (alert instanceof OidAlert && !(alert instanceof NoneEmailAlert)) {
            OidAlert params = (OidAlert) alert; //получим параметры аларма

            // Only code "alert" with a source id of 1 or more is mailed, so an id of 0 or a
            // negative id drops the alert.
            if (alert.getCode().equals("alert") && params.getSourceId() >= 1) {

                EmailAlertSender.getInstance().publish(alert);
                // The static counter is shared by every instance and is the value getParamsInfo
                // reports.
                AlertDispatcher.emailSendCount++;

                return null;
            }

        }

        return null;
    }

    /**
     * Метод осуществляет загрузку параметров
     * @return boolean
     */
    private boolean loadFromModules() {

        // Any failure, including the module check below, is caught, logged under alert and
        // reported as false, leaving the enabled flag unchanged.
        try {

            ServerModule module = Server.getInstance().getModule("system");

            if (module == null || !(module instanceof SystemServerModule)) {
                throw new MessageException(Convert.moduleAccessError("system"));
            }

            SystemConfig systemConfig = (SystemConfig)module.getConfig();

            setEnableHandler( systemConfig.isAlertEnable() );

        } catch (Exception e) {
            LogWriter.alert.error(String.format("Error on loading parameters of %s: %s", getTitle(), e.getMessage()), e);
            return false;
        }

        return true;
    }

    public String getParamsInfo() {
        return "send : " + AlertDispatcher.emailSendCount;
    }

}
