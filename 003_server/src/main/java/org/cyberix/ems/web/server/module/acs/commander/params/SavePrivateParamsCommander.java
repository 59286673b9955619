/*
 * Saves the private settings of a single CPE synchronously: its profile, parameters, options,
 * editor type and comments, each step driven by what the function carries. The steps run one after
 * another on the same CPE object taken from the function. CyberixException passes through
 * unchanged, and other errors are logged with the function and become a system error. Unlike the
 * group process, it builds no report text and returns nothing in the response.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.common.module.acs.info.options.OptionInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.OptionStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Сохранение приватных парамметров оборудования
 */
public class SavePrivateParamsCommander extends AcsCommander {
	
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		CpeParamsFunction function = null;
		
		// Called before the try, so its failures are not wrapped as a system error.
		AcsDbManager.prepareWork();
		
		try{
			function = (CpeParamsFunction) command.getFunction();
			final CpeItem cpe = function.getCpeItem();
			logger.debug("cpe = %s", cpe);
			final ProfileItem newProfile = function.getProfile();
			logger.debug("newProfile = %s", newProfile);
			final Collection<PropItem> params = function.getCpeParams();
			logger.debug("params = %s", params);
			final Collection<OptionInfo> options = function.getOptions();
			logger.debug("options = %s", options);
			final Collection<ChangedParam> changes = function.getChangedParams();
			logger.debug("changes = %s", changes);

			// назначаем новый профиль
			if(newProfile != null){
				CpeStorage.modifyCpeProfile(cpe, newProfile, logger);
			}
			
			// при изменении параметров необходимо передать информацию о них в Option
			//params
			if(params != null){
				CpeParameterStorage.updateParametersChanged(cpe.getId(), params, logger);
				OptionStorage.updateCpeOptionParamsChanged(cpe.getId(), params, logger);
			}
			
			//options
			if(options != null){
				OptionStorage.updateOptionsChanged(cpe.getId(), options, logger);
			}
			
			//редактируем тип интерфейса
			CpeStorage.updateEditor(cpe.getEditorType(), cpe, logger);
			
			//Редактируем комментарии
			if(changes != null && changes.size() > 0) {
				// Reads the changed params from the function again; only the first EDIT_COMMENTS
				// entry is applied, and the CPE is saved with itself as both arguments.
				for (final ChangedParam pair : function.getChangedParams()){
					if(pair.getName().equals("EDIT_COMMENTS")){
						cpe.setComments(pair.getNewValue());
						CpeStorage.updateCpeItem(cpe, cpe, logger);
						break;
					}
				}
			}
			
		} catch(final CyberixException se){
			throw se;
		} catch (final Exception e) {
			logger.error(Convert.concatObj("error. function = ", function), e);
			throw new SystemErrorException(e, Msg.getMessage("acs.database.error.savegroupprivateoptions"), e);
		}
	}
}
