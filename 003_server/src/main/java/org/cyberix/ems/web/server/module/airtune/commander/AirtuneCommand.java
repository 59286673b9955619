/*
 * Contract for AirTune commands: execute gets the request Function, or null when one command runs
 * another, and fills the given Response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Интерфейс команды AirTune.
 */
interface AirtuneCommand {

    void execute(Function function, Response response) throws CyberixException;
}
