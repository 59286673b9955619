/*
 * Parses the interface configuration XML into a map from the type attribute of each esr element to
 * the list of its interface entries. readProperties loads the whole file as UTF-8 text through
 * FileTools and walks it with a StAX event reader. Each esr start tag begins a new list, and each
 * interface start tag adds a parameter built from its name attribute and from the range text that
 * getText reads from the very next event. The map is built anew from the file on every call.
 */
package org.cyberix.ems.web.server.basket;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.cyberix.ems.web.common.basket.EsrInterfaceParameter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Парсер файла xml
 */
public class EsrBasketXParser {

    /**
     * Тэг с моделью ESR
     */
    static final String ESR = "esr";

    /**
     * Тэг, содержащий параметр
     */
    static final String INTERFACE = "interface";

    /**
     * Атрибут с типом модели ESR
     */
    static final String TYPE = "type";

    /**
     * The attribute of an interface element that holds the type name, which EsrBasketManager later
     * resolves with getByName.
     */
    static final String NAME = "name";

    /**
     * Метод получения свойств
     * @throws CyberixException возникающая ошибка
     */

    public Map<String,List<EsrInterfaceParameter>> readProperties() throws CyberixException {

        // Holds the type of the most recent esr element; interface entries are filed under it.
        String esrType = "";

        Map<String,List<EsrInterfaceParameter>> esrMap = new HashMap<String, List<EsrInterfaceParameter>>();

        List<EsrInterfaceParameter> parameterList = new ArrayList<EsrInterfaceParameter>();

        // A relative path, turned into a full file name by FileTools.createFileName.
        String configFile = "conf/module/esr/esr_interfaces.xml";
        LogWriter.file.debug("readProperties. configFile = %s", configFile);

        try {
            String text
                    = FileTools.loadFile(FileTools.createFileName(configFile),
                    "UTF-8");

            // A null text makes the method return null instead of an empty map.
            if (text == null) {
                return null;
            }

                InputStream input = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                // External entities referenced by the document are not resolved.
                inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                XMLEventReader eventReader = inputFactory.createXMLEventReader(input);

                while (eventReader.hasNext()) {

                    XMLEvent event = eventReader.nextEvent();
                    if (event.isStartElement()) {

                        StartElement startElement = event.asStartElement();
                        String tagName = startElement.getName().getLocalPart();

                        if (tagName.equals(ESR)) {

                            Iterator<Attribute> attributes = startElement.getAttributes();

                            while (attributes.hasNext()) {

                                Attribute attribute = attributes.next();
                                // The string form of the attribute's QName is compared, so a
                                // namespaced attribute, whose string form puts the namespace in
                                // braces before the local name, does not match.
                                if (attribute.getName().toString().equals(TYPE)) {

                                    esrType = attribute.getValue();

                                }
                            }

                            // Each esr element gets a fresh list, so models share no entries; a
                            // repeated type replaces the earlier list as soon as its first
                            // interface is read.
                            parameterList = new ArrayList<EsrInterfaceParameter>();
                        }

                        else if (tagName.equals(INTERFACE)) {

                            Iterator<Attribute> attributes = startElement.getAttributes();
                                // The name stays unset if the element has no name attribute.
                                EsrInterfaceParameter parameter = new EsrInterfaceParameter();
                            while (attributes.hasNext()) {

                                Attribute attribute = attributes.next();

                                if (attribute.getName().toString().equals(NAME)) {

                                    parameter.setInterfaceName(attribute.getValue());
                                }
                            }

                            // Consumes the next event; when the range text is absent or blank, the
                            // range stays unset but the entry is still added.
                            String rangeText = getText(eventReader);

                            if (rangeText != null) {
                                parameter.setRangeNumberInterfaces (rangeText);
                            }
                            parameterList.add(parameter);

                            if (!parameterList.isEmpty()) {
                                // The map holds the list object itself, so putting it after each
                                // interface keeps the entry current; an esr element without
                                // interfaces never gets an entry.
                                esrMap.put(esrType, parameterList);
                            }
                        }
                    }
                }

        } catch (CyberixException ex) {
            // CyberixException is passed on unchanged; any other exception is logged and wrapped
            // with the file path.
            throw ex;
        } catch (Exception e){
            LogWriter.file.error("error. xmlFile = " + configFile, e);
            throw new CyberixException(e, "System error. file '", configFile, "' :\n", e);
        }

        return esrMap;
    }

    /**
     * Метод, позволяющий получить значение тэга, если оно есть
     * @param eventReader считанное
     * @return текст, либо null
     */

    private String getText(XMLEventReader eventReader) {

        // Looks only at the single event right after the start tag and consumes it; the text is
        // trimmed, and blank text or an event that is not character data gives null.
        XMLEvent event;
        Characters item;
        String result = null;
        try {
            event = eventReader.nextEvent();
            if (event.isCharacters()) {
                item = event.asCharacters();
                if (item != null) {
                    result = item.getData().trim();
                    if (result.length() == 0) {
                        result = null;
                    }
                }
            }
        } catch (Exception e) {
            // Read errors are logged and give a null result instead of reaching the caller.
            LogWriter.l.error("err",e);
        }

        return result;
    }
}
