/*
 * Returns the address of the TFTP server from the tftpserver module's configuration as the only
 * response parameter. Any failure, including an unloaded module, is reported as a system error.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Обработчик комманды на получения данных о TFTP сервере
 */
public class GetFwTftpInfoCommander extends Commander
{
  public GetFwTftpInfoCommander()
  {
  }

  /**
   * Получения адреса TFTP сервера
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
      TFtpServerModule tFtpServerModule = (TFtpServerModule) Server.getInstance().
          getModule("tftpserver");
      if (tFtpServerModule == null)
      {
        throw new MessageException(Convert.moduleAccessError("tftpserver"));
      }     
      
      // Only the configured address is read. The server is not contacted.
      String result = tFtpServerModule.getConfig().getAddr();
      logger.debug("TFTP addr = %s",result);
      
      response.addParam(result);
    }
    catch (Exception e)
    {
      // This catch covers every Exception, so the MessageException for a missing module is also
      // wrapped as a SystemErrorException.
      logger.error("loaded from database error: ", e);
      throw new SystemErrorException(e, "System error :\n", e);
    }
    logger.debug("Finish");
  }
}
