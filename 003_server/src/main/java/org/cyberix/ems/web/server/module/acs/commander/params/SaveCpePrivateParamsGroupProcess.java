/*
 * Runs one edit mode over a fixed list of CPEs in the background, publishing one message per CPE
 * and one closing status. The constructor sets the step size to the list size and fixes the mode.
 * doInBackground reads the edit data from the function once, then for each CPE performs that
 * mode's storage calls and builds a text report. A failure on one CPE is logged and published as a
 * continue message, and the loop goes on with the next one. Successes are counted in editOk, any
 * failure sets hasSomeErrors, and together they choose the closing message.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.common.module.acs.info.options.OptionInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.OptionStorage;

/**
 * Редактирование приватных парамметров оборудования из группы 
 */
public class SaveCpePrivateParamsGroupProcess extends CyberixAsyncProcess<String, CpeParamsFunction> {

	
	/**
	 * Set by any per-CPE failure and never reset, so a single failed CPE is enough to end the run
	 * with LOCALE_ERROR.
	 */
	private boolean hasSomeErrors = false;
	/**
	 * Counts the CPEs whose mode branch finished without throwing; it is quoted in the closing
	 * message when there were errors.
	 */
	private int editOk = 0;

	
	private Collection<CpeItem> cpeList;
	private Mode mode;

	public SaveCpePrivateParamsGroupProcess(final User user, final String sessionId, final CpeParamsFunction function, final Collection<CpeItem> cpeItems, 
	    final Mode mode) {
		// The process name shown to the user is built from the function's main group name.
		super(user, sessionId, Msg.getMessage("acs.commander.params.cpegroupedit", function.getMainGroupName()), function);
		
		setStepSize(cpeItems.size());
		cpeList = cpeItems;
		this.mode = mode;
	}

