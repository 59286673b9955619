package org.cyberix.ems.web.server.file;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.airtune.AirtuneTemplatesList;

/**
 * Парсер для xml-файла с описанием шаблонов.
 */
public class AirtuneTemplateXmlParser {

    private static final String AIRTUNE_TEMPLATES_PATH = "/usr/lib/cyberix-ems/conf/module/airtune/airtune_templates.xml";

    /**
     * Builds a new JAXBContext and reads the fixed templates file on every call. Any JAXBException
     * from building the context or reading the file is rethrown wrapped in CyberixException.
     */
    public static AirtuneTemplatesList getTemplatesListFromXml() throws CyberixException {
        File file = new File(AIRTUNE_TEMPLATES_PATH);
        AirtuneTemplatesList airtuneTemplatesList;
        JAXBContext jaxbContext;
        Unmarshaller jaxbUnmarshaller;

        try {
            jaxbContext = JAXBContext.newInstance(AirtuneTemplatesList.class);
            jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            airtuneTemplatesList = (AirtuneTemplatesList) jaxbUnmarshaller.unmarshal(file);
        } catch (JAXBException e) {
            throw new CyberixException(e);
        }

        return airtuneTemplatesList;
    }

}
