/*
 * Moves a file that a client command names from the server's temporary directory to a target path.
 * handle reads both names from the command's FileFunction, checks that the temporary file lies in
 * the temporary directory, and then hands the move to FileTools. A CyberixException passes through
 * unchanged, while any other failure is logged and wrapped in a SystemErrorException that carries
 * both names.
 */
package org.cyberix.ems.web.server.command.system.commander.file;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Комманда на перемещение файла из tmp директории в нужную папку.
 */
public class MoveFileCommander extends Commander
{
  /**
   * Действия по перемещению файла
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
    // These are declared outside the try so the catch block can report them, and they stay null if
    // the failure happens before they are assigned.
    FileFunction function = null;
    String tmpFileName = null;
    String targetFileName = null;
    try
    {
      // If the function is not a FileFunction, the ClassCastException ends up in the generic catch
      // and becomes a SystemErrorException.
      function = (FileFunction) command.getFunction();

      tmpFileName = function.getEmsTmpFileName();
      targetFileName = function.getFileName();
      logger.info("MoveFileCommander: tmpFileName = %s; targetFileName = %s",
                  tmpFileName, targetFileName);

      File tmpFile = new File(tmpFileName);
      // The location check runs before the move, so a path outside the temporary directory is
      // refused without touching the file system.
      if (!FileTools.isInTmpDir(tmpFile))
      {
        throw new MessageException("File '", tmpFileName, "' is not in the temporary directory!");
      }
      FileTools.moveFile(tmpFile, targetFileName);
    }
    catch (CyberixException ex)
    {
      // Rethrown as it is, so errors that already have their own type and message are not wrapped
      // a second time.
      throw ex;
    }
    catch (Exception e)
    {
      logger.error(Convert.concatObj("move file error: function = ", function), e);
      throw new SystemErrorException(e,
                                     new Object[]{"System error. move file\n'", tmpFileName,
                                                  "' to '", targetFileName, "' :\n", e});
    }
    // This line runs only after the move has succeeded, because every failure path above ends in a
    // throw.
    logger.debug("Finish");
  }
}
