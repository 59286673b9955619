/*
 * Sets up the LTE server module. The constructor fixes the device type "LTE" and passes null for
 * the config and the language directory. init2 then fills two global pools, the version-string
 * parser pool and the per-version handler pool. It creates one SnmpLte8st and shares it among
 * every ONT handler for all three models, so any state that handler keeps is common to them. For
 * 8ST, 8X and 2X, the same handler classes are registered at versions 0.0.0, 1.3.0, 3.6.0, 3.12.1
 * and 3.12.2, and each model also gets notification handlers at 0.0.0.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionNonFlexibleHandler;
import org.cyberix.ems.web.server.module.pon.gepon.GePonServerModule;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * Серверный модуль устройств LTE
 */
public class LteServerModule extends GePonServerModule {
	private static final long serialVersionUID = -1066809301318569408L;

	public LteServerModule() {
		setDeviceType("LTE");
		setConfig(null);
		setLanguageFilesDir(null);
	}
	
	@Override
	public void init2() {
		getLogger().debug("Start");
		// 1. Версионный парсер:
		VersionParser versionParser = new Lte8stVersionParser();
		// The parser is registered under the plain type "LTE", so one parser serves all three
		// models, whereas the handlers below are keyed by the full type with its model.
		DeviceParserVersionPool.getInstance().addParser("LTE", versionParser);
		
		// 2. Версионные хендлеры:
		
		FullNameObj deviceFullType8st = new FullNameObj("LTE", "8ST");
		FullNameObj deviceFullType2x = new FullNameObj("LTE", "2X");
		FullNameObj deviceFullType8x = new FullNameObj("LTE", "8X");

		SnmpLte8st snmpHandler = new SnmpLte8st();

		// These five versions are the keys for the ONT handlers. 3.6.0 reuses the handler class of
		// 0.0.0, so its ordering sits between the 1.3 handler and the 3.12.x handlers.
		Version v000 = new Version(0, 0, 0);
		Version v130 = new Version(1, 3, 0);
		Version v360 = new Version(3, 6, 0);
		Version v3121 = new Version(3, 12, 1);
		Version v3122 = new Version(3, 12, 2);
		
		// PON
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "PON", v000, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "PON", v130, new LteOntConfigVersion13Handler(snmpHandler));
		// At 3.6.0 the Lte8stOntConfigVersionHandler is used again. It writes with false and has
		// its own 11-second pause, instead of calling processSleep.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "PON", v360, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "PON", v3121, new LteOntConfigVersion_3_12_1_Handler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "PON", v3122, new LteOntConfigVersion_3_12_2_Handler(snmpHandler));
		
		// 8X repeats the 8ST table entry for entry, with new handler instances that all wrap the
		// same snmpHandler.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v000, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v130, new LteOntConfigVersion13Handler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v360, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v3121, new LteOntConfigVersion_3_12_1_Handler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "PON", v3122, new LteOntConfigVersion_3_12_2_Handler(snmpHandler));
		
		// 2X gets the same five entries as 8ST and 8X.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "PON", v000, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "PON", v130, new LteOntConfigVersion13Handler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "PON", v360, new Lte8stOntConfigVersionHandler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "PON", v3121, new LteOntConfigVersion_3_12_1_Handler(snmpHandler));
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "PON", v3122, new LteOntConfigVersion_3_12_2_Handler(snmpHandler));
		
		//NOTIFICATIONS
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "NOTIFICATIONS", v000, new LteOntConfigVersion13Handler(snmpHandler));
		// Each model receives its own NotificationsConfigVersionNonFlexibleHandler instance under
		// "NOTIFICATIONS" at 0.0.0.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8st, "NOTIFICATIONS", v000, new NotificationsConfigVersionNonFlexibleHandler());
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType2x, "NOTIFICATIONS", v000, new NotificationsConfigVersionNonFlexibleHandler());
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType8x, "NOTIFICATIONS", v000, new NotificationsConfigVersionNonFlexibleHandler());
		
		getLogger().debug("Finish");
	}
	
}
