/*
 * Sets up the MA4000 server module and connects it to shared server registries. The constructor
 * fixes the device type, a new Ma4000Config and the message directory. validate corrects an
 * out-of-range slot limit and re-applies the parameters. init2 registers version parsers and
 * per-version handlers in the singleton pools. updateParams copies autocommit and maxSlotSize into
 * static setters of ServerMa4000Handler, so the latest call applies to every user of that handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ma4000;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000Config;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionFlexibleHandler;
import org.cyberix.ems.web.server.command.system.commander.notifications.NotificationsConfigVersionNonFlexibleHandler;
import org.cyberix.ems.web.server.logger.LoggerServer;
import org.cyberix.ems.web.server.module.pon.gpon.GPonServerModule;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.change.ChangeSlotChecker;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt.Ma4000OltVersion1110Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt.Ma4000OltVersion113Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt.Ma4000OltVersion115Handler;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

public class Ma4000ServerModule extends GPonServerModule
{
	private static final long serialVersionUID = 3249314466513579375L;

	public Ma4000ServerModule()
	{
		setDeviceType("MA4000");
		setConfig(new Ma4000Config());
		setLanguageFilesDir("conf/module/pon/ma4000/msg");

	}

	@Override
	public void validate()
	{
		final Ma4000Config cfg = (Ma4000Config)getConfig();

		//	NB: -1 means that there is no limit
		if(cfg.getMaxSlotSize() != -1)
		{
			// Accepted values are 1 to 16, or -1. For example, a limit of 20 or 0 is logged and
			// replaced by -1, while 8 is left unchanged.
			if(cfg.getMaxSlotSize() < 1 || cfg.getMaxSlotSize() > 16)
			{
				getLogger().error(Convert.concatObj("Invalid limit of slot number (",
						cfg.getMaxSlotSize(), "); should be in range [1..",
						16, "], or equals to ",
						-1, " (no limitation).",
						"Set it to ", -1, " by default."));
				cfg.setMaxSlotSize(-1);
				// Passes the module's current parameters through updateParams below, which
				// forwards autocommit and maxSlotSize to the static state of ServerMa4000Handler.
				updateParams(getParams());
			}
		}
	}



	@Override
	public void init2()
	{
		SnmpPlc8Handler snmpHandler = new SnmpPlc8Handler();

		FullNameObj deviceFullType = new FullNameObj("MA4000");

		Version v113 = new Version(1, 1, 3);
		Version v115 = new Version(1, 1, 5);
		Version v1110 = new Version(1, 1, 10);
		Version v1112 = new Version(1, 1, 12);
		Version v1120 = new Version(1, 1, 20);
		Version v130 = new Version(1, 3, 0);

		Ma4000ServerModule.this.getLogger().debug("Start");

		// The same parser class is registered under both the MA4000 and PP4X names, so version
		// strings from both are parsed by VersionTools.createVersion.
		DeviceParserVersionPool.getInstance().addParser("MA4000", new Ma4000VersionParser());
		DeviceParserVersionPool.getInstance().addParser("PP4X", new Ma4000VersionParser());

		deviceFullType = new FullNameObj("MA4000");
		snmpHandler = new SnmpPlc8Handler();

		v113 = new Version(1, 1, 3);
		v115 = new Version(1, 1, 5);
		v1110 = new Version(1, 1, 10);
		v1112 = new Version(1, 1, 12);
		v1120 = new Version(1, 1, 20);
		v130 = new Version(1, 3, 0);

		// OLT handlers are keyed by device type, the OLT category and version, and they all share
		// one SnmpPlc8Handler. Version 1.1.3 has its own handler. Versions 1.1.5 and 1.1.12 use
		// the 1.1.5 handler, and 1.1.10 and 1.3.0 use the 1.1.10 handler.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"OLT", v113, new Ma4000OltVersion113Handler(snmpHandler));

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"OLT", v115, new Ma4000OltVersion115Handler(snmpHandler));

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"OLT", v1112, new Ma4000OltVersion115Handler(snmpHandler));

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"OLT", v1110, new Ma4000OltVersion1110Handler(snmpHandler));

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"OLT", v130, new Ma4000OltVersion1110Handler(snmpHandler));


		// The non-flexible notifications handler serves 1.1.3 and 1.1.12, and the flexible one
		// serves 1.1.10, 1.1.20 and 1.3.0. Version 1.1.20 gets a notifications handler but no OLT
		// handler, and 1.1.5 gets only an OLT handler.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"NOTIFICATIONS", v113, new NotificationsConfigVersionNonFlexibleHandler());

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"NOTIFICATIONS", v1110, new NotificationsConfigVersionFlexibleHandler());

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"NOTIFICATIONS", v1112, new NotificationsConfigVersionNonFlexibleHandler());

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"NOTIFICATIONS", v1120, new NotificationsConfigVersionFlexibleHandler());

		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"NOTIFICATIONS", v130, new NotificationsConfigVersionFlexibleHandler());


		Ma4000ServerModule.this.getLogger().debug("Finish");
	}

	@Override
	public Map<String, IGuiAlertChecker> getChangeDeviceCheckers()
	{
		final Map<String, IGuiAlertChecker> result = new HashMap<String, IGuiAlertChecker>();
		// A new map and a new ChangeSlotChecker are built on each call, and SLOT_CHANGE is the
		// only key.
		result.put("SLOT_CHANGE", new ChangeSlotChecker(new LoggerServer()));
		return result;
	}

	@Override
	public void updateParams(Map<String, String> changedMap)
	{
		// A null or empty map returns before the parent's updateParams, so nothing is applied at
		// either level.
		if(changedMap == null || changedMap.isEmpty())
		{
			return;
		}
		super.updateParams(changedMap);
		final String autoCommit = changedMap.get("autocommit");
		if(autoCommit != null)
		{
			// Only keys present in the map are forwarded, and Convert.getBoolean is given false as
			// its default.
			ServerMa4000Handler.setAutoCommit(Convert.getBoolean(autoCommit, false));
		}
		final String maxSlotSize = changedMap.get("maxSlotSize");
		if(maxSlotSize != null)
		{
			// -1 is the default given to Convert.getInt and is the no-limit value that validate
			// accepts. The 1 to 16 range is checked only in validate, not here.
			ServerMa4000Handler.setMaxSlotSize(Convert.getInt(maxSlotSize, -1));
		}
	}
}
