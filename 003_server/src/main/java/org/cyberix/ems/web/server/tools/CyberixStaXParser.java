package org.cyberix.ems.web.server.tools;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;

public class CyberixStaXParser {

    /**
     * Consumes exactly one event. Returns null unless that event is character data with
     * non-whitespace content. Otherwise returns the trimmed text passed through
     * Convert.processXmlString. Any failure is logged and wrapped in CyberixException.
     */
    protected String getText(XMLEventReader eventReader, Logger logger) throws CyberixException {
        String result = null;
        try {
            XMLEvent event = eventReader.nextEvent();
            if (event.isCharacters()) {
                Characters characters = event.asCharacters();
                if (characters != null) {
                    result = characters.getData().trim();
                    if (result.length() == 0) {
                        result = null;
                    } else {
                        result = Convert.processXmlString(result);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("system.server.tools.eltexstaxparser", e.getMessage()));
        }
        return result;
    }

}
