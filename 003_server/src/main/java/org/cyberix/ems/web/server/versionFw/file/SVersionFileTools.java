/*
 * Entry points for firmware files: choose a parser by numeric file type, then use it to read the
 * version or to check checksums. createFwParser is the single place that maps type numbers to
 * parsers, and both parseVersion and checkCrc go through it.
 */
package org.cyberix.ems.web.server.versionFw.file;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * SVersionFileTools.
 */
public class SVersionFileTools {

  /**
   * Create parser instance.
   * @param fileType file type
   * @param logger logger
   * @return parser instance
   */
  public static IFwFileParser createFwParser(int fileType, Logger logger) {
    IFwFileParser parser = null;
    // Cases match VersionFileType numbers. 1 selects the binary parser, while 2 and 3 select tar
    // archive parsers with different entry names and version formats. Any other number, including
    // UNKNOWN's 0, leaves the parser null.
    switch (fileType) {
      case 1:
        parser = new BinFileParser();
        break;
      case 2:
        parser = new TgzFileParser("md5fs", "nte-rg-root.jffs2-16k", "md5kernel", "nte-rg-uImage", Version.FormatType.V_B_SB_SSB);
        break;
      case 3:
        parser = new TgzFileParser("md5_local_img", "local.img", "md5_local_tgz", "local.tgz", Version.FormatType.V_B_SB_Com);
        break;
      default:
        break;
    }
    logger.info("fileType = %s; parser = %s", fileType, parser);
    return parser;
  }

  public static Version parseVersion(String fullFilePath, VersionFileType fileType, Logger logger) throws CyberixException {
    IFwFileParser parser = SVersionFileTools.createFwParser(fileType.getNumber(), logger);
    if (parser == null) {
      // Reached only for numbers createFwParser does not know, such as UNKNOWN.
      throw new MessageException(Msg.getMessage("system.admin.file.fw.version.error.parser_not_found", fullFilePath, fileType));
    }
    OntFwFileHeader fileHeader = parser.parse(fullFilePath, logger);
    Version result = fileHeader.getVersion();
    // Relies on the parser having set devTypes; the returned version can be null when
    // TgzFileParser found no version token.
    logger.debug("File %s, contains devices: %s", fullFilePath, fileHeader.getDevTypes().toString());
    return result;
  }

  /**
   * Проверка контрольной суммы.
   *
   * @param fwFileName путь к файлу
   * @param fileType тип файла
   * @param logger логгер
   * @throws CyberixException в случае ошибки
   */
  public static void checkCrc(String fwFileName, int fileType, Logger logger) throws CyberixException {
    logger.debug("Start. fwFileName = %s; fileType = %s ", fwFileName, fileType);
    try {
      IFwFileParser fwParser = createFwParser(fileType, logger);
      logger.debug("fwParser = %s", fwParser);

      // With no parser for the type, the check is skipped and the method returns normally.
      if (fwParser != null) {
        fwParser.checkCrc(fwFileName, logger);
      }
    } catch (CyberixException ee) {
      // Удаляем файл, если ошибка не связана с проверкой содержимого архива (код 4012)
      if (ee.getCode() != 4012) {
        FileTools.deleteFile(fwFileName, logger);
      }
      throw ee;
    } catch (Exception e) {
      logger.error(Convert.concatObj("CRC error. tmpFileName = ", fwFileName, "; fileType = ", fileType), e);
      throw new CyberixException(e, "Check CRC system error :\n ", e);
    }
  }

}
