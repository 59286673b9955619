package org.cyberix.ems.web.server.module.acs.commander.file;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.acs.URL;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.system.commander.file.ImportFromCsvCommander;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Imports CPEs from an uploaded CSV file into one hardware class. Every line becomes a CPE stored
 * through CpeStorage.
 */
public class ImportCpeFromCsvCommander extends ImportFromCsvCommander {

  /** Hardware class */
  private CpeHwClass cpeHwClass;

  /** Command identifier */
  private String commandId;

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    String fileName = null;
    try {
      FileFunction fileFunction = command.getFunction();
      // The HWC and the command id are kept in fields because parseLine, called back from
      // processImport, only receives the line and header. One instance therefore holds the state
      // of one import at a time.
      cpeHwClass = (CpeHwClass)fileFunction.getObject();
      fileName = fileFunction.getEmsTmpFileName();
      commandId = command.getCommandId();

      logger.debug("CPE CSV fileName = %s", fileName);

      File csvFile = new File(fileName);
      processImport(csvFile, logger);
    } catch (Exception e) {
      logger.error("error", e);
      throw new SystemErrorException(e, "Import CPE system error :\n", e);
    } finally {
      if (null != fileName) {
        FileTools.deleteFile(fileName, logger);
      }
    }
  }

  @Override
  protected void parseLine(String csvLine, List<String> header, Logger logger) throws CyberixException {
    CpeItem cpe = createCpe(csvLine, cpeHwClass, header, logger);
    CpeStorage.addCpe(cpe, commandId, logger);
  }

  /**
   * Creates CPE object from a line of semicolon delimited parameters, according to a given HWC.
   * 
   * @param csvLine line of CSV file
   * @param cpeHwClass CPE hardware class
   * @param header list of headers
   * 
   * @return newly created CPE object
   * 
   * @throws CyberixException in case of fail
   */
  private CpeItem createCpe(String csvLine, CpeHwClass cpeHwClass, List<String> header, Logger logger) throws CyberixException {

    // There is no quoting, so a ';' inside a value shifts the columns. split with a negative limit keeps
    // trailing empty strings, so a line ending in empty fields still yields all its tokens.
    String tokens[] = csvLine.split(";", -1);

    logger.debug("Tokens 0: split size = %d", tokens.length);

    // The columns are fixed by position, not by the header: serial, product class, profile, URL,
    // subscriber, acsd user, acsd password, connreq user, connreq password, comments.
    if (tokens.length != 10) {
      throw new MessageException(Msg.getMessage("system.device.csv_import.error.wrong_fields_size", tokens.length));
    }

    String serialNumber = getParam(tokens[0]);
    String productClass = getParam(tokens[1]);
    String profileName = getParam(tokens[2]);
    String url = getParam(tokens[3]);
    String subscriber = getParam(tokens[4]);
    String acsdUsername = getParam(tokens[5]);
    String acsdPassword = getParam(tokens[6]);
    String connreqUsername = getParam(tokens[7]);
    String connreqPassword = getParam(tokens[8]);
    String comments = getParam(tokens[9]);

    logger.debug("CPE tokens 1: serialNumber = %s; productClass = %s; profileName = %s; url = %s; subscriber = %s", serialNumber, productClass, profileName, url, subscriber);
    logger.debug("CPE tokens 2: acsdUsername = %s; acsdPassword = %s; connreqUsername = %s; connreqPassword = %s; comments = %s", acsdUsername, "***", connreqUsername, "***", comments);

    // The manufacturer and class id come from the selected HWC, not from the file.
    CpeItem cpe = new CpeItem(serialNumber, cpeHwClass.getManufacturer(), productClass);
    cpe.setEditorType(CpeEditorType.gui);
    cpe.setHardwareClassId(cpeHwClass.getId());
    cpe.setUserName("acs");
    cpe.setPassword("acsacs");
    cpe.setProfileName(profileName);
    // A URL that cannot be parsed fails this line with an CyberixException.
    try {
      cpe.setUrl(new URL(url));
    } catch (Exception e) {
      throw new CyberixException(e);
    }
    cpe.setSubscriber(subscriber);
    cpe.setAcsdUsername(acsdUsername);
    cpe.setAcsdPassword(acsdPassword);
    cpe.setConnreqUsername(connreqUsername);
    cpe.setConnreqPassword(connreqPassword);
    cpe.setComments(comments);
    return cpe;
  }
}

// EOF ImportCpeFromCsvCommander.java
