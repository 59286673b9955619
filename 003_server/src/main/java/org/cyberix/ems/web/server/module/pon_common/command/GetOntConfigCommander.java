/*
 * Builds the configuration of one ONT for the client. It resolves the device or slot object and
 * loads the property set described by that device's XML file. When a serial number is given, it
 * fills values from the PON sync engine and then the version handler's ACS step. Finally it
 * applies the OLT's ONT template chosen by the metaprofile property. The response carries the
 * working map, a per-item clone taken before template handling, and an error text when the chosen
 * template has no parameters.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonCommonTools;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

public class GetOntConfigCommander extends PonVersionCommander<OntConfigVersionHandler>
{
	/**
	 * Constructor for registration in command manager.
     */
	public GetOntConfigCommander()
	{
		super("PON");
	}

	/**
	 * @param command  The command in which the action and function are defined that the commander should execute.
	 * @param response The response which shall be extended with the parameters returned by the commander.
	 * @param logger   Special logger for this commander.
	 * @throws CyberixException If something went wrong.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException
	{
		logger.debug("Start.");

		try {
			EmsSessionType ems_session = getSessionType(command);
			OntFunction ontFunction = (OntFunction) command.getFunction();
			SnmpObj snmpObj = getSnmpObject(ontFunction.getObjId(), command.isUseEnLang(), logger);
			SnmpObj deviceObj = getDevice(snmpObj, ontFunction.getSlotNumber(), logger);
			// The object handler is looked up for the resolved device or slot, not for the object
			// named by the ID.
			ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(deviceObj);
			// With no serial number in the function, serialObj stays null, the device is not
			// queried, and the response holds only the XML-defined properties.
			ISnmpOntSerial serialObj = getSerialObj(handler, ontFunction.getSerialNumber(),
													   deviceObj, command.isUseEnLang(), logger);
			PonSyncEngine ponHandler = getPonHandler(handler, command.isUseEnLang(), deviceObj, logger);
			OntConfigVersionHandler versionHandler;
			// A negative slot number selects the version handler of the whole object; otherwise
			// the slot-specific handler is used.
			if (ontFunction.getSlotNumber() < 0)
				versionHandler = getVersionHandler(snmpObj, logger);
			else
				versionHandler = getVersionHandler(snmpObj, ontFunction.getSlotNumber(), logger);
			logger.debug("versionHandler = %s", versionHandler);
			Map<String, PropItem> mapContainer = loadPropsFromXmlFile(deviceObj, logger);
			if (serialObj != null) {
				OntLocation ontLocation = new OntLocation(
					ontFunction.getSerialNumber(),
					ontFunction.getSlotNumber(),
					ontFunction.getChannelId(),
					ontFunction.getCfgId());
				loadFromDeviceAndMerge(ponHandler, snmpObj, ontFunction.getFullDeviceType(), serialObj, ontLocation,
					mapContainer, versionHandler, logger, ems_session);
				// postGetConfig runs after both the PON and ACS steps have written into
				// mapContainer, so it sees the merged values.
				versionHandler.postGetConfig(snmpObj.getSnmpParams(),
					ontFunction.getSerialNumber(),
					ontFunction.getSlotNumber(),
					mapContainer, logger, ems_session);
			}
			// Each PropItem is cloned, so the REMOVE and REPLACE template modes, which change
			// mapContainer's entries, leave this copy holding the values as read. The map keeps
			// mapContainer's key iteration order.
			Map<String, PropItem> fullParams = new LinkedHashMap<>();
			for (String key : mapContainer.keySet())
				fullParams.put(key, mapContainer.get(key).clone());
			String errorMsg = processOntTemplate(deviceObj, mapContainer, fullParams, logger, ontFunction.getTemplateParamsMode());
			// Parameters go into the response in a fixed order: working map, copy, then the error
			// text only when one exists.
			response.addParam(mapContainer);
			response.addParam(fullParams);
			if (errorMsg != null)
				response.addParam(errorMsg);
		} catch (CyberixException ex) {
			// CyberixException is rethrown untouched; only other exceptions are wrapped as a
			// data-retrieval system error.
			throw ex;
		} catch (Exception ex) {
			logger.error("load list error: ", ex);
			throw new SystemErrorException(ex,
				Msg.getMessage("system.server.error.data.retrieve"), " :\n", ex.getMessage());
		}

		logger.debug("Finish");
	}

	/**
	 * @param deviceObj PON device.
	 * @param mapContainer Map with all PON ONT parameters.
	 * @param fullParams Copy of all ONT parameters.
	 * @param logger Logger.
	 * @param templateParamsMode Template parameters mode: keep, remove from result or replace with template values.
	 * @return String with error if template parameters were not found.
	 * @throws CyberixException If something goes wrong.
	 */
	private String processOntTemplate(SnmpObj deviceObj, Map<String, PropItem> mapContainer, Map<String, PropItem> fullParams,
		Logger logger, OntFunction.TemplateParamsMode templateParamsMode) throws CyberixException
	{
		if (!(deviceObj instanceof PonDeviceObj)) {
			// Only PON OLT device has templates.
			return null;
		}
		PonDeviceObj ponObj = (PonDeviceObj) deviceObj;
		// Get metaprofile property.
		PropItem mpProp = PropItemTools.getPropByType(EmsConst.PropTypes.METAPROFILE, mapContainer);
		// Without a metaprofile property no template is applied, and no error is returned.
		if (mpProp == null)
			return null;
		// A missing "Template" profile type is only logged; the client gets no error text and the
		// maps keep their values.
		ProfileType prType = (ProfileType) ponObj.getProfiles().get("Template");
		if (prType == null) {
			logger.warn("Can't get 'Template' profiles for %s", deviceObj.getName());
			return null;
		}
		// Store template profiles at metaprofile property.
		mpProp.setEnumerationList(prType.getProfiles());
		// The same template list is set on the copy's metaprofile property, so both maps offer the
		// same choices.
		PropItem fpProp = PropItemTools.getPropByType(EmsConst.PropTypes.METAPROFILE, fullParams);
		if (fpProp != null)
			fpProp.setEnumerationList(prType.getProfiles());
		// Templates are looked up by the metaprofile value as an integer, so the map is keyed by
		// template number.
		Map<Integer, Map<String, PropItem>> templates = ponObj.getOntTemplates();
		if (templates == null)
			return null;
		// Try to get template parameters.
		Map<String, PropItem> templateParams = templates.get(mpProp.getValueAsInt());
		// For example, a metaprofile value of 5 with no entry 5 returns the message with "5"
		// filled in. mapContainer is then left with only its new enumeration list.
		if  (templateParams == null) {
			// Error: Template parameters were not found.
			return Msg.getMessage("server.error.template.noparams", mpProp.getValue());
		}
		// Put template parameters into resulted parameters map.
		hideTemplateParameters(mapContainer, templateParams, templateParamsMode);
		// Null signals success; the caller adds an error parameter only for a non-null result.
		return null;
	}

	/**
	 * Applies a template to the working map. Only template properties that are not barred from the
	 * on/off flag and are switched on are handled. REMOVE drops the entry with that name. REPLACE
	 * puts the template's own PropItem in its place and marks that same object definedByTemplate.
	 * Any other mode leaves the map unchanged.
	 */
	private void hideTemplateParameters(Map<String, PropItem> mapContainer,
		Map<String, PropItem> templateParams, OntFunction.TemplateParamsMode templateParamsMode)
	{
		// Put template parameters into resulted parameters map.
		for (PropItem prop : templateParams.values()) {
			// Properties whose on/off flag is forbidden are skipped even when isOnOff would report
			// them on.
			if (!prop.isOnOffFlagForbidden() && prop.isOnOff()) {
				// Only parameters with ON flag (defined by current profile) are valid.
				switch (templateParamsMode) {
					case REMOVE:
						// Remove from mapContainer.
						mapContainer.remove(prop.getName());
						break;
					case REPLACE:
						// Replace mapContainer value.
						mapContainer.put(prop.getName(), prop);
						prop.addFlag(PropItemFlag.definedByTemplate);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * The PON step fills mapContainer first, and the version handler's ACS step then writes into
	 * the same map. The ACS step receives only the slot number from the location.
	 */
	private void loadFromDeviceAndMerge(PonSyncEngine ponHandler, SnmpObj snmpObj, FullNameObj slotType,
		ISnmpOntSerial serialObj, OntLocation ontLocation, Map<String, PropItem> mapContainer,
		OntConfigVersionHandler versionHandler, Logger logger, EmsSessionType ems_session) throws CyberixException
	{
		ponHandler.getOntConfigPon(snmpObj, slotType, serialObj, ontLocation, mapContainer, logger, ems_session);
		logger.debug("after PON getOntConfigPon(%s) = %s", serialObj, mapContainer);
		versionHandler.getOntConfigAcs(snmpObj, slotType, serialObj, ontLocation.getSlotNumber(), mapContainer, logger, ems_session);
		logger.debug("after ACS getOntConfigPon(%s) = %s", serialObj, mapContainer);
	}

	/**
	 * A null serial number returns null without checking the handler. Otherwise the handler must
	 * be a ServerPonHandler, or a CyberixException with code 300 is thrown.
	 */
	private ISnmpOntSerial getSerialObj(ObjectHandler handler, String serialNumber, SnmpObj deviceObj, boolean useEnLangOnly, Logger logger) throws CyberixException
	{
		ISnmpOntSerial result = null;
		if (serialNumber != null) {
			if (!(handler instanceof ServerPonHandler))
				throw new CyberixException(300, Msg.getMessage(useEnLangOnly,"pon_common.server.error.none_handler", deviceObj));
			ServerPonHandler serverPonHandler = (ServerPonHandler) handler;
			result = serverPonHandler.createOntSerial(serialNumber, logger);
		}
		logger.debug("create ONT(%s) serial object = %s", serialNumber, result);
		return result;
	}

	/**
	 * The device's protocol handler must be a PonSyncEngine; any other handler, including null,
	 * ends in a MessageException.
	 */
	private PonSyncEngine getPonHandler(ObjectHandler handler, boolean useEnLangOnly, SnmpObj deviceObj, Logger logger) throws MessageException
	{
		Object snmpHandler = handler.getProtocolHandler(deviceObj);
		if (snmpHandler instanceof PonSyncEngine)
			return (PonSyncEngine) snmpHandler;
		else
			throw new MessageException(Msg.getMessage(useEnLangOnly,"pon_common.server.error.none_pon_sync_handler", deviceObj));
	}

	/**
	 * Looks the object up by ID in the tree container and turns a missing object into a localized
	 * MessageException.
	 */
	private SnmpObj getSnmpObject(int objId, boolean useEnLangOnly, Logger logger) throws MessageException
	{
		SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		logger.debug("snmpObj for objId:%s = %s", objId, snmpObj);
		if (snmpObj == null)
			throw new MessageException(Msg.getMessage(useEnLangOnly,"system.server.error.none_device", objId));
		return snmpObj;
	}


	/**
	 * Reads the GET_ONT_CONFIG property list for a PON device and adjusts it for channel choices
	 * and for where ACS parameters come from, then converts it to a map. Non-PON objects yield an
	 * empty map.
	 */
	private Map<String, PropItem> loadPropsFromXmlFile(TreeObj treeObj, Logger logger) throws CyberixException
	{
		Collection<PropItem> result;
		if (treeObj instanceof PonDeviceObj) {
			PonDeviceObj ponObj = (PonDeviceObj) treeObj;
			String xmlFileName = ServerElementTools.createXmlFileName(ponObj, PonAction.GET_ONT_CONFIG.toString(), logger);
			FullNameObj fullNameObj = ponObj.getFullObjType();
			logger.info("xmlFileName = %s", xmlFileName);
			result = FileTools.getProperties(xmlFileName, fullNameObj);
			logger.debug("props from xml file '%s' : %s", xmlFileName, result);
			// For LTP 4X devices, the first "Channel" property gets choices 0 to 3, preceded by
			// "disabled" when channelless ONTs are supported. The loop stops after that property.
			if (fullNameObj.getType().equals("LTP") && fullNameObj.getSubtype().equals("4X"))
				for (PropItem propItem : result) {
					if (propItem.getName().equals("Channel")) {
						ArrayList<String> channels = new ArrayList<>();
						// Channel can be disabled for GPON device in some cases
						if (((GPonObj)treeObj).isChannellessONTSupported())
							channels.add("disabled");
						channels.add("0");
						channels.add("1");
						channels.add("2");
						channels.add("3");
						propItem.setEnumerationList(channels);
						break;
					}
				}

			// True only when the real version number is 3 and the real device is an MA4000
			// chassis.
			boolean isMa3x = ponObj.getRealVersion().getVersionNumber() == 3 && ponObj.getRealDevice() instanceof MA4000Obj;
			logger.info("isExternalAcs = %b; isMa3x = %b", ponObj.isExternalAcs(), isMa3x);
			// With external ACS or MA 3.x, every ACS-flagged property is removed. They are
			// gathered first so result is not changed while it is iterated.
			if (ponObj.isExternalAcs() || isMa3x) {
				Collection<PropItem> buffer = new ArrayList<>();
				for (PropItem prop : result) {
					if (prop.isAcsParam())
						buffer.add(prop);
				}
				for (PropItem prop : buffer)
					result.remove(prop);
			} else if (ponObj instanceof GPonObj) {
				// Only GPON has Internal ACS
				if (PonCommonTools.hasInternalAcs(ponObj)) {
					String acsXmlFileName;
					// If building the ACS file name throws, a fixed internal ACS properties path
					// is used instead.
					try {
						acsXmlFileName = ServerElementTools.createXmlFileName(ponObj, "GET_ACS_ONT_PROPERTIES", logger);
					} catch (Exception e) {
						acsXmlFileName = "conf/module/pon/gpon/internal_acs_properties.xml";
					}
					logger.info("Internal ONT ACS properties xmlFileName = %s", acsXmlFileName);
					Collection<PropItem> internalAcs = FileTools.getProperties(acsXmlFileName, fullNameObj);
					logger.info("Internal ONT ACS properties = %s", internalAcs);
					// The internal ACS properties are inserted right after each "Acs Params"
					// marker, which itself is kept. For example, [A, Acs Params, B] with internal
					// [X, Y] becomes [A, Acs Params, X, Y, B]. Without a marker the list is
					// unchanged and an error is logged.
					boolean acsMarkerFound = false;
					Collection<PropItem> buffer = new LinkedList<>();
					for (PropItem prop : result) { // collection can't be changed while iterating - use temporary list
						buffer.add(prop);
						if (prop.getName().equals("Acs Params")) {
							buffer.addAll(internalAcs);
							acsMarkerFound = true;
						}
					}
					result = buffer;
					if (!acsMarkerFound)
						logger.error("For Internal ACS cannot find ACS marker - dont insert ACS params!");
				} else {
					// For GPON without internal ACS, only the marker property is dropped; other
					// properties, ACS-flagged or not, stay. PON devices that are neither GPON,
					// external ACS nor MA 3.x keep the list as read.
					Collection<PropItem> buffer = new LinkedList<>();
					for (PropItem prop : result) { // collection can't be changed while iterating - use temporary list
						if (prop.getName().equals("Acs Params")) {
							// Skip ACS params
						} else {
							buffer.add(prop);
						}
					}
					result = buffer;
				}
			}
		} else
			result = new ArrayList<>();

		Map<String, PropItem> mapContainer = PropItemTools.convert(result);
		logger.debug("convert file to map = %s", mapContainer);
		return mapContainer;
	}
}
