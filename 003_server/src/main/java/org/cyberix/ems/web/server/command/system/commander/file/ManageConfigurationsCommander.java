/*
 * Handles three actions on the configuration folder, which sits under the TFTP root. IMPORT_CONFIG
 * packs one file from that folder into a tar.gz in the web files directory and replaces the file
 * name with a download URL. EXPORT_CONFIG puts an uploaded temp file into the folder and unpacks
 * it first when it is an archive. DELETE_CONFIG removes a file or subfolder that lies inside the
 * folder. Both the tftpserver and system modules must be loaded. The updated FileFunction is
 * returned in the response, and on failure the file held in tmpFile is deleted.
 */
package org.cyberix.ems.web.server.command.system.commander.file;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Обработчик комманды на восстановление работоспособности сеала
 * 1. Экспорт конфигурационных файлов системных модулей и моделей
 * 2. Импорт конфигурационных файлов системных модулей и моделей
 * 3. Удаление конфигурационных файлов системных модулей и моделей
 * 4. Удаление всей папки для конфигурационных файлов системных модулей и моделей
 */
public class ManageConfigurationsCommander extends Commander
{
  /**
   * Действия с конфигурационнами файлами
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
    // Set only in the plain-file branch of EXPORT_CONFIG and in DELETE_CONFIG. The catch blocks
    // delete whatever file it points to, so in the archive branch the temp file is left in place
    // on failure.
    File tmpFile = null;
    try
    {
      String action = command.getAction();
      FileFunction function = (FileFunction) command.getFunction();

     
      String tmpFileName = function.getEmsTmpFileName();

      TFtpServerModule module = (TFtpServerModule) Server.getInstance().
        getModule("tftpserver");
      if (module == null)
      {
        throw new MessageException(Convert.moduleAccessError("tftpserver"));
      }

      TFtpServerConfig config = module.getConfig();

      String tftpRootDir = config.getRoot();
      String emsConfDir = config.getConfigureSubDir();

      SystemServerModule serverModule = (SystemServerModule) Server.getInstance().
        getModule("system");
      if (serverModule == null)
      {
        throw new MessageException(Convert.moduleAccessError("system"));
      }

      SystemConfig systemConfig = (SystemConfig) serverModule.getConfig();

      String tomcatDir = systemConfig.getWebFilesDir();
      String tomcatFileName;

      String dirFileName = Convert.concatObj(tftpRootDir,
                                             File.separator,
                                             emsConfDir);
      // The folder is created on every call before the switch, so every action can assume it
      // exists.
      FileTools.createFolder(new File(dirFileName));
      // Built from the client's file name. Only DELETE_CONFIG checks that the resolved path stays
      // inside the folder.
      String realFileName = Convert.concatObj(
        dirFileName, File.separator, function.getFileName());

      switch (action)
      {
        case "IMPORT_CONFIG":
          tomcatFileName = Convert.concatObj(tomcatDir, File.separator,
                                             function.getFileName(), ".tar.gz");
          // The old archive is removed first, so a repeated request never returns stale content.
          FileTools.deleteFile(tomcatFileName, logger);
          FileTools.tarGzOneFile(tomcatFileName, dirFileName,
                                 function.getFileName());
          // The client receives the URL of the archive in place of the plain file name.
          function.setFileName(FileTools.createUrlForTarGz(function.
            getFileName()));
          break;
        case "EXPORT_CONFIG":
          // Archives are recognised only by the suffix of the temp name. For example,
          // "conf.tar_gz.tmp" is unpacked, while "conf.xml.tmp" is moved as a single file.
          if (tmpFileName.endsWith("tar_gz.tmp") || 
              tmpFileName.endsWith("tgz.tmp") || 
              tmpFileName.endsWith("tar_bz2.tmp"))
          {
            FileTools.untarGzOneFile(tmpFileName, dirFileName);
            // In the archive case the returned name is the temp file name, not a path inside the
            // folder.
            function.setFileName(tmpFileName);
            break;
          }
          tmpFile = new File(tmpFileName);
          FileTools.moveFile(tmpFile, realFileName);
          function.setFileName(realFileName);
          break;
        case "DELETE_CONFIG":
          // Both paths are made canonical, so "../x" or a symbolic link that points outside the
          // folder fails this check. The IllegalArgumentException is caught below and wrapped as a
          // CyberixException.
          if (!new File(realFileName).getCanonicalFile().toPath().startsWith(
            new File(dirFileName).getCanonicalFile().toPath()))
          {
            throw new IllegalArgumentException(Convert.concatObj(
              "file is outside configuration folder: ", function.getFileName()));
          }
          tmpFile = new File(realFileName);
          if (!tmpFile.isDirectory())
            FileTools.deleteFile(tmpFile, logger);
          else
            FileTools.deleteDir(tmpFile, ".*");
          function.setFileName(realFileName);
          break;
        // An unknown action changes no files, but the function is still returned unchanged.
        default:
          break;
      }
      response.setParam(function);
    }
    catch (CyberixException se)
    {
      if (tmpFile != null)
      {
        tmpFile.delete();
      }
      throw se;

    }
    catch (Exception e)
    {
      logger.error(Convert.concatObj("error. tmpFile = ", tmpFile), e);
      if (tmpFile != null)
      {
        tmpFile.delete();
      }
      // Every non-Cyberix failure, including a failure from an import or delete action, is
      // reported with the export error message.
      throw new CyberixException(e, Msg.getMessage("system.gui.dialog.manageupdate.exporterror",
                                                 -1), e);
    }
  }
}
