/*
 * Counts the firmware version journal records that match the client's filter and returns the count
 * as one Integer parameter. Before counting, it clears the sort order and widens a device type
 * filter of "WIRELESS" into a set of three types.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.version.FwVersionField;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;

/**
 * Обработчик комманды на просмотр размера журнала версий прошивки
 */
public class GetFwVersionsSizeCommander extends Commander
{
  public GetFwVersionsSizeCommander()
  {
  }

  /**
   * просмотр размера журнала версий прошивки
   *
   * @param command посылка от клиента
   * @param response ответка для клиента
   * @param logger логгер для записи событий (аналог консоли)
   *
   * @exception CyberixException признак ошибки
   */
  @Override
  public void handle(final Command command, final Response response,
    final Logger logger)
    throws CyberixException
  {
    logger.debug("Start");
    try
    {
      FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
      FieldFilterManager sqlFilter = function.getFiltersManager();
      // Sorting has no effect on a count, and only the WHERE part is used below.
      sqlFilter.setOrder(null, SortOrder.UNSORTED);
      FieldFilter typeFilter = sqlFilter.getFilter(FwVersionField.TYPE_DEV.name());
      // The filter object belongs to the client's function and is changed in place, so the caller
      // sees the IN filter afterwards.
      if(typeFilter!=null && 
         typeFilter.getValue()!=null &&
         typeFilter.getValue().equals("WIRELESS"))
      {
        typeFilter.setCmd(FieldCmd.IN);
        // The quoted list is written as the filter's value, together with the IN command set just
        // before it.
        typeFilter.setValue("\"'WEP', 'WOP', 'WB'\"");
      }

      // Only the WHERE part is used, so paging or ordering held in the filter does not limit the
      // count.
      Integer result = FwStorage.getJournalSize(sqlFilter.getSqlWhereOnly());
      response.addParam(result);
    }
    catch (CyberixException ex)
    {
      throw ex;
    }
    catch (Exception e)
    {
      logger.error("load list from datbase error: ", e);
      throw new SystemErrorException(e, "System error :\n", e);
    }
    logger.debug("Finish");
  }
}
