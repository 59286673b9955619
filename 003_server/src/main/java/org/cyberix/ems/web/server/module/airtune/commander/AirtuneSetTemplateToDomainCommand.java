package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Назначить доменам шаблоны.
 */
public class AirtuneSetTemplateToDomainCommand implements AirtuneCommand{

    /** {@inheritDoc}*/
    @Override
    public void execute(Function function, Response response) throws CyberixException {

    }
}
