/*
 * Stores an uploaded resource file in the function's resource directory and queues a download
 * command, so that one CPE fetches the file through a URL from the ACS module. The temporary
 * upload is moved into place and its size goes into the download method. A connection request then
 * prompts the CPE to act. A name that resolves outside the resource directory is rejected before
 * the file is moved or anything is queued.
 */
package org.cyberix.ems.web.server.module.acs.commander.file;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.ResourceFileFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

public class ResourceDownloadCommander extends AcsCommander {

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    try {
      ResourceFileFunction function = (ResourceFileFunction)command.getFunction();
      String tmpFileName = function.getEmsTmpFileName();
      String realFileName = function.getFileName();
      String shortFileName = realFileName;

      String emsDir = function.getResourceDir();
      // The directory is created first so the move below has a target folder.
      FileTools.createFolder(new File(emsDir));
  
      realFileName = Convert.concatObj(emsDir, File.separator, realFileName);
      logger.debug("realFileName = %s", realFileName);
      // Example: resource dir /data/res and name ../etc/x resolve to /data/etc/x, which lacks the
      // /data/res/ prefix, so the request fails with a message naming the short name.
      if (!isInsideFolder(new File(emsDir), new File(realFileName))) {
        throw new MessageException(Convert.concatObj("Invalid file name: ", shortFileName));
      }

      File tmpFile = new File(tmpFileName);
      // The size is read before the move, because File.length returns 0 once nothing is left at
      // the temporary path.
      long fileSize = tmpFile.length();
      FileTools.moveFile(tmpFile, realFileName);
  
      String url = AcsCommandTools.createAcsLocaleUrl(realFileName, Server.getInstance().getModule("acs"));
      logger.debug("url = %s", url);
      String cmdDescr = Convert.concatObj("download resource ", url);
      // shortFileName is the name as sent, without the directory, while the URL is built from the
      // full stored path.
      String method = AcsCommandTools.createDNLcmd(function.getResourceType(), url, shortFileName, fileSize);

      CpeItem cpe = function.getCpeItem();
      long requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, command.getUser(), logger);
      logger.debug("requestId = %s", requestId);
      AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);
    } catch (CyberixException ee) {
      throw ee;
    } catch (Exception e) {
      logger.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.commander.addfirmware"), e);
    }
  }

  /**
   * Canonical paths resolve . and .. segments and symbolic links; the appended separator stops a
   * sibling such as /data/res2 from matching /data/res. The folder itself does not count as
   * inside.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String base = folder.getCanonicalPath();
    String path = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }
}

// EOF ResourceDownloadCommander.java
