/*
 * Deletes a firmware file record from the database. It then deletes the image file itself, but
 * only when no other record still refers to the same file name. The disk path is built from the
 * TFTP root plus a subfolder chosen by device type or file type. A copy with the same base name is
 * also removed from tomcatDir when that is set. Problems with either file are collected into one
 * MessageException, which is raised after the audit record has been prepared.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.io.File;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.commander.TomcatCommander;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Обработчик комманды на удаление данных о FW-файле
 */
public class DeleteFwFileInfoCommander extends TomcatCommander
{
  public DeleteFwFileInfoCommander()
  {
  }

  /**
   * Удаление данных о FW-файле и, если на него больше нет ссылок, самого файла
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
    LogsInfo log = null;

    try
    {
      Function function = command.getFunction();
      FwFileInfo fileInfo = (FwFileInfo) function.getObject();
      
      // The record is deleted before the reference check, so the query below sees only the other
      // records.
      FwStorage.deleteFileInfo(fileInfo);
      
      // одинарные кавычки экранируются для SQL-литерала
      String fileName = fileInfo.getFileName();
      // Doubling quotes keeps the name inside the SQL string literal. For example, "a'b.bin"
      // becomes "a''b.bin". A null name is joined into the query as the text "null".
      String sqlFileName = fileName == null ? null : fileName.replace("'", "''");
      // LIKE '%name' matches any file_path that ends with the name. For example, "x/fw.bin" and
      // "y/fw.bin" both count as references to "fw.bin".
      Vector<FwFileInfo> infov = FwStorage.getFileInfo(
          " WHERE file_path like '%"+sqlFileName+"'");
      boolean delete = infov==null || infov.isEmpty();
      if (!delete)
      {
        // Another record still uses the file, so only the database record is removed and no file
        // is touched.
        return;
      }
      
      //<editor-fold defaultstate="collapsed" desc="область кода удаления файла">
      TFtpServerModule tFtpServerModule = (TFtpServerModule) Server.getInstance().
          getModule("tftpserver");
      if (tFtpServerModule == null)
      {
        throw new MessageException(Convert.moduleAccessError("tftpserver"));
      }

      TFtpServerConfig config
                     = tFtpServerModule.getConfig();

      String acsRootDir
             = config.getRoot();

      String subDir;
      
      // Same folder rule as the one used when file info is read: GePON goes to nte_images, GPON
      // goes to ntp_images, boot files go to the boot images folder, and anything else goes to the
      // station images folder. A null device type throws here and is reported as a system error.
      if(fileInfo.getDevType().equals(PonType.GePON.name()))
      {
        subDir = "nte_images";
      }
      else if(fileInfo.getDevType().equals(PonType.GPON.name()))
      {
        subDir = "ntp_images";
      }
      else if(fileInfo.getFwFileType() == FwFileType.boot)
      {
        subDir = config.getBootImages();
      }
      else
        subDir = config.getStationImages();

      String dirFileName = Convert.concatObj(acsRootDir,
                                             File.separator,
                                             subDir);
      
      logger.debug("dirFileName = %s",dirFileName);

      String realFileName = Convert.concatObj(
        dirFileName, File.separator, fileInfo.getFileName());

      // Collects every file problem, so that both deletions are attempted before anything is
      // reported.
      StringBuilder sbErr = new StringBuilder(128);
      File file = new File(realFileName);
      if(file.exists())
      {
        if(file.isFile())
        {
          boolean ok = file.delete();
          if(!ok)
          {
            sbErr.append(file.getAbsolutePath());
            sbErr.append(Msg.getMessage("system.file.delete.error.wrong"));
          }
        }
        else
        {
          sbErr.append(file.getAbsolutePath());
          sbErr.append(Msg.getMessage("system.file.delete.error.not_file"));
        }
      }
      else
      {
        // A main file that is missing counts as an error, while a missing web copy below does not.
        sbErr.append(file.getAbsolutePath());
        sbErr.append(Msg.getMessage("system.file.delete.error.is_absent"));
      }
      if(tomcatDir!=null && !tomcatDir.isEmpty())
      {
        // Uses only the base name of the image, so the web copy is looked for directly in
        // tomcatDir.
        String tomcatFileName = Convert.concatObj(tomcatDir, File.separator,
                                                  file.getName());
        File tomcatFile = new File(tomcatFileName);
        if(tomcatFile.exists())
        {
          if(tomcatFile.isFile())
          {
            boolean ok = tomcatFile.delete();
            if(!ok)
            {
              sbErr.append(tomcatFile.getAbsolutePath());
              sbErr.append(Msg.getMessage("system.file.delete.error.wrong"));
            }
          }
          else
          {
            sbErr.append(tomcatFile.getAbsolutePath());
            sbErr.append(Msg.getMessage("system.file.delete.error.not_file"));
          }
        }
      }
      
      //</editor-fold>
      
      log = new LogsInfo(command.getUser().getName(), command.getUser().getHost(),
                         LogsMode.FILE, LogsFunction.DELETE, function.getTreeObj());
      log.setParamName("File");
      log.setOldValue(realFileName);
      
      // Raised after the database record and any deletable files are already gone, so the error
      // reports only what is left on disk.
      if(sbErr.length() > 0)
        throw new MessageException(Msg.getMessage("system.file.delete.error.title", sbErr));
    }
    catch (CyberixException ex)
    {
      if (log != null)
      {
        log.setError(ex);
      }
      throw ex;
    }
    catch (Exception e)
    {
      logger.error("error: ", e);
      if (log != null)
      {
        log.setError(e);
      }
      throw new SystemErrorException(e, "System error delete FW file :\n", e);
    }
  }
}
