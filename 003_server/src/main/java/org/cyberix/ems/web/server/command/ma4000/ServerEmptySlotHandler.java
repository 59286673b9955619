/*
 * Handles a chassis slot with no board in it: it claims no actions, rejects every command routed
 * to it, and leaves tree objects as they are. Both handleCommand overloads end in the
 * three-argument one, which always throws, so a caller gets a localized error naming the requested
 * action and never a response.
 */
package org.cyberix.ems.web.server.command.ma4000;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.EmptySlotObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;

public class ServerEmptySlotHandler extends ObjectHandler
{
  /**
   * Конструктор.
   */
  public ServerEmptySlotHandler()
  {
    super("ServerEmptySlot");
  }

  @Override
  public boolean isHandleAction(String actionName, SnmpObj snmpObj)
  {
    // Returning false for every action keeps action dispatch from choosing this handler.
    return false;
  }

  @Override
  public void handleCommand(Command command, Response response) throws CyberixException
  {
    handleCommand(command, response, LogWriter.l);
  }

  @Override
  public void handleCommand(Command command, Response response, Logger logger) throws CyberixException
  {
      if (logger == null)
          logger = LogWriter.l;
    String action = command.getAction();
    // The message key takes the action name as its argument, so the error shows which command
    // reached an empty slot.
    throw new CyberixException(null, Msg.getMessage("server.msan.handler.slotempty", action));
  }

  @Override
  public TreeObj syncObject(TreeObj treeObj, User user, Logger logger, ProcessContext context) throws CyberixException
  {
    // Nothing is read from a device; the object passed in is returned unchanged.
    return treeObj;
  }

  @Override
  public TreeObj createNewObject() throws CyberixException
  {
    return new EmptySlotObj(0);
  }
}
