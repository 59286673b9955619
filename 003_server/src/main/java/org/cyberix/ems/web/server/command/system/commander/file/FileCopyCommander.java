/*
 * Handles the server side of a chunked client-to-server file upload, where every step is sent as a
 * separate command with its own action string. All steps share a processId that FileSaveManager
 * uses to find the upload in progress. A client sends START first, then any number of packets, and
 * then ends with one of the two FINISH actions or with INTERRUPT. Any other action string is
 * rejected with a MessageException.
 */
package org.cyberix.ems.web.server.command.system.commander.file;

import java.io.File;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FilePackectFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.file.FileSaveManager;
import org.cyberix.ems.web.server.tools.FileTools;

public class FileCopyCommander extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger)
			throws CyberixException {
		String action = command.getAction();
		// The function is cast through Object before being cast to FilePackectFunction.
		FilePackectFunction function = (FilePackectFunction) (Object) command.getFunction();
		String processId = function.getProcessId();

		if (action.equals("START_FILE_COPY_TO_SERVER")) {
			// Начать закачивать данные на сервер
			FileSaveManager.getInstance().createProcess(processId);
		} else if (action.equals("SEND_FILE_PACKET_TO_SERVER")) {
			// Приходят данные от клиента
			FileSaveManager.getInstance().addData(processId, function);
		} else if (action.equals("FINISH_FILE_COPY_TO_SERVER")) {
			// Передача завершена. Возвращаем имя временного файла.
			String tmpFileName = FileSaveManager.getInstance().finishedProcess(processId, function);
			// The client gets back the name of the temporary file on the server and uses it in
			// later commands.
			response.setParam(tmpFileName);
		} else if (action.equals("FINISH_FILE_COPY_TO_SERVER_AND_REMOVED")) {
			// Передача завершена.
			String tmpFileName = FileSaveManager.getInstance().finishedProcess(processId, function);
			
			// перемещаем файл внутри сервера
			File file = FileTools.moveFile(new File(tmpFileName),
					function.getDescription());

			// Unlike the plain finish, the file is moved to the path given in the function's
			// description, and the resulting File is returned instead of a name.
			response.setParam(file);
		} else if (action.equals("INTERRUPT_FILE_COPY_TO_SERVER")) {
			// Была прервана передача данных.
			FileSaveManager.getInstance().interruptProcess(processId);
		} else {
			// An unknown action is reported with its text in the message, and the response is left
			// unset.
			throw new MessageException("Неизвестная команда '", action, "'.");
		}
	}

}
