/*
 * Reads the default AirTune templates through AirtuneTemplateXmlParser, sending no request to the
 * AirTune service, and returns them as one Response param.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.airtune.AirtuneTemplatesList;
import org.cyberix.ems.web.server.file.AirtuneTemplateXmlParser;

/**
 * Получить все шаблоны из файла по умолчанию.
 */
public class AirtuneGetDefaultTemplatesCommand implements AirtuneCommand {

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {
        AirtuneTemplatesList templatesList = AirtuneTemplateXmlParser.getTemplatesListFromXml();
        // A null list from the parser becomes a localized error code instead of a param; the
        // Function is not read at all.
        if (templatesList != null) {
            response.addParam(templatesList);
        } else {
            response.setErrorCode(CyberixCode.ERROR, Msg.getMessage(
                    "gui.wireless.createTemplateDialog.emptyDefaultTemplateList.error"));
        }
    }
}
