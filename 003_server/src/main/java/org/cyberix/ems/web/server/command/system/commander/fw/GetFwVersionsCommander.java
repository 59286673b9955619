/*
 * Reads firmware version journal records that match the client's filter and returns them as one
 * response parameter. Database failures that are not the system's own exceptions are logged and
 * wrapped as system errors.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.version.FwVersionInfo;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;

/**
 * Обработчик комманды на просмотр журнала версий прошивки
 */
public class GetFwVersionsCommander extends Commander
{
  public GetFwVersionsCommander()
  {
  }

  /**
   * просмотр журнала версий прошивки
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
    logger.info("Start");
    try
    {
      FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
      // The full SQL clause from the filter manager, including any ordering it holds, is passed to
      // the journal query.
      FieldFilterManager sqlFilter = function.getFiltersManager();

      Vector<FwVersionInfo> result = FwStorage.getJournalRecords(sqlFilter.getSqlWhere());
      response.addParam(result);
    }
    catch (CyberixException ex)
    {
      // The system's own exceptions pass through unchanged, so their messages reach the client as
      // they are.
      throw ex;
    }
    catch (Exception e)
    {
      logger.error("loaded from database error: ", e);
      throw new SystemErrorException(e, "System error :\n", e);
    }
    logger.info("Finish");
  }
}
