/*
 * Asks one or more CPEs to upload their vendor log file to a path built from the hardware class
 * name, the serial number and the function's current date. A list of exactly one CPE gets the
 * command in that CPE's own queue, plus a direct connection request. A list of any other size is
 * written as a batch of CommandInfo records that share one random packet id, and acsd is then sent
 * a group command carrying that id. Both branches build the same upload method string through
 * createUrl and AcsCommandTools.createUPLcmd.
 */
package org.cyberix.ems.web.server.module.acs.commander.file;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.info.command.CommandType;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class CpeUploadLogCommander extends AcsCommander {

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {

    try {
      CpeListFunction function = (CpeListFunction)command.getFunction();
      Collection<CpeItem> cpeList = function.getCpeList();

      logger.debug("\nUpload log-file command for CPE list: %s\n acs host=%s, acs port=%d", 
        cpeList, function.getAcsHost(), function.getAcsPort());

      // The hardware class name is part of every upload path, so a missing class is rejected
      // before anything is queued.
      if (function.getCpeClass() == null) {
        throw new MessageException("Не задан HWC!");
      }

      // An empty list also falls to the else branch, which then stores an empty batch and still
      // sends the group command.
      if (cpeList.size() == 1) {
        // add command to CPE activity queue
        CpeItem cpeItem = cpeList.iterator().next();
        String url = createUrl(function.getCurrentDate(), function.getCpeClass(), cpeItem);
        // The method string receives the current time in milliseconds, taken when the command is
        // built, while the URL uses the function's date.
        String method = AcsCommandTools.createUPLcmd("2 Vendor Log File", System.currentTimeMillis(), url, 0);
        String cmdDescr = Convert.concatObj("upload log ", url);

        CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
        // connection request to cpe
        AcsDbManager.sendConnectionRequest(cpeItem, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);
      } else {
        // add command to common queue and send request to acsd
        int pktId = CommonTools.generateInt(99999999);
        logger.debug("pktId = %d", pktId);
        // The single pktId links every CommandInfo in this batch to the group command sent to acsd
        // afterwards.
        Collection<CommandInfo> cmdList = new LinkedList<CommandInfo>();
        for (CpeItem cpeItem: cpeList) {
          CommandInfo cmdInfo = createUploadLogCmd(cpeItem, pktId, function.getCurrentDate(), function.getCpeClass(), command.getUser());
          cmdList.add(cmdInfo);
        }
        // The whole batch is stored first and the group command follows, and both use the same
        // pktId.
        CpeCommandsQueueStorage.addCommand(cmdList, -1, command.getUser(), logger);
        AcsSocketManager.sendAcsdGroupCommand(function.getAcsHost(), function.getAcsPort(), pktId, command.getUser().getName(), logger);
      }
    } catch (CyberixException ee) {
      // Exceptions of the project's own hierarchy pass through unchanged; only other exceptions
      // are logged here and wrapped with the upload-log message.
      throw ee;
    } catch (Exception e) {
      logger.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.commander.uploadlogrecords"), e);
    }
  }

  /**
   * Добавление команды загрузки лог-файла в список для записи в ACS
   * @param cpeItem
   * @param pktId идетификатор для отслеживания процесса выпонения команды
   * @param addedDate дата создания команды
   * @param cpeClass HWC
   * @param user пользователь
   * @return объект CommandInfo для записи в ACS
   */
  private CommandInfo createUploadLogCmd(CpeItem cpeItem, int pktId, Date addedDate, CpeHwClass cpeClass, User user) {

    CommandInfo cmdInfo = new CommandInfo();
    cmdInfo.setHostId(cpeItem.getId());
    cmdInfo.setCpeSerial(cpeItem.getSerialNo());
    cmdInfo.setCommand("CPE_UPLOAD_LOG");
    cmdInfo.setType(CommandType.ACSCMD_IMMEDIATE);
    cmdInfo.setState(CommandState.ACSCMD_NEW);
    cmdInfo.setPktId(pktId);
    // The flag is stored as the enum's numeric value rather than as the enum itself.
    cmdInfo.setFlags(CommandFlags.ACSCMD_FLAG_NONE.getNumber());
    cmdInfo.setTimeAdded(addedDate);
    cmdInfo.setOwner(CpeEditorType.gui);
    cmdInfo.setUser(user.getName());
    // Every record in the batch gets the same fixed timeout of 45, with immediate type, new state
    // and gui owner.
    cmdInfo.setTimeout(45);

    // The URL and method are built the same way as in the single-CPE branch, so a given CPE and
    // date give the same upload target on either path.
    String url = createUrl(addedDate, cpeClass, cpeItem);
    String method = AcsCommandTools.createUPLcmd("2 Vendor Log File", System.currentTimeMillis(), url, 0);
    cmdInfo.setMethod(method);

    return cmdInfo;
  }

  /**
   * Создание URL
   * @param addedDate дата создания команды
   * @param cpeClass HWC
   * @param cpeItem
   * @return URL
   */
  private String createUrl(Date addedDate, CpeHwClass cpeClass, CpeItem cpeItem) {
    // Example: class name X and serial S give cpelogs/X/S/<date as yyyy-MM-dd_HH-mm-ss>.log; two
    // uploads for one CPE within the same second get the same path.
    String dateStr = Convert.getDateAsStr(addedDate, "yyyy-MM-dd_HH-mm-ss");
    String url = Convert.concatObj("cpelogs", '/', cpeClass.getName(), '/', cpeItem.getSerialNo(), '/', dateStr, ".log");
    return url;
  }
}

// EOF CpeUploadLogCommander.java
