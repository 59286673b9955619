package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.tools.CyberixStaXParser;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * XML парсер правил выбора версии стороишета в CPE-устройстве.
 */
public class CmdTemplateRulesParser
  extends CyberixStaXParser {

  /** Тег правил. */
  final static String RULES = "rules";

  /** Тег правила. */
  final static String RULE = "rule";

  /** Тег product class. */
  final static String PRODUCT_CLASS = "productClass";

  /** Тег - имя файла. */
  final static String TEMPLATE_FILE = "templateFile";

  /** Qname для аттрибута name. */
  private final static QName A_NAME = new QName("name");

  /** Имя файла xml. */
  private String xmlFile;

  /**
   * Проанализировать XML-файл с правилами выбора версии стороишета.
   * 
   * При отсутствии файла возвращает дефолтный null.
   * 
   * @param xmlFile имя файла XML
   * @param logger система логирования
   * @return распарсенный объект правил
   * @throws CyberixException если возникла ошибка при загрузке файла,
   * exception хранит в себе причину ошибки
   */
  public CmdTemplateRules parse(String xmlFile, Logger logger)
    throws CyberixException {
    // A null or empty name yields null, the same as a missing file. The caller treats null as "no
    // rules".
    if (xmlFile == null || xmlFile.isEmpty()) {
      return null;
    }
    // The name is kept as given, before conversion, so parse messages show the configured name.
    this.xmlFile = xmlFile;
    CmdTemplateRules result = null;
    xmlFile = FileTools.createFileName(xmlFile);
    final File file = new File(xmlFile);
    if (file.exists()) {
      // Any failure here is logged and rewrapped with the load-error message, including an
      // CyberixException from the stream parser.
      try (final FileInputStream in = new FileInputStream(xmlFile)) {
        result = new CmdTemplateRules();
        parse(result, in, logger);
      } catch (Exception e) {
        final String str = Msg.getMessage("acs.commander.statistic.loaderror", xmlFile, e);
        logger.error(str, e);
        throw new CyberixException(str, e);
      }
    }
    return result;
  }

  /**
   * Fills the rules from the stream. The name attribute of each rule element sets how its inner
   * productClass and templateFile tags are read.
   */
  public void parse(CmdTemplateRules rule, InputStream in, Logger logger)
    throws CyberixException {
    logger.debug("Start");
    try {
      // create XMLInputFactory
      final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // configure XMLInputFactory
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      XMLEventReader eventReader = null;
      try {
        eventReader = inputFactory.createXMLEventReader(in);
      } catch (Exception e) {
        String str = Msg.getMessage("acs.commander.statistic.xmlinstall", xmlFile, e);
        logger.error(str, e);
        throw new CyberixException(str, e);
      }
      // 0 means an unknown or unnamed rule; productClass and templateFile tags inside it are
      // ignored.
      int ruleNumber = 0; // тег по которому определяется обработка внутренних тегов
      String currentTmpFile = null;
      String currentProductClass = null;
      // read the XML document
      while (eventReader.hasNext()) {
        XMLEvent event = eventReader.nextEvent();
        if (event.isStartElement()) {
          final StartElement startElement = event.asStartElement();
          final String tagName = startElement.getName().getLocalPart();
          logger.debug("tagName = ", tagName);
          logger.debug("--- currentTmpFile = ", currentTmpFile);
          logger.debug("--- currentProductClass = ", currentProductClass);
          if (tagName.equals(RULES)) {
            // do nothing
          } else if (tagName.equals(RULE)) {
            String ruleName = null;
            Attribute attr = startElement.getAttributeByName(A_NAME);
            if (attr != null) {
              ruleName = attr.getValue();
            }
            // currentTmpFile and currentProductClass are not reset here. A tag without a name
            // attribute keeps the value from an earlier rule.
            ruleNumber = createRuleNumber(ruleName);
          } else if (tagName.equals(PRODUCT_CLASS)) {
            // In rule 1 a productClass tag opens a group of file names. In rule 2 its text is a
            // productClass for the current file.
            switch (ruleNumber) {
            case 1: { // productClass -> имя шаблона
              final Attribute attr = startElement.getAttributeByName(A_NAME);
              if (attr != null) {
                currentProductClass = attr.getValue();
              }
              break;
            }
            case 2: { // файл-шаблон -> продуктклассы
              String str = getText(eventReader, logger);
              // Добавляем правило: зная файл получим список продуктклассов
              rule.addTemplateFileRule(currentTmpFile, str);
              break;
            }
            }
          } else if ((tagName.equals(TEMPLATE_FILE))) {
            // In rule 1 the tag text is a file for the current productClass. In rule 2 the name
            // attribute opens a file. In rule 3 the text goes to the HWC-wide list.
            switch (ruleNumber) {
            case 1: // productClass -> имя шаблона
              final String str = getText(eventReader, logger);
              rule.addProductClassRule(currentProductClass, str);
              break;
            case 2: { // файл-шаблон -> продуктклассы
              final Attribute attr = startElement.getAttributeByName(A_NAME);
              if (attr != null) {
                currentTmpFile = attr.getValue();
              }
              break;
            }
            case 3: { // все файл-шаблоны
              final String tmpFile = getText(eventReader, logger);
              rule.addHwClassRule(tmpFile);
              break;
            }
            }
          }
        }
      }
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error("err", e);
      throw new CyberixException(e, Msg.getMessage("acs.commander.statistic.xmlload", xmlFile,
          e.getMessage()));
    }
    logger.debug("Finish");
  }

  /**
   * Преобразование наименования тега в int значение.
   * @param ruleName наименование тега
   * @return целочисленный id тега
   */
  private int createRuleNumber(String ruleName) {
    // Maps "productClass" to 1, "templateFile" to 2 and "hwClass" to 3. Any other value or null
    // gives 0.
    int result = 0;
    if (PRODUCT_CLASS.equals(ruleName)) {
      result = 1;
    }
    if (TEMPLATE_FILE.equals(ruleName)) {
      result = 2;
    }
    if ("hwClass".equals(ruleName)) {
      result = 3;
    }
    return result;
  }

}
