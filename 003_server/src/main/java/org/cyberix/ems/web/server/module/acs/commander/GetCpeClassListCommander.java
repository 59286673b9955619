/*
 * Returns the list of CPE hardware classes held by AcsDbManager, placing the collection in the
 * response as it comes back, with no filtering.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Получение списка типов оборудования
 */
public class GetCpeClassListCommander extends Commander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    // The command itself is never read, and logging goes through LogWriter rather than the
    // supplied logger. Any exception from the lookup reaches the caller unwrapped.
    LogWriter.l.debug("GetClassListCommander.handle");
    final Collection<CpeHwClass> dbList = AcsDbManager.getCpeClassList();
    response.setParam(dbList);
  }

  //----------------------------------------------------------------------------
}
