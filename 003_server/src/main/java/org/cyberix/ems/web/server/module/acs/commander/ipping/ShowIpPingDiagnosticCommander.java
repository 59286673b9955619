/*
 * Loads the IP ping diagnostic entries, newest first by time_start, and puts them in the response.
 * There are two ways in. A CpeFunction gives a CPE item directly, while a FieldFilterFunction
 * gives filters from which the CPE id and hardware class are taken. Both paths call the same
 * AcsDbManager query with a CPE id and a class id, where -1 means no class was chosen. Errors
 * other than CyberixException are logged and wrapped as system errors.
 */
package org.cyberix.ems.web.server.module.acs.commander.ipping;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class ShowIpPingDiagnosticCommander extends AcsCommander {
  @Override
  public void handle(Command command, Response response, Logger l)
    throws CyberixException {
    // These stay -1 unless a branch sets them, so they go to the query as "not given" and the
    // catch block can report a missing CPE id as -1.
    int       cpeId      = -1;
    int       hwcId      = -1;
    int       cpeClass   = -1;
    l.debug("Start");
    CpeItem   cpeInfo    = null;
    try {
      Collection<IpPingInfo> data;
      String action = command.getAction();
      // Both actions read the same way: they differ only in the action name, not in how the query
      // is built.
      if(action.equals("SHOW_IPPING_DIAGNOSTIC") || action.equals("GET_DEF_SETTS_IPPING_DIAGNOSTIC")) {
        CpeFunction cpeFunc = (CpeFunction) command.getFunction();
        cpeInfo = cpeFunc.getOldItem();
        cpeId = cpeInfo.getId();
        // An id of 0 means no real CPE, so the hardware class id is used instead. For example, id
        // 0 with class 5 queries (0, 5), while id 12 queries (12, -1).
        if(cpeId == 0) {
          if(cpeFunc.getCpeClass() == null) 
            throw new MessageException("Не задан HWC!");
          hwcId = cpeFunc.getCpeClass().getId();
        }
        data = AcsDbManager.getIpPingInfo(cpeId, hwcId, "time_start", "DESC");
      } else if (action.equals("GET_SETTS_IPPING_DIAGNOSTIC")) {
        FieldFilterFunction   func      = (FieldFilterFunction) command.getFunction();
        FieldFilterManager    filterMan = func.getFiltersManager();
        // The CPE id filter is required here. The cast below expects its value to be an Integer,
        // and a null value would fail when unboxed and fall into the generic catch.
        FieldFilter           filter    = filterMan.getFilter("CPE_IPPING_FILTER");
        if(filter == null)
          throw new CyberixException(Msg.getMessage("acs.commander.inventory.cpeidnotfound"));
        cpeId = (Integer) filter.getValue();
        // The class filter is optional, but if it is present it must hold a class.
        filter  = filterMan.getFilter("CPE_CLASS_NAME_FILTER");
        if(filter != null) {
          CpeHwClass cpeHwClass = (CpeHwClass) filter.getValue();
          if(cpeHwClass == null)
            throw new MessageException("Не задан HWC!");
          cpeClass = cpeHwClass.getId();
        }    
        data = AcsDbManager.getIpPingInfo(cpeId, cpeClass, "time_start", "DESC");
      } else
        throw new CyberixException(null, Msg.getMessage("system.error.unknowncmd", action));
      response.setParam(data);
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      l.error("err", e);
      // Only non-Cyberix failures reach here. They are wrapped as system errors that carry whatever
      // cpeId was known at the time.
      throw new SystemErrorException(e, Msg.getMessage("acs.commander.inventory.cpeidnotfound2", cpeId), e);
    }
  }
}
