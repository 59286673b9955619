/*
 * Assigns a named profile to one CPE and audits the change as an EDIT with old and new profile
 * names. Unlike the other commanders, this one parses data itself into OUI and PRFL properties. It
 * then looks up the CPE with Tl1AcsTools.getCpeItems using the tid, aid and that OUI. The first
 * match's identity and current profile name are saved in fields before EDIT_CPE_PROFILE is sent.
 * getLogs later reports those saved values together with the requested profile name.
 */
package org.cyberix.ems.web.server.module.tl1.command.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.CpeProfileFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.tl1.Tl1AcsTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

public class CpeSetProfileCommander extends Tl1Commander{
	/** Серийный номер CPE */
	private String cpeSerial;
	/** Платформа CPE */
	private String cpeClass;
	/** Уникальный идентификатор производителя */
	private String cpeOui;
	/** Имя профиля */
	private String profileName;
	/** имя старого профиля */
	private String oldProfileName;

	public CpeSetProfileCommander(){
		super(true, true, true);
		this.setAcsWork(true);
	}

	@Override
	public Collection<Tl1Message> handleCommand(Tl1Session session,
			Tl1InputMessage message, String ctag, String tid, String aid,
			String data) throws  CyberixException {
		ArrayList<Tl1Message> responseList = new ArrayList<Tl1Message>();
		CpeProfileFunction function = new CpeProfileFunction();
		// The tid and aid are checked on their own, with quoted labels, because they are not
		// passed through validateAndCreateItem here.
		Tl1AcsTools.validateParam(tid, "'<tid>'");
		Tl1AcsTools.validateParam(aid, "'<aid>'");
		// Turns comma-separated pairs into separate lines before parsing. For example,
		// "OUI=001122,PRFL=home" becomes "OUI=001122\nPRFL=home". A null data value throws
		// NullPointerException at this point.
		data = data.replace(',','\n');
		Properties props =Convert.str2props(data);
		String oui = props.getProperty("OUI");
		this.profileName = props.getProperty("PRFL");
		// getProperty returns null for a missing key, and both values go to validateParamWithNull,
		// labelled by key name.
		Tl1AcsTools.validateParamWithNull(oui, "OUI");
		Tl1AcsTools.validateParamWithNull(this.profileName, "PRFL");
		
		// The lookup uses the OUI from the data. If it finds nothing, next() throws
		// NoSuchElementException before the try.
		CpeItem item = Tl1AcsTools.getCpeItems(tid, aid, oui, session).iterator().next();
		//Идентификация абонента в сервисе
		this.cpeSerial = item.getSerialNo();
		this.cpeClass = item.getProductClass();
		this.cpeOui = item.getManufacturerOUI();
		// The old profile name is captured before dispatch, so the audit entry keeps the value
		// from before the change.
		this.oldProfileName = item.getProfileName();
		
		function.setCpeItem(item);
		function.setProfileName(this.profileName);
		try {
			Command command = new Command("EDIT_CPE_PROFILE",
			        new FullNameObj("ACS"), session.getUser(), session.getId());
			command.setFunction(function);

			command.setUseEnLang(true);
			// The Response is discarded, and success means no exception was thrown.
			Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.tl1);

			Tl1ResponseMessage respMsg = Tl1AcsTools.createResponseMessage(
			        "COMPLD", message.getCtag());
			// The reply data is the aid, not the profile name.
			respMsg.addData(aid);
			responseList.add(respMsg);
		} catch (MsgKeyException mke) {
			// MsgKeyException is caught before CyberixException so that its default message is
			// reported. Both handlers label the aid as the serial number.
			throw new CyberixException(mke, " SerialNumber=", aid, ". ",
			        mke.getDefMessage());
		} catch (CyberixException mke) {
			throw new CyberixException(mke, " SerialNumber=", aid, ". ",
			        mke.getMessage());
		} catch (Exception ex) {
			// Non-CyberixException failures are rethrown with a "System error: " prefix.
			throw new CyberixException(ex, "System error: ",
			        ex.getMessage());
		}
		return responseList;
	}
        /**
         * Builds one USER-mode EDIT entry with the parameter name "PRFL" rather than "CPE". Class,
         * serial and OUI identify the device, and the old and new values are the previous and
         * requested profile names.
         */
        @Override
        protected Collection<LogsInfo> getLogs(String login, String host) {
            Collection<LogsInfo> list = new ArrayList<LogsInfo>();
            LogsInfo logs = new LogsInfo(login,
                    host,
                    LogsMode.USER,
                    LogsFunction.EDIT);
            logs.setParamName("PRFL");
            logs.setSubName(this.cpeClass);
            logs.setSubIndex(this.cpeSerial);
            
            //Идентификационный номер производителя
            logs.setInfo(Convert.concatObj("OUI",':',this.cpeOui));
            logs.setObject(Tl1AcsTools.getAcsObject());
            // The old value comes from the CPE item read before the edit, and the new value is the
            // PRFL value parsed from the data.
            logs.setOldValue(this.oldProfileName);
            logs.setNewValue(this.profileName);
            list.add(logs);
            return list;
         }
}
