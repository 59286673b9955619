/*
 * Registers the PLC8 device type with the server: the constructor sets the type name "PLC8" and
 * nulls the language directory and config, and init2 fills two shared pools. It first puts a
 * version parser into DeviceParserVersionPool under "PLC8", then puts command handlers into
 * DeviceHandlerVersionPool, keyed by device full type, a category string ("PON", "PON_STAT",
 * "OLT", "PON_CHANNEL", "PON_SERVICE") and a firmware version. Every handler is built around the
 * same SnmpPlc8Handler instance. "PLC16" gets only one entry, reusing the PLC8 1.1.12 ONT config
 * handler class.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.common.version.olt.ReconfigurePonChannelVersionDefaultHandler;
import org.cyberix.ems.web.server.module.pon.gpon.GPonServerModule;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt.Ma4000OltVersion113Handler;
import org.cyberix.ems.web.server.module.pon.gpon.ma4000.command.olt.Ma4000OltVersion115Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.olt.Plc8ReconfigurePonChannelVersion1110Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.OntPonStatVersion113Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.Plc8OntConfigVersion113Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.Plc8OntConfigVersion115Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.Plc8OntConfigVersion_1_1_12_Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.Plc8OntConfigVersion_1_3_2_Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont.Plc8OntConfigVersion_3_26_0_Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.service.PlcServiceVersion114Handler;
import org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.service.PlcServiceVersion115Handler;
import org.cyberix.ems.web.server.version.DeviceHandlerVersionPool;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;

/**
 * Plc8 server module.
 */
public class Plc8ServerModule extends GPonServerModule {

	private static final long serialVersionUID = -7994602961299546941L;

	/** Create PLC8 module.*/
	public Plc8ServerModule() {
		setDeviceType("PLC8");
		setLanguageFilesDir(null);
		setConfig(null);
	}
	
	@Override
	public void init2() {
		getLogger().debug("Start");
		
		// parser factory for device
		VersionParser versionParser = new Plc8VersionParser();
		// The parser key is the same string passed to setDeviceType in the constructor, so the
		// parser is filed under this module's own type name.
		DeviceParserVersionPool.getInstance().addParser("PLC8", versionParser);
		
		FullNameObj deviceFullType = new FullNameObj("PLC8");
		FullNameObj plc16FullType = new FullNameObj("PLC16");
		
		// snmp commander
		SnmpPlc8Handler snmpHandler = new SnmpPlc8Handler();
		
		// Each version below keys at least one registration; 0.0.0 is used only for the
		// PON_CHANNEL entry, 1.1.10 only for PON_CHANNEL and 1.1.4 only for PON_SERVICE.
		Version v000 = new Version(0, 0, 0);
		Version v113 = new Version(1, 1, 3);
		Version v114 = new Version(1, 1, 4);
		Version v115 = new Version(1, 1, 5);
		Version v1110 = new Version(1, 1, 10);
		Version v1112 = new Version(1, 1, 12);
		Version v132 = new Version(1, 3, 2);
		Version v3260 = new Version(3, 26, 0);
		
		// --- ONT --- //
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType,
				"PON", v113, new Plc8OntConfigVersion113Handler(snmpHandler));
		
		// Each category can hold several handlers under different version keys; "PON" for PLC8 has
		// five, at 1.1.3, 1.1.5, 1.1.12, 1.3.2 and 3.26.0.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(deviceFullType, "PON",
				v115 ,new Plc8OntConfigVersion115Handler(snmpHandler));
		
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(deviceFullType, "PON", v1112, new Plc8OntConfigVersion_1_1_12_Handler(snmpHandler));
		
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(deviceFullType, "PON", v132, new Plc8OntConfigVersion_1_3_2_Handler(snmpHandler));
		
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(deviceFullType, "PON", v3260, new Plc8OntConfigVersion_3_26_0_Handler(snmpHandler));
		
		// The only PLC16 registration, built on its own handler instance but sharing the PLC8 SNMP
		// commander.
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(plc16FullType, "PON", v1112, new Plc8OntConfigVersion_1_1_12_Handler(snmpHandler));
		
		// The same handler class serves both PON_STAT versions; the string given to its
		// constructor repeats the version key it is registered under ("1.1.3" here, "1.1.5"
		// below).
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(deviceFullType, "PON_STAT", v113, new OntPonStatVersion113Handler(snmpHandler, "1.1.3"));
		DeviceHandlerVersionPool.getInstance()
				.putVersionHandler(deviceFullType, "PON_STAT", v115, new OntPonStatVersion113Handler(snmpHandler, "1.1.5"));
		
		
		// --- OLT --- //
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "OLT", v113, new Ma4000OltVersion113Handler(snmpHandler));
		
		// Both OLT entries use handler classes imported from the ma4000 package, wired to the PLC8
		// SNMP commander.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "OLT", v115, new Ma4000OltVersion115Handler(snmpHandler));
		
		
		// --- PON_CHANNEL --- //
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "PON_CHANNEL", v000, new ReconfigurePonChannelVersionDefaultHandler(snmpHandler));
		
		// PON_CHANNEL has two entries: the 0.0.0 key with the default handler class and 1.1.10
		// with the PLC8-specific one.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "PON_CHANNEL", v1110, new Plc8ReconfigurePonChannelVersion1110Handler(snmpHandler));
		
		
		// --- PON_SERVICE --- // 
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "PON_SERVICE", v114, new PlcServiceVersion114Handler(snmpHandler));
		
		// PON_SERVICE starts at 1.1.4, not 1.1.3 like the ONT and OLT categories.
		DeviceHandlerVersionPool.getInstance().putVersionHandler(
				deviceFullType, "PON_SERVICE", v115, new PlcServiceVersion115Handler(snmpHandler));
		
		getLogger().debug("Finish");
	}
	
}
