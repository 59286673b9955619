/*
 * Static helpers that find the ObjectHandler registered for an SNMP object through the Server
 * singleton's handler manager and ask it for a protocol handler. Both methods run the same checks.
 * A null object raises NullPointerException. An object with no registered handler raises
 * MessageException, whose text is a localized message formatted with the object's type.
 */
package org.cyberix.ems.web.server.util;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public interface ProtocolHandlerUtils {

  /** Return ProtocolHandler.
   * @param obj snmp-object
   * @return ProtocolHandler
   * @throws CyberixException if error
   */
  static ProtocolHandler getProtocolHandler(SnmpObj obj) throws CyberixException {
    if (obj == null) {
      throw new NullPointerException();
    }
    ObjectHandler<?, ?> objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(obj);
    if (objectHandler == null) {
      throw new MessageException(SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(obj.getType()));
    }
    return objectHandler.getProtocolHandler(obj);
  }

  /** Return slot ProtocolHandler.
   * @param obj snmp-object
   * @return ProtocolHandler
   * @throws CyberixException if error
   */
  static ProtocolHandler getSlotProtocolHandler(SnmpObj obj) throws CyberixException {
    if (obj == null) {
      throw new NullPointerException();
    }
    ObjectHandler<?, ?> objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(obj);
    if (objectHandler == null) {
      throw new MessageException(SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(obj.getType()));
    }
    // Same lookup as getProtocolHandler; only this final call differs, asking the handler for its
    // slot protocol handler with the same object.
    return objectHandler.getSlotProtocolHandler(obj);
  }

}