	/**
	 * Left empty; the results of this process are sent only through publish.
	 */
	@Override
	public void processResp(final String object) {
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		final Logger logger = LogWriter.l;
		logger.debug("Start : %s", getInfo().getProcessName());
		logger.debug("Step size : %d", getStepSize());
		
		setStatus(ProcessStatus.WORKED);
		
		// Profile, parameters, options and changes are read once here and applied in the same way
		// to every CPE in the list.
		final CpeParamsFunction function = getFunction();
		final ProfileItem newProfile = function.getProfile();
		logger.debug("newProfile = %s", newProfile);
		final Collection<PropItem> params = function.getCpeParams();
		logger.debug("params = %s", params);
		final Collection<OptionInfo> options = function.getOptions();
		logger.debug("options = %s", options);
		final Collection<ChangedParam> changedParams = function.getChangedParams();
		logger.debug("changedParams = %s", changedParams);
		
		// Each CPE is handled inside its own try, so an exception stops only that CPE, not the
		// whole run.
		for(final CpeItem cpe : cpeList){
			logger.debug("cpe = %s", cpe);
			try{
				String response = "";
				
				switch(mode){
					case EDIT_PRIVATE_PARAMS:
						// назначаем новый профиль
						if(newProfile != null && cpe.getProfileId() != newProfile.getId()){
							response = Convert.concatObj(" - ", CpeStorage.modifyCpeProfile(cpe, newProfile, logger));
						}
						else response = Msg.getMessage("acs.commander.params.changenotneed");

						// при изменении параметров необходимо передать информацию о них в Option
						//params
						if(params != null && !params.isEmpty()){
							String parRes = CpeParameterStorage.updateParametersChanged(cpe.getId(), params, logger);
							response = Convert.concatObj(response, ";\n - ", parRes);
							parRes = OptionStorage.updateCpeOptionParamsChanged(cpe.getId(), params, logger);
							response = Convert.concatObj(response, ";\n - ", parRes);
						}
						else response = Msg.getMessage("acs.commander.params.parchangenotneed", response);
						
						//options
						if(options != null && !options.isEmpty()){
							final String optSaveResult = OptionStorage.updateOptionsChanged(cpe.getId(), options, logger);
							response = Convert.concatObj(response, ";\n - ", optSaveResult);
						}
						else response = Msg.getMessage("acs.commander.params.optchangenotneed", response);
						
						//редактируем тип интерфейса
						CpeStorage.updateEditor(function.getEditorType(), cpe, logger);
						
						//Редактируем комментарии
						if(changedParams != null && changedParams.size() > 0) {
							// Only the first EDIT_COMMENTS entry is applied: the new comment is
							// set on the CPE object, and the CPE is then saved with itself as both
							// arguments.
							for (final ChangedParam pair : changedParams){
								if(pair.getName().equals("EDIT_COMMENTS")){
									cpe.setComments((String)pair.getNewValue());
									final String commRes = CpeStorage.updateCpeItem(cpe, cpe, logger);
									response = Convert.concatObj(response, ";\n - ", commRes);
									break;
								}
							}
						}
						else response = Msg.getMessage("acs.commander.params.cmtchangenotneed", response);
						publish(new AsyncResponse(
								ProcessStatus.RESPONSE, Convert.concatObj(Msg.getMessage("acs.commander.params.cpeproceed"), cpe.getSerialNo(), "':\n", response, ".\n")
						));
						break;
					case EDIT_MANAGEMENT_PARAMS:
						response = Convert.concatObj(" - ", AcsDbManager.editCpeMng(changedParams, function.getEditorType(), cpe));
						publish(new AsyncResponse(
								ProcessStatus.RESPONSE, Convert.concatObj(Msg.getMessage("acs.commander.params.cpeproceed"), cpe.getSerialNo(), "':\n", response, ".\n")
						));
						break;
					case PRIVATE_PARAMS_DELETEALL:
						// Passes no name list and true; the by-name mode below passes the changed
						// params and false instead.
						response = Convert.concatObj(" - ", CpeParameterStorage.advancedDeleteParametrs(cpe.getId(), null, true, logger));//удаляем
						publish(new AsyncResponse(
								ProcessStatus.RESPONSE, Convert.concatObj(Msg.getMessage("acs.commander.params.cpeproceed"), cpe.getSerialNo(), "':\n", response, ".\n")
						));
						break;
					case PRIVATE_PARAMS_DELETEBYNAME:
						response = Convert.concatObj(" - ", CpeParameterStorage.advancedDeleteParametrs(cpe.getId(), changedParams, false, logger));//удаляем
						publish(new AsyncResponse(
								ProcessStatus.RESPONSE, Convert.concatObj(Msg.getMessage("acs.commander.params.cpeproceed"), cpe.getSerialNo(), "':\n", response, ".\n")
						));
						break;
						
				}
				
				// Reached only when the branch did not throw, so editOk counts successful CPEs
				// only.
				updateEditOk();
			} catch(final CyberixException elExc){
				setHasSomeErrors();
				logger.error(Msg.getMessage("acs.commander.params.wrongprivatechange", cpe.getSerialNo(), elExc.getMessage()), elExc);
				publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg.getMessage("acs.commander.params.wrongprivatechange", cpe.getSerialNo(), elExc.getMessage())));
			} catch(final Exception exc){
				setHasSomeErrors();
				logger.error(Msg.getMessage("acs.commander.params.wrongprivatechange2", cpe.getSerialNo(), exc.getMessage()), exc);
				publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg.getMessage("acs.commander.params.wrongprivatechange2", cpe.getSerialNo(), exc.getMessage())));
			}
		}
		
		// For example, with five CPEs of which two throw, editOk is 3 and hasSomeErrors is true,
		// so the closing message is LOCALE_ERROR quoting 3; with no failures it is FINISHED.
		if(hasSomeErrors){
			publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage("acs.commander.params.completewitherror", function.getMainGroupName(), editOk), new Date()));
		} else {
			publish(new AsyncResponse(ProcessStatus.FINISHED, Msg.getMessage("acs.commander.params.completewitherror2", function.getMainGroupName()), new Date()));
		}
		
		logger.debug("Finish");
		return getInfo();
	}
	
	public void setHasSomeErrors() {
		hasSomeErrors = true;
	}
	
	public void updateEditOk(){
		editOk++;
	}
	
	public static enum Mode{
		EDIT_PRIVATE_PARAMS, 
		EDIT_MANAGEMENT_PARAMS, 
		PRIVATE_PARAMS_DELETEALL, 
		PRIVATE_PARAMS_DELETEBYNAME;
	}
}
