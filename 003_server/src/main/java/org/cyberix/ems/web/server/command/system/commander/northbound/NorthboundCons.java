/*
 * Holds the string keys for northbound request parameters and the markup pieces for property
 * lists. As interface fields they are implicitly public, static and final, so they can be read
 * through the interface name or by any implementing class.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound;

public interface NorthboundCons {

	/* OLT */
	public static final String MODULE_NUMBER = "moduleNumber";
	/**
	 * The constant name and its key differ: REAL_MAC stands for the key serialNumber.
	 */
	public static final String REAL_MAC = "serialNumber";
	public static final String PORT_NUMBER = "portNumber";
	public static final String ADMIN_STATUS = "adminStatus";

	/* Radius */
	public static final String PROFILE = "profile";
	/**
	 * These keys are all lowercase, unlike the camelCase keys elsewhere in this interface, so the
	 * exact spelling matters when they are compared as strings.
	 */
	public static final String RULE_NAME = "rulename";
	public static final String IP = "ip";
	public static final String VLAN = "vlan";
	public static final String OPTION60 = "option60";

	/* Authorization */
	public static final String USERNAME = "username";
	public static final String DOMAIN = "domain";
	public static final String DOMAINS = "domains";
	public static final String RULE_DOMAIN = "ruledomain";
	public static final String SUPERUSER = "superuser";

	/* Wireless */
	public static final String ID = "id";
	public static final String SEARCH = "search";
	public static final String MAC = "mac";

	public static final String OLD_SSID_NAME = "oldSsidName";
	public static final String ROLE_NAME = "roleName";
	public static final String SSID = "ssid";
	
	public static final String NODE_DOMAIN = "nodeDomain";
	public static final String ESR_DOMAIN = "esrDomain";
	public static final String NAS_KEY = "nasKey";


	/* parameters list */
	public static final String PROPS_START = "<props>\n";
	public static final String PROPS_END = "</props>\n";
	public static final String PROP = "prop";

	/* object params */
	public static final String OBJTYPE = "objtype";
	public static final String CELL = "cell";
	public static final String NAS_MAC = "nas_mac";
	public static final String HEX = "hex";

	// tree management
	public static final String PID = "pid";
	public static final String TYPE = "type";
	public static final String SUBTYPE = "subtype";
	public static final String NAME = "name";
}
