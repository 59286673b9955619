/*
 * Serves the CPE inventory views and edits hardware classes and OUIs. handle branches on the
 * action string. The read actions put summary, class or per-type counter data from AcsDbManager
 * into the response. The HWC actions create, rename or delete a class through AcsDbManager. The
 * OUI actions list the OUIs for a class or change them in CpeHardwareClassStorage. Write actions
 * set no response parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander.inventory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.RequestCountType;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.function.AcsInventoryFunction;
import org.cyberix.ems.web.common.module.acs.function.AcsOuiFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class AcsInventoryCommander extends AcsCommander {

	public AcsInventoryCommander() {
		super();
	}
	
	@Override
	public void handle(Command command, Response response, Logger l) throws CyberixException {
		l.debug("Start");
		Function function = null;
		// Local switch for the summary read; while it is false, the database summary is returned.
		boolean TEST_MODE = false;
		try {
			String cmd = command.getAction();
			if(cmd == null || cmd.isEmpty()) throw new MessageException(Msg.getMessage("acs.commander.inventory.cmdnotsetup"));
			
			// The function is taken before branching so the catch block can log it. It remains
			// null if the failure comes earlier.
			function = command.getFunction();
			if(cmd.equals("GET_INVENTORY_COMMON")) {
				Object result;
				if(TEST_MODE) {
					String s = "Раз, два, три, четыре, пять,\nвышел зайчик погулять.\n";
					// Each pass doubles the text and adds five newlines. After 5 passes it holds
					// 32 copies of the rhyme and 31 blocks of five newlines.
					for(int i=0;i<5;i++) s = s + s + "\n\n\n\n\n";
					result = s;
				} else {
					result = AcsDbManager.getInventoryCommon();
				}
				response.setParam(result);
			} else if(cmd.equals("GET_INVENTORY_CLASSES")) {
				Object result = AcsDbManager.getInventoryClasses();
				response.setParam(result);
			} else if(cmd.equals("GET_INVENTORY_TYPES")) {
				// The four counter reads differ only in the RequestCountType passed to
				// getInventoryCounters.
				Object result = AcsDbManager.getInventoryCounters(RequestCountType.TYPE);
				response.setParam(result);
			} else if(cmd.equals("GET_INVENTORY_SW_VERSIONS")) {
				Object result = AcsDbManager.getInventoryCounters(RequestCountType.SWVERSION);
				response.setParam(result);
			} else if(cmd.equals("GET_INVENTORY_HW_VERSIONS")) {
				Object result = AcsDbManager.getInventoryCounters(RequestCountType.HWVERSION);
				response.setParam(result);
			} else if(cmd.equals("GET_INVENTORY_PROFILE")) {
				Object result = AcsDbManager.getInventoryCounters(RequestCountType.PROFILE);
				response.setParam(result);
			} else if(cmd.equals("ADD_HWC")) {
				AcsInventoryFunction invFunction = (AcsInventoryFunction)function;
				// ADD_HWC and RENAME_HWC both work from the new item, while REMOVE_HWC works from
				// the old one. The function must be an AcsInventoryFunction, or the cast fails
				// into the generic error.
				AcsDbManager.createNewHwc(invFunction.getNewItem(), l);				
			} else if(cmd.equals("RENAME_HWC")) {
				AcsInventoryFunction invFunction = (AcsInventoryFunction)function;
				AcsDbManager.renameHwc(invFunction.getNewItem(), l);				
			} else if(cmd.equals("REMOVE_HWC")) {
				AcsInventoryFunction invFunction = (AcsInventoryFunction)function;
				AcsDbManager.deleteHwc(invFunction.getOldItem(), l);				
			} else if(cmd.equals("GET_LIST_OUI")) {
				AcsFunction acsFunction = (AcsFunction)function;
				// Only the OUI list read returns data; the three OUI edits go to
				// CpeHardwareClassStorage instead of AcsDbManager.
				Object result = AcsDbManager.getOuiListForClass(acsFunction.getCpeClass(), l);
				response.setParam(result);
			} else if(cmd.equals("ADD_OUI")) {
				AcsOuiFunction ouiFunction = (AcsOuiFunction)function;
				CpeHardwareClassStorage.getInstance().addNewOuiName(ouiFunction.getNewItem(), l);
			} else if(cmd.equals("REMOVE_OUI")) {
				AcsOuiFunction ouiFunction = (AcsOuiFunction)function;
				CpeHardwareClassStorage.getInstance().removeOui(ouiFunction.getOldItem(), l);
			} else if(cmd.equals("EDIT_OUI")) {
				AcsOuiFunction ouiFunction = (AcsOuiFunction)function;
				CpeHardwareClassStorage.getInstance().editOui(ouiFunction.getOldItem(), ouiFunction.getNewItem(), l);
			} else throw new MessageException(new Object[] {CommonLanguageLabel.UNKNOWN_COMMAND.getName(), " ", cmd});
					
	
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			// Any failure caught here is logged together with the function. It is then rethrown
			// with a fixed Russian system error text, not a localized message key.
			l.error(Convert.concatObj("error. function = ", function), e);
			throw new CyberixException(e, 
					"Системная ошибка обработки данных Инвентаризация CPE :\n",
					e);
		}
	}
}
