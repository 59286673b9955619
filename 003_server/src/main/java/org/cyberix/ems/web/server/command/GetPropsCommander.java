/*
 * Template for commands that get parameters. Subclasses supply a map of property items through
 * handleGetParams, and handle turns that map into the response parameter. When the command's
 * function names a file through IFileName, FileTools.mergeProps combines the map with that file
 * first.
 */
package org.cyberix.ems.web.server.command;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.IFileName;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Базовый обработчик команды получения параметров.
 */
public abstract class GetPropsCommander extends Commander {
    /**
     * Обрабатывает команду.
     *
     * @param cmd      пакет команды для выполнения
     * @param response пакет ответа с результатом выполнения команды
     * @param l        логгер для записи событий
     * @throws CyberixException если произошла ошибка
     * @see Commander#handle(Command, Response, Logger)
     */
    protected abstract Map<String, PropItem> handleGetParams(Command cmd, Response response,
                                                             Logger l) throws CyberixException;

    @Override
    public void handle(Command cmd, Response response, Logger l) throws CyberixException {
        Map<String, PropItem> mapParams;
        // Runs first, so a failure here stops the command before any file is read.
        mapParams = handleGetParams(cmd, response, l);

        Function function = cmd.getFunction();
        // Three cases: no function or one that is not an IFileName, an IFileName with a null name,
        // or an IFileName with a name. Only the last case reads a file.
        if (function != null && function instanceof IFileName) {
            IFileName iFile = (IFileName) function;
            String file = iFile.getFileName();

            if (file != null) {
                Collection<PropItem> propList = FileTools.mergeProps(mapParams, file, l, false);
                response.setParam(propList);
            } else {
                response.setParam(PropItemTools.convert(mapParams));
            }
        } else {
            response.setParam(PropItemTools.convert(mapParams));
        }
    }
}
