/*
 * Lets a device fetch a firmware image over HTTP. The image is taken from the TFTP root and copied
 * into the Tomcat file directory, and its URL is handed to the device's SNMP protocol handler. The
 * constructor loads the HTTP timeout and the TFTP root from the system and tftpserver module
 * configs into static fields, so every new instance overwrites values shared by all instances.
 * handle validates the command step by step, then copies the file and starts the update.
 */
package org.cyberix.ems.web.server.module.system.fwViaHttp;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.system.fwHttp.FwHttpFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.commander.TomcatCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Загрузка обновления ПО по http(s)
 */
public class UpdateMainFwViaHttpCommander extends TomcatCommander {
  /**
   * These static defaults hold until a constructor reads the module configs. If the system module
   * is missing, both stay unchanged. If only tftpserver is missing, the timeout is updated but the
   * root is not.
   */
  private static int httpTimeout = 300;
  private static String tftpRootDir = TFtpServerConfig.DEFAULT_ROOT;

  public UpdateMainFwViaHttpCommander() {
    ServerModule serverModule = Server.getInstance().getModule("system");
    if (serverModule == null) {
      LogWriter.l.error(Convert.moduleAccessError("system"));
      return;
    }
    SystemConfig systemConfig = (SystemConfig) serverModule.getConfig();
    httpTimeout = systemConfig.getHttpTimeout();

    serverModule = Server.getInstance().getModule("tftpserver");
    if (serverModule == null) {
      LogWriter.l.error(Convert.moduleAccessError("tftpserver"));
      return;
    }
    TFtpServerConfig tftpConfig = (TFtpServerConfig) serverModule.getConfig();
    tftpRootDir = tftpConfig.getRoot();
  }

  public static int getHttpTimeout() {
    return httpTimeout;
  }

  public static void setHttpTimeout(int httpTimeout) {
    UpdateMainFwViaHttpCommander.httpTimeout = httpTimeout;
  }

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    try {
      if (!command.hasFunction()) {
        throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
      }

      Function function = command.getFunction();
      int objId = function.getObjId();

      if (!((Object) function instanceof FwHttpFunction)) {
        throw new MessageException("Function is not instance of FwHttpFunction");
      }

      // The device is looked up by the function's object id. Each missing piece below aborts with
      // its own exception before any file is touched.
      SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
      if (snmpObj == null) {
        throw new MsgException("system.server.error.none_device", new Object[]{objId});
      }

      SnmpParams snmpPars = snmpObj.getSnmpParams();
      if (snmpPars == null) {
        throw new CyberixException(null, new Object[]{"Object '", snmpObj,
            "' doesn't have SNMP parameters."});
      }

      ProtocolHandler snmpHandler = ProtocolHandlerUtils.getProtocolHandler(snmpObj);
      if (snmpHandler == null) {
        throw new MessageException("SNMP handler not found");
      }

      FwHttpFunction fwHttpFunction = (FwHttpFunction) (Object) function;
      if (fwHttpFunction.getFilePath() == null) {
        throw new MessageException("Parameter 'File path' not found!");
      }

      // The client's file path is taken as relative to the TFTP root.
      String tftpFilePath = Convert.concatObj(tftpRootDir, File.separator, fwHttpFunction.getFilePath());
      File file = new File(tftpFilePath);
      // Canonical paths resolve .. and links before comparing, and Path.startsWith compares whole
      // name elements. With root /tftp, ../etc/x becomes /etc/x and is rejected, and /tftpboot/x
      // does not count as inside /tftp.
      if (!file.getCanonicalFile().toPath().startsWith(new File(tftpRootDir).getCanonicalFile().toPath())) {
        throw new MessageException(new Object[]{"File '", tftpFilePath, "' is outside the TFTP root!"});
      }
      if (!file.exists()) {
        throw new MessageException(new Object[]{"File '", tftpFilePath, "' doesn't exist!"});
      }

      String tomcatFileName = Convert.concatObj(tomcatDir, File.separator, file.getName());
      FileTools.createFolder(new File(tomcatDir));
      File tomcatFile = new File(tomcatFileName);
      // An existing file with the same name in the Tomcat directory is reused as it is, not
      // overwritten.
      if (!tomcatFile.exists()) {
        FileTools.copyFile(tftpFilePath, tomcatFileName);
      }

      // The URL carries only the file name under ems_files, while the handler also receives the
      // original relative path.
      String fileUrl = Convert.concatObj(tomcatUrl, "/", "ems_files", "/", file.getName());
      snmpHandler.updateMainFwViaHttp(snmpObj, fileUrl, fwHttpFunction.getFilePath(), command.getUser(), command.getSessionId());

    } catch (CyberixException ex) {
      throw ex;
    } catch (Exception e) {
      logger.error("UpdateMainFwViaHttpCommander error", e);
      throw new SystemErrorException(e,
          "System error: ", e.getMessage());
    }
  }
}
