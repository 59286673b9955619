/*
 * Handles reading and changing the full datamodel parameters of a CPE hardware class. The action
 * string picks one of five operations. The read takes the hardware class id from the "HWCID" field
 * filter and returns the storage's parameter set. Add, edit, delete and text-add cast the function
 * to DatamodelfullparamFunction and pass its items and class to AcsDatamodelStorage. Only the read
 * puts data into the response.
 */
package org.cyberix.ems.web.server.module.acs.commander.inventory;

import java.util.ArrayList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.StatusBarInfo;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.UserSessionLanguageLabel;
import org.cyberix.ems.web.common.module.acs.function.DatamodelfullparamFunction;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsDatamodelStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Обработчик команд работы с параметрами datamodel ACS
 *
 */
public class AcsDatamodelCommander extends AcsCommander {

	public AcsDatamodelCommander() {
		super();
	}
	
	@Override
	public void handle(Command command, Response response, Logger l) throws CyberixException {
		Object result = null;
		StatusBarInfo statusBarInfo = null;
		l.debug("Start");
		try {
			String cmd = command.getAction();
			// An absent or empty action is reported with a localized label before any cast of the
			// function.
			if(cmd == null || cmd.isEmpty()) throw new MessageException(UserSessionLanguageLabel.label_error_command_none_found.getName());
			
			if(command.getAction().equals("GET_DATAMODEL"))
			{
				FieldFilterFunction filterFunction = (FieldFilterFunction)command.getFunction();
				FieldFilter filter = filterFunction.getFiltersManager().getFilter("HWCID");
				if(filter == null) throw new MessageException(Msg.getMessage("acs.tab.panel.hwclassnotfound"));
				// The filter value must be an Integer; any other type throws ClassCastException,
				// which the generic catch wraps. An id of 0 is accepted, while null or a negative
				// id such as -1 is rejected.
				Integer hwClass = (Integer)filter.getValue();
				l.debug("HW class = %s", hwClass);
				if (hwClass == null || hwClass < 0) throw new MessageException(Msg.getMessage("acs.commander.inventory.gethwclass", hwClass));
				result = AcsDatamodelStorage.getInstance().getDatamodelFullParamsByHwc(hwClass, l);
			}
			else if(command.getAction().equals("ADD_DATAMODEL_PARAM")) 
			{
				DatamodelfullparamFunction dmFunction = (DatamodelfullparamFunction)command.getFunction();
				// The single new item is wrapped in a one-element list with the flag false. The
				// text variant below instead hands over the whole old-item list with the flag
				// true.
				ArrayList<DataModelFullParamInfo> newItems = new ArrayList<>();
				newItems.add(dmFunction.getNewItem());
				AcsDatamodelStorage.getInstance().addDatamodelFullParam(newItems, dmFunction.getCpeClass(), false, l);		
			}
			else if(command.getAction().equals("EDIT_DATAMODEL_PARAM")) 
			{
				DatamodelfullparamFunction dmFunction = (DatamodelfullparamFunction)command.getFunction();
				// Only the first old item is edited. An empty old-item list throws
				// IndexOutOfBoundsException and ends as the generic datamodel error.
				AcsDatamodelStorage.getInstance().editDatamodelFullParam(dmFunction.getOldItem().get(0), dmFunction.getNewItem(), dmFunction.getCpeClass(), l);		
			}
			else if(command.getAction().equals("DELETE_DATAMODEL_PARAM")) 
			{
				DatamodelfullparamFunction dmFunction = (DatamodelfullparamFunction)command.getFunction();
				AcsDatamodelStorage.getInstance().deleteDatamodelFullParams(dmFunction.getOldItem(), dmFunction.getCpeClass(), l);		
			}
			else if(command.getAction().equals("ADD_TEXT_DATAMODEL_PARAM")) 
			{
				DatamodelfullparamFunction dmFunction = (DatamodelfullparamFunction)command.getFunction();
				AcsDatamodelStorage.getInstance().addDatamodelFullParam(dmFunction.getOldItem(), dmFunction.getCpeClass(), true, l);		
			}
			else throw new CyberixException(null, new Object[] {CommonLanguageLabel.UNKNOWN_COMMAND.getName(), " ", command.getAction()});
			
			// For the four write actions result stays null, so the response parameter is set to
			// null.
			response.setParam(result);
			if(statusBarInfo != null) response.setStatusBar(statusBarInfo);
	
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			l.error("err", e);
			throw new CyberixException(e, Msg.getMessage(
					"acs.commander.inventory.getdatamodeloptions"),
					e); 
		}
	}
}
