/*
 * Deletes one temporary file named by the command's FileFunction. The path must first pass
 * FileTools.isInTmpDir; a path that fails that check and a delete that fails both raise the same
 * MessageException, which names the absolute path.
 */
package org.cyberix.ems.web.server.command.commander;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;

public class DeleteTmpFileCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {

        final FileFunction fileFunction = (FileFunction) command.getFunction();

        final String fileName = fileFunction.getEmsTmpFileName();
        logger.debug("DeleteTmpFile. fileName = %s", fileName);

        final File file = new File(fileName);
        if (!FileTools.isInTmpDir(file)) {
            throw new MessageException(Msg.getMessage("system.server.filescommander.nopossdelete", file.getAbsoluteFile()));
        }
        // File.delete reports failure by returning false rather than throwing, so a missing or
        // locked file is turned into the same message by the check below.
        final boolean deleted = file.delete();
        logger.debug("DeleteTmpFile. delete is OK = %b", deleted);
        if (!deleted) {
            throw new MessageException(Msg.getMessage("system.server.filescommander.nopossdelete", file.getAbsoluteFile()));
        }

    }

}
