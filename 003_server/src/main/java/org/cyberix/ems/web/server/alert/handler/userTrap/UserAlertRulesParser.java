/*
 * Reads rule definitions from XML files with a StAX event reader and puts one processor per rule
 * element into the caller's map by name. parse walks a directory and hands each .xml file to
 * parseFile, which tracks the current rule: a rule start element creates it through
 * createProcessor, the text of every other element goes to its addParam, and the rule's end
 * element calls validate. Any error stops the file and the whole directory and reaches the caller
 * as a CyberixException.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.file.EndsWithFileFilter;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.tools.CyberixStaXParser;
import org.cyberix.ems.web.server.tools.FileTools;

public class UserAlertRulesParser extends CyberixStaXParser {

    /**
     * Root element; its start tag is passed over.
     */
    private static final String DOCUM_TAG = "userAlertsRules";
    private static final String RULE = "rule";

    /**
     * Attributes of a rule element: type picks the processor class, and name becomes the map key.
     */
    private static final QName A_TYPE = new QName("type");
    private static final QName A_NAME = new QName("name");

    /**
     * Parses every .xml file in the directory into modules. A missing directory throws
     * MessageException. CyberixException is rethrown as is, and anything else is wrapped.
     */
    public void parse(Map<String, UserAlertProcessor> modules, String xmlFileDir, Logger logger) throws CyberixException {

        logger.debug("Start. userAlerts xmlFileDir = %s", xmlFileDir);

        try {
            // The path is passed through FileTools.createFileName before the directory check, and
            // the converted name also appears in the wrap message below.
            xmlFileDir = FileTools.createFileName(xmlFileDir);
            File fileDir = new File(xmlFileDir);
            if (!fileDir.isDirectory()) {
                throw new MessageException(Msg.getMessage("system.server.useralertrules.nodir", fileDir));
            }

            // Only names ending in .xml are read; listFiles returns them in no fixed order, so if
            // two files define the same rule name, which one wins is not fixed.
            File[] files = fileDir.listFiles(new EndsWithFileFilter("xml-files", ".xml"));
            logger.debug("userAlerts files = %s", DumpTools.printArray(files));

            for (File file : files) {
                parseFile(modules, file, logger);
            }

        }
        catch (CyberixException se) {
            throw se;
        }
        catch (Exception e) {
            logger.error("err", e);
            // Any other exception is logged and wrapped together with the directory name.
            throw new CyberixException(e, Msg.getMessage("system.server.useralertrules.loadxmlfiles", xmlFileDir), e);
        }

        logger.debug("Finish. userAlerts rules = %s", DumpTools.printMap(modules));

    }

    private void parseFile(Map<String, UserAlertProcessor> modules, File xmlFile, Logger logger) throws CyberixException {

        logger.debug("Start. xmlFileDir = %s", xmlFile);

        try {

            InputStream in = new FileInputStream(xmlFile);
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // запрет DTD и внешних сущностей
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLEventReader eventReader;
            // The current rule; it is not reset at a rule's end, so setting tags that follow a
            // closed rule still go to it.
            UserAlertProcessor processor = null;

            try {
                eventReader = inputFactory.createXMLEventReader(in);
            }
            catch (Exception e) {
                String message = Msg.getMessage("system.server.useralertrules.installalertdescr", xmlFile, e);
                logger.error(message, e);
                throw new CyberixException(message, e);
            }

            // The start and end checks are separate ifs on the same event, and an event is only
            // ever one of the two.
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();

                if (event.isStartElement()) {
                    StartElement startElement = event.asStartElement();
                    String tagName = startElement.getName().getLocalPart();
                    logger.debug("start of tagName = %s", tagName);

                    if (tagName.equals(DOCUM_TAG)) {
                        // пропускаем
                    } else {
                        // находится начало правила
                        if (tagName.equals(RULE)) {
                            Attribute attr = startElement.getAttributeByName(A_TYPE);
                            if (attr != null) {
                                String type = attr.getValue();
                                attr = startElement.getAttributeByName(A_NAME);
                                if (attr != null) {
                                    String name = attr.getValue();

                                    // создание процессора в зависимости от
                                    // запрашиваемого типа
                                    processor = createProcessor(type, name);
                                    // The processor is stored as soon as its rule starts, before
                                    // any setting is read or validate runs; a repeated name
                                    // replaces the earlier entry.
                                    modules.put(processor.getName(), processor);
                                } else {
                                    // A rule element must carry both a type and a name attribute,
                                    // or the whole file fails.
                                    throw new MessageException("Unknown rule name!");
                                }
                            } else {
                                throw new MessageException("Unknown rule type!");
                            }
                        }
                        // Не начало правила
                        else {
                            // Every other element counts as a setting, e.g.
                            // <deltaSec>60</deltaSec> becomes addParam("deltaSec", "60").
                            String text = getText(eventReader, logger);
                            if (processor != null) {
                                processor.addParam(tagName, text);
                            } else {
                                // Settings that appear before the first rule are logged and
                                // dropped.
                                logger.error("No processor at add %s=%s", tagName, text);
                            }
                        }
                    }
                }

                if (event.isEndElement()) {
                    EndElement endElement = event.asEndElement();
                    String tagName = endElement.getName().getLocalPart();
                    logger.debug("end of tagName = %s", tagName);

                    if (tagName.equals(RULE)) {
                        if (processor != null) {
                            // A failed check throws, which ends this file and, through parse, the
                            // whole directory.
                            processor.validate();
                        } else {
                            logger.error("No processor at validate %s", tagName);
                        }
                    }
                }
            }

        }
        catch (CyberixException se) {
            throw se;
        }
        catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.statistic.xmlload", xmlFile, e.getMessage()));
        }

        logger.debug("Finish");

    }

    /**
     * 
     * @param type
     *            Тип правила обработки ловушек. На данный момент доступно
     *            значение RANGE.
     * @param name
     *            пользовательский идентификатор данного правила
     * @return экземпляр правила обработки ловушек
     * @throws CyberixException
     */
    private UserAlertProcessor createProcessor(String type, String name) throws CyberixException {
        // Only the exact, case-sensitive type RANGE is known; a null or any other type throws
        // MessageException.
        if (type == null) {
            throw new MessageException(Msg.getMessage("system.server.useralertrules.ruletypenotset"));
        }

        if (type.equals("RANGE")) {
            UserAlertProcessor module = new RangUserAlertProcessor(name);
            return module;
        }

        throw new MessageException(Msg.getMessage("system.server.useralertrules.unknownruletype", type));
    }

}
