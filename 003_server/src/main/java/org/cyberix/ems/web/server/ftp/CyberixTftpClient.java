/*
 * Moves files to and from a TFTP server in binary mode through one Apache Commons Net client held
 * per instance. sendFile uploads an in-memory byte array; loadFile downloads a remote file into a
 * temporary local file, records its length and then deletes it, so its only result is the size.
 * Both methods validate arguments with check first, then open and close the shared client within
 * the call, so calls on one instance must not overlap.
 */
package org.cyberix.ems.web.server.ftp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Реализация клиента tftp
 *
 */
public class CyberixTftpClient {

  private TFTPClient tftp;

  /**
   * Конструктор
   */
  public CyberixTftpClient() {
    tftp = new TFTPClient();
    // With a limit of one, the first timeout ends the transfer with an error instead of retrying.
    tftp.setMaxTimeouts(1);
  }

  /**
   * Сохранить файл на tftp-сервер
   * 
   * @param tftpServerIp - IP-aдрес сервера
   * @param bytes - массив байтов (файл)
   * @param remoteFile - полный путь к файлу на сервере 
   * @param logger - логгер
   * @throws CyberixException
   */
  public void sendFile(String tftpServerIp, byte[] bytes, String remoteFile, Logger logger) throws CyberixException {
    InputStream fis = null;

    // Validation runs before the try, so its exception passes out unwrapped and no socket is
    // opened for bad arguments.
    check(tftpServerIp, remoteFile);

    try {
      int transferMode = TFTP.BINARY_MODE;

      tftp.open();

      fis = new ByteArrayInputStream(bytes);

      tftp.sendFile(remoteFile, transferMode, fis, tftpServerIp);
    }
    catch (Exception e) {
      // Any failure, including a failed open, is wrapped with the remote path and server address
      // in the message.
      throw new CyberixException(e, Msg.getMessage("system.file.tftp.save.error.system_error", remoteFile, tftpServerIp, e));
    }
    finally {
      // Runs whether or not open succeeded; the logger is used only to report a failure to close
      // the stream.
      tftp.close();

      if (fis != null) {
        try {
          fis.close();
        }
        catch (Exception e) {
          logger.error("Error: error closing file.", e);
        }
      }
    }
  }

  /**
   * Загрузка образа с сервера
   * 
   * @param tftpServerIp - идентификатор сервера
   * @param remoteFile - имя файла на сервере
   * @return размер файла
   * @throws CyberixException
   */
  public long loadFile(String tftpServerIp, String remoteFile) throws CyberixException {
    // Overwritten on every successful download, since each failure below throws.
    long fileSize = -1;
    int transferMode = TFTP.BINARY_MODE;

    check(tftpServerIp, remoteFile);

    // имя будущего файла
    String localFileName = createLocalFileName(remoteFile);
    LogWriter.db.debug("localFileName = %s", localFileName);

    // открыть локальный TFTP порт
    LogWriter.db.debug("run - open local tftp port");
    try {
      tftp.open();
    }
    catch (SocketException e) {
      LogWriter.db.error("Error: could not open local UDP socket.", e);
      // Nothing is open yet, so the call ends here with nothing to release.
      throw new CyberixException(e, Msg.getMessage("system.file.tftp.load.error.create_locale_port", e));
    }

    // открыть локальный файл для записи
    File file = new File(localFileName);
    // Declared outside the try so the finally block below can close it.
    FileOutputStream output;
    try {
      output = new FileOutputStream(file);
    }
    catch (IOException e) {
      // The finally block further down is not yet in force, so the socket must be released here
      // before throwing.
      tftp.close();
      LogWriter.db.error("Error: could not open local file for writing.", e);
      throw new CyberixException(e, Msg.getMessage("system.file.tftp.load.error.open_locale_file", localFileName, e));
    }

    // загрузка файла с сервера
    LogWriter.db.debug("run - load file");
    try {
      // For example, "/img/fw.bin" is written to a temp file named from "_img_fw.bin", and its
      // length is read afterwards.
      tftp.receiveFile(remoteFile, transferMode, output, tftpServerIp);

      // размер файла
      fileSize = file.length();
    }
    catch (UnknownHostException ex) {
      LogWriter.db.error("Error: could not resolve hostname.", ex);
      throw new CyberixException(ex, Msg.getMessage("system.file.tftp.load.error.tftp_not_found", tftpServerIp, ex));
    }
    catch (IOException e) {
      LogWriter.db.error("Error: I/O exception occurred while receiving file.", e);
      throw new CyberixException(e, Msg.getMessage("system.file.tftp.load.error.read_file", remoteFile, tftpServerIp, e));
    }
    finally {
      // закрыть tftp - клиент
      tftp.close();

      // закрыть потоки
      try {
        output.close();
      }
      catch (IOException e) {
        // Close errors are only logged so that cleanup continues and a download error is not
        // masked.
        LogWriter.db.error("Error: error closing tmp file '" + file + "'", e);
      }

      // удалить файл
      try {
        // The temp file is removed on success and on failure alike; the size was already taken
        // before this point.
        if (!file.delete()) {
          LogWriter.db.error("Error: cannot delete tmp file '%s'.", file);
        }
      }
      catch (Exception e) {
        LogWriter.db.error("Error: error delete tmp file '" + file + "'", e);
      }
    }

    return fileSize;
  }

  private void check(String tftpServerIp, String remoteFile) throws CyberixException {
    if (tftpServerIp == null || tftpServerIp.isEmpty()) {
      throw new CyberixException(Msg.getMessage("system.file.tftp.check.error.tftp_null"));
    }

    if (remoteFile == null || remoteFile.isEmpty()) {
      throw new CyberixException(Msg.getMessage("system.file.tftp.check.error.tftp_file_null"));
    }
  }

  /**
   * Turns a remote path into one flat name by replacing each "/" and "\" with "_", then places it
   * in the temp directory taken from the "system" module's config.
   */
  private String createLocalFileName(String remoteFile) {
    String result;

    result = remoteFile.replace("/", "_");
    result = result.replace("\\", "_");

    ServerModule module = Server.getInstance().getModule("system");
    if (module != null && module instanceof SystemServerModule) {
      SystemConfig config = (SystemConfig) module.getConfig();

      // файловая система
      result = FileTools.createFileName(config.getTpmDir(), result);
    }
    else {
      // Without the system module there is no temp directory, so the lookup is logged and the name
      // is left empty.
      LogWriter.db.error(Convert.moduleAccessError("system"));
      result = "";
    }

    return result;
  }
}
