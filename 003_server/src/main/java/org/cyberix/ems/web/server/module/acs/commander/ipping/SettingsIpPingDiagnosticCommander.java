/*
 * Applies an add, remove or edit of one IP ping diagnostic setting, picking the operation from the
 * command's action string and passing the item to AcsDbManager. Add and edit take the function's
 * new item, while remove takes its old item. Any failure other than a CyberixException is logged
 * and rethrown as a CyberixException whose message names the CPE involved.
 */
package org.cyberix.ems.web.server.module.acs.commander.ipping;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.IpPingFunction;
import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class SettingsIpPingDiagnosticCommander extends AcsCommander {
  @Override
  public void handle(Command command, Response response, Logger l)
    throws CyberixException {
    // Stays "default" when the function carries no CPE, so the error message still has something
    // to show.
    String cpeInfo = "default";
    l.debug("Start");
    try {
      IpPingFunction func = (IpPingFunction) command.getFunction();
      // The CPE is only used to build the error label from its id, a slash and its serial number.
      if (func.getCpeInfo() != null) 
        cpeInfo = Convert.concatObj(func.getCpeInfo().getId(), "/" , func.getCpeInfo().getSerialNo());
      if (command.getAction().equals("ADD_SETT_IPPING_DIAGNOSTIC")) {
        IpPingInfo ipPingInfo = func.getNewItem(); 
        AcsDbManager.addIpPingInfo(ipPingInfo);      
      } else if (command.getAction().equals("REMOVE_SETT_IPPING_DIAGNOSTIC")) {
        IpPingInfo ipPingInfo = func.getOldItem(); 
        AcsDbManager.removeIpPingInfo(ipPingInfo);
      } else if (command.getAction().equals("EDIT_SETT_IPPING_DIAGNOSTIC")) {
        IpPingInfo ipPingInfo = func.getNewItem(); 
        AcsDbManager.editIpPingInfo(ipPingInfo);
      } else {
        // Any other action is rejected, and the database is not touched.
        throw new CyberixException(null, "Unknown command ", command.getAction());
      }
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      l.error("err", e);
      throw new CyberixException(e, Msg.getMessage("acs.commander.inventory.changeippingdata", cpeInfo), e);
    }
  }
}
