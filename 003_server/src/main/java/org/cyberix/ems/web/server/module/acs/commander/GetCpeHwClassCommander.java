/*
 * Looks up the hardware class of the CPE carried by an AcsFunction through the
 * CpeHardwareClassStorage singleton and returns it in the response. A missing CPE item is rejected
 * with a localized message before the lookup. A private helper checks a serial number against the
 * regular expression of a parsing rule.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;

/**
 * Получение hw класса для CPE
 */
public class GetCpeHwClassCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    // Declared before the try so that the wrapped error message can mention the CPE. It is null if
    // the cast or the read fails first.
    CpeItem cpeItem = null;
    try {
      //распарсить параметры
      final AcsFunction function = (AcsFunction) command.getFunction();
      cpeItem = function.getCpeItem();
      if (cpeItem == null) {
        throw new MessageException(Msg.getMessage("acs.commander.cpenotspecified"));
      }
      final CpeHwClass cpeHwClass = CpeHardwareClassStorage.getInstance().getCpeHardwareClass(cpeItem);
      l.debug("find cpeHwClass = '%s' for cpeItem = %s", cpeHwClass, cpeItem);
      response.setParam(cpeHwClass);
    } catch (final CyberixException se) {
      throw se;
    } catch (final Exception e) {
      l.error("err", e);
      throw new CyberixException(e, Msg.getMessage("acs.commander.findtechforcpe", cpeItem), e);
    }
    // Reached only on success, since both catch branches rethrow.
    l.debug("Finish");
  }

  //------------------------------------------------------------------------

  /**
   * Проверить серийный номер CPE
   *
   * @param ruleItem     информация о правиле разбора
   * @param serialNumber серийный номер CPE
   */
  private void checkSerial(final PropItem ruleItem, final String serialNumber) throws CyberixException {
    final String regexp =  ruleItem.getRegexp();
    // A rule without a regexp accepts any serial. Otherwise String.matches needs the whole serial
    // to match, so with "[0-9]+" the serial "12AB" fails. A null serial with a regexp set throws
    // NullPointerException.
    if (regexp == null) {
      return;
    }
    if (!serialNumber.matches(regexp)) {
      // The rule's own error text is used when present; otherwise a localized message quoting the
      // regexp is used.
      if (ruleItem.getErrorMessage() != null) {
        throw new MessageException(ruleItem.getErrorMessage());
      } else {
        throw new MessageException(Msg.getMessage("acs.commander.checkbyserialvalue", regexp));
      }
    }
  }
}
