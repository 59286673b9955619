/*
 * Writes one parameter value of a CPE to the database and then marks the command for logging. The
 * parameter's cpeOption flag decides whether the value goes to option storage or to plain
 * parameter storage. After the write, an edit entry with the old and new values is added to the
 * function, and the log mode and type are set.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.OptionStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Обновление длинного параметра CPE
 */
public class UpdateLongParamCommander extends AcsCommander {
	
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		
		try{
			final CpeParamsFunction function = (CpeParamsFunction) command.getFunction();
			final PropItem param = function.getParam();
			final int cpeId = function.getCpeId();
			logger.debug("props: cpeId = %d", cpeId);
			
			// Проверим тот ли это параметр
			AcsTools.checkParamName(param);
			
			// обновляем значение параметра в БД
			if(param.hasFlag(PropItemFlag.cpeOption)){
				OptionStorage.updateCpeOptionParameter(cpeId, param, logger);
			}
			else {
				CpeParameterStorage.updateParameter(cpeId, param);
			}
			
			// These lines are reached only after the write succeeded, since any exception above
			// skips them, so no log entry is prepared for a failed update.
			function.addEdit(Msg.getMessage("acs.commander.params.updatelong", param.getName()), param.getOldValue(), param.getValue());
			command.setNeedLogs(true);
			createLogsSubName(function);
			function.setMode(LogsMode.PARAMS);
			function.setType(LogsFunction.UPDATE);
			
		} catch(final CyberixException se){
			throw se;
		} catch (final Exception e) {
			logger.error("err", e);
			throw new SystemErrorException(e, Msg.getMessage("acs.database.error.updatelongcpeoption"), e);
		}
	}
}
