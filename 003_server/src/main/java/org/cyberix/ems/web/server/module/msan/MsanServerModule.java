/*
 * Sets up the server module for MSAN devices. The constructor supplies a MsanConfig, the device
 * type "MSAN" and the language-file directory. validate() checks one config value and resets it to
 * 0 if it is out of range. init2() registers a firmware version parser for "MSAN" and links the
 * "NOTIFICATIONS" command to a handler for version 1.0.0.
 */
package org.cyberix.ems.web.server.module.msan;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.msan.MsanConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.msan.MsanVersionParser;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionNonFlexibleHandler;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

public class MsanServerModule  extends  ServerModule{


	public MsanServerModule(){
		super.setConfig(new MsanConfig());
		super.setDeviceType("MSAN");
		super.setLanguageFilesDir("conf/module/msan/msg");
	}
	
	/**
	 * Проверка конфигурации.
	 * 
	 * @throws CyberixException 
	 */
	@Override
	public void validate() throws CyberixException{
		// The cast expects the config to be the MsanConfig stored by the constructor.
		MsanConfig config = (MsanConfig) super.getConfig();
		int fxsAutoreloadTimeSec = config.getFxsAutoreloadTimeSec();
		// 0 means auto-reload is off and passes the check, as does any value of 5 or more. Any
		// other value, such as 3 or -1, is logged and replaced with 0.
		if ((fxsAutoreloadTimeSec != 0) && (fxsAutoreloadTimeSec < 5)) {
			getLogger().error(
					Convert.concatObj("Invalid value of autoreload time (",
							fxsAutoreloadTimeSec, "); should be grater or equals to ", 5,
							" second or equals to ", 0, " (auto-reload off).", " Set it to ",
							0, " by default."));
			config.setFxsAutoreloadTimeSec(0);
		}
	}
	
	/**
	 * Автоматическое регистрирование обработчиков версий команд.
	 */
	@Override
	public void init2() throws CyberixException{
		// The same "MSAN" type string is used both as the device key for the handler pool and as
		// the key for the parser pool.
		FullNameObj deviceFullType = new FullNameObj("MSAN");
		// The firmware revision read at sync is parsed to numbers, so the version handlers below match it.
		DeviceParserVersionPool.getInstance().addParser("MSAN", new MsanVersionParser());
		Version version100 = new Version(1, 0, 0);
		
		NotificationsConfigVersionNonFlexibleHandler handler; 
		
		handler = new NotificationsConfigVersionNonFlexibleHandler();
		// The handler is stored under the key (MSAN, "NOTIFICATIONS", 1.0.0).
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType, "NOTIFICATIONS", version100, handler);
	}
}
