/*
 * Lists the action identifiers of the northbound command interface, grouped by comment into agent,
 * wireless, RADIUS, authorization, infrastructure, AP initialization and tree-management sets.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound;

public enum NorthboundAction {

	getDeviceSnmpAttr,

	/* Agent module actions */
	getOntList,
	getOntConfigBySerialNumber,
	deleteOntBySerialNumber,
	setOntConfig,
	addOntConfig,
	reconfigOntBySerialNumber,
	reconfigOntByIdAndTree,
	saveConfig,
	getDslPortConfig,
	setDslPortConfig,

	/* Wireless module */
	getWPVapList,

	setOntData,
	getVersion,
	reloadTree,
	reloadAll,
	reloadModules,
	/* Radius actions */
	restartRadius,
	deactivateRadiusClient,
	associateSsidNas,
	associateSsidNasAndNotify,
	associateSsidNasByNameDomain,
	disassociateSsidNas,
	getWirelessPolicyList,
	getWirelessProfileList,
	associateProfileNas,
	/* /Radius actions */

	/* Authorization actions */

	getActiveUsers,
	getActiveUserSize,
	getActiveUsersWoNBI,
	getActiveUserSizeWoNBI,
	associateRuleNas,
	deleteDomain,

	getApInitStatus,

	/* Infrastructure actions */
	getThreads,
	getServerJStack,
	getServerJInfo,
	getState,

	killActiveUsers,

	/* Wireless users */
	getWifiSummary,

	/* Ap initialization */
	rereadInitRules,
	syncDevice,
	getRadioState,
	retrieveAPListBySSID,
	removeTreeObjects,
	getInitializationApList,

	/* Ap graphic */
	getApGraphic,
	
	removeRoleWithUsers,
	
	removeWPTmplByDomain,

	registerOttAp,
	registerGenericAp,
	updateGenericAp,

	publishGeoObjStoreCmd,
	getApDomain,
	getAsyncProcessStatus,
	
	removeNetconfTemplatesByDomain,
	getNetconfTemplatesByDomain,
	geocode,
	getAddressesListByKladr,
	changeEsrDomain,
	notifyTreeChanged,
	createTreeObject,
	/**
	 * The constants form one comma-separated list closed by this semicolon. ordinal() follows
	 * declaration order, so inserting a constant mid-list shifts the ordinal of every constant
	 * after it.
	 */
	editTreeObject;
}
