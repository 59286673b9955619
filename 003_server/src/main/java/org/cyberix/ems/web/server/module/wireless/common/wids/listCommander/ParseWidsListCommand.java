/*
 * Maps an action name to a new WidsListCommand instance. It parses the name into a WpAction
 * constant and then switches over the WIDS list actions. It holds no state, and each call builds a
 * fresh command.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;

public class ParseWidsListCommand {

  public WidsListCommand parse(String actionName) throws CyberixException {
    if(actionName == null || actionName.isEmpty()) {
      throw new CyberixException("Action not set");
    }

    WpAction action;

    try {
      // valueOf needs the exact, case-sensitive constant name. For example, "add_wids_mac_list"
      // fails and ends up as a CyberixException.
      action = WpAction.valueOf(actionName);

    } catch(IllegalArgumentException e) {
      throw new CyberixException(e, "Wrong action nae, ", actionName, "'");
    }

    return getCommandFromAction(action);
  }

  private WidsListCommand getCommandFromAction(WpAction action)
      throws CyberixException {
    try {
      switch(action) {
        case ADD_WIDS_MAC_LIST:
          return new AddWidsListCommand();
        case REMOVE_WIDS_MAC_LIST:
          return new RemoveWidsListCommand();
        case EDIT_WIDS_MAC_LIST:
          return new EditWidsListCommand();
        case GET_WIDS_MAC_LIST:
          return new GetWidsListCommand();
        case VALIDATE_WIDS_MAC_LIST:
          return new ValidateWidsListCommand();
        case GET_MAC_LIST_NAMES:
          return new GetAllNamesCommand();
        // This is reached by WpAction constants that exist but are not WIDS list actions.
        default:
          throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F
              .getNameFormat(action));
      }
    } catch(CyberixException elExc) {
      // CyberixException is rethrown unchanged, so the generic catch below does not wrap it a
      // second time.
      throw elExc;
    } catch(Exception exc) {
      throw new CyberixException(exc, String.format(
          "Error while processing %s : %s", action, exc.getMessage()));
    }
  }
}
