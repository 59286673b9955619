/*
 * Deletes one firmware file record from the database and leaves every file on disk untouched. A
 * LogsInfo entry naming the user, host and tree object is built after the deletion. Unexpected
 * failures are logged and wrapped with the data error message.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;

/**
 * Обработчик комманды на удаление данных о FW-файле из базы данных
 */
public class DeleteInDbFwFileInfoCommander extends Commander
{
  public DeleteInDbFwFileInfoCommander()
  {
  }

  /**
   * удаление данных о FW-файле из базы данных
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
      Function function = command.getFunction();
      FwFileInfo fileInfo = (FwFileInfo) function.getObject();
      
      // The FwFileInfo passed in the function object is the only input. Nothing checks whether
      // other records use the same file.
      FwStorage.deleteFileInfo(fileInfo);
      
      logger.debug("fileinfo = %s", fileInfo);
      // Built only after the delete succeeds, with the user name and host taken from the command.
      LogsInfo log = new LogsInfo(command.getUser().getName(),
                                  command.getUser().getHost(),
                                  LogsMode.FILE, LogsFunction.DELETE,
                                  function.getTreeObj());
      log.setParamName("File");
    }
    catch (CyberixException ex)
    {
      throw ex;
    }
    catch (Exception e)
    {
      logger.error("loaded from database error: ", e);
      // The cause's own message is inserted into the localised text, so the client can see what
      // went wrong.
      throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve3",
                                                       new Object[]{e.getMessage()}));
    }
    logger.info("Finish");
  }
}
