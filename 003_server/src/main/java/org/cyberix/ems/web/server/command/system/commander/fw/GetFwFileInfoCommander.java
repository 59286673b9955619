/*
 * Loads firmware file records that match the client's filter. It marks each record by whether its
 * image file is present on disk under the TFTP root, then returns the whole list. The subfolder
 * for each record follows the same device type and file type rule that is used when files are
 * deleted.
 */
package org.cyberix.ems.web.server.command.system.commander.fw;

import java.io.File;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FileExistence;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Обработчик комманды на просмотр данных о FW-файле
 */
public class GetFwFileInfoCommander extends Commander
{
  public GetFwFileInfoCommander()
  {
  }

  /**
   * Получения данных о FW-файле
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
      //<editor-fold defaultstate="collapsed" desc="область определения адреса корневой директории">
      TFtpServerModule tFtpServerModule = (TFtpServerModule) Server.getInstance().
          getModule("tftpserver");
      // The TFTP root is needed to build the disk paths, so without the module nothing is queried.
      if (tFtpServerModule == null)
      {
        throw new MessageException(Convert.moduleAccessError("tftpserver"));
      }
     
      TFtpServerConfig config = tFtpServerModule.getConfig();

      String acsRootDir = config.getRoot();
      
      //</editor-fold>
      
      FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
      // The filter manager turns the client's field filters into the WHERE clause that is passed
      // to the storage query.
      FieldFilterManager sqlFilter = function.getFiltersManager();
      logger.debug("GetFwFileInfoCommander sqlFilter = %s",
                   sqlFilter.getSqlWhere());
      Vector<FwFileInfo> result = FwStorage.getFileInfo(sqlFilter.getSqlWhere());
      // The records are changed in place, so the same objects that go into the response carry the
      // existence flag.
      for(FwFileInfo fileInfo : result)
      {
        String subDir;
        // GePON maps to nte_images and GPON maps to ntp_images. For other devices, boot files go
        // to the boot images folder and the rest go to the station images folder. A null device
        // type throws and is reported as a system error.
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
        {
          subDir = config.getStationImages();
        }
        String dirFileName = Convert.concatObj(acsRootDir,
                                               File.separator,
                                               subDir);
        logger.debug("dirFileName = %s",dirFileName);

        String realFileName = Convert.concatObj(
          dirFileName, File.separator, fileInfo.getFileName());

        File file = new File(realFileName);
        // True only for an existing regular file. A directory with the image's name is reported as
        // absent.
        fileInfo.setExistence(FileExistence.create(file.exists() && file.isFile()));
      }
      // The whole vector is sent as one parameter, including records whose file is missing.
      response.addParam(result);
      
    }
    catch (CyberixException ex)
    {
      throw ex;
    }
    catch (Exception e)
    {
      logger.error("loaded from database error: ", e);
      throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve3",
                                                       new Object[]{e.getMessage()}));
    }
    logger.info("Finish");
  }
}
