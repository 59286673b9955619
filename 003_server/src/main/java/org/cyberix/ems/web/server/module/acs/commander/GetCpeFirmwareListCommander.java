/*
 * Returns the firmware files available for the CPE hardware class given in a CpeFunction, read
 * from the FirmwareStorage singleton. A missing class is rejected before storage is queried.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;

/**
 * Получение списка файлов ПО для hw класса
 */
public class GetCpeFirmwareListCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    l.debug("Start");
    // Kept outside the try so that the wrapped error message can name the hardware class. It is
    // null when the failure happens before the class is read.
    CpeHwClass cpeHwClass = null;
    try {
      final CpeFunction function = (CpeFunction) command.getFunction();
      cpeHwClass = function.getCpeClass();
      l.debug("cpeClassName = ", cpeHwClass);
      if (cpeHwClass == null) {
        throw new MessageException("Не задан HWC!");
      }
      final Collection<FirmwareInfo> dbList = FirmwareStorage.getInstance().getCpeFirmwareList(cpeHwClass, l);
      response.setParam(dbList);
    } catch (final CyberixException se) {
      // Other exceptions are logged and wrapped in a CyberixException whose localized text
      // includes the hardware class.
      throw se;
    } catch (final Exception e) {
      l.error("err", e);
      throw new CyberixException(e, Msg.getMessage("acs.tab.panel.cpemanagement.firmware.files.getfirmwareforcpeclassname", cpeHwClass), e);
    }
  }
}
