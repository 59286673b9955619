/*
 * Base class for the version-specific handlers of notification settings: each subclass reads and
 * writes the trap receiver settings as a map of PropItems, using the
 * SnmpCyberixNotificationHandler it gets through getSnmpHandler.
 */
package org.cyberix.ems.web.server.command.system.commander.notifications;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.system.SnmpCyberixNotificationHandler;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

/**
 * Notification (trap receiver) settings of a device, in the form of its firmware version.
 */
public abstract class NotificationsConfigVersionHandler extends SnmpVersionHandler<SnmpCyberixNotificationHandler> {

    protected NotificationsConfigVersionHandler() {
        // Each version handler builds its own notification handler instance and passes it to
        // SnmpVersionHandler.
        super(new SnmpCyberixNotificationHandler());
    }

    /** The settings by name. */
    public abstract Map<String, PropItem> getNotification(SnmpParams params, EmsSessionType session) throws CyberixException;

    /** Stores the settings of the container. */
    public abstract void setNotification(SnmpParams params, Map<String, PropItem> container, EmsSessionType session)
            throws CyberixException;
}
