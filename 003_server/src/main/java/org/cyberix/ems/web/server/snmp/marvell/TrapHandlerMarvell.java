/*
 * Rewrites the message text of received SNMP trap alerts through independent static handlers that
 * keep no state of their own, and some handlers also set the alert type, priority, alarm flag or
 * normalization OID. Every handler returns at once on a null alert, and most of them cast it to
 * SnmpAlert. The link and port handlers read the SNMP interface index from message parameter 1 and
 * turn it into a port name. They pick the naming routine by the alert's source type and look
 * devices up in the shared TreeContainer and basket manager singletons. The OSPF handler picks
 * values out of the trap's variable bindings by the MarvellOids identifiers and fills the alert's
 * description format with them.
 */
package org.cyberix.ems.web.server.snmp.marvell;

import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.CommonTrapLanguage;
import org.cyberix.ems.web.common.lang.MesLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp4xUplinkPorts;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xUplinkPorts;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.basket.BasketManager;
import org.cyberix.ems.web.server.basket.EsrBasketManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.mes3000L.TrapHandlerMes3000Linux;
import org.cyberix.ems.web.server.snmp.msan.TrapHandlerMsan;
import org.cyberix.ems.web.server.snmp.pp4x.TrapHandlerPP4X;
import org.snmp4j.smi.VariableBinding;

/**
 * Class for handling Marvell traps.
 */
public class TrapHandlerMarvell {
	
	/**
	 * Port status changed with interface number in trap message.
	 * Prepends interface name ("<name>: " or "Port <index>: ") to trap message.
	 * 
	 * @param alert - received trap
	 */
	public static void portStatusChangedWithIndex(AlertCyberix alert) {
		// A null alert is ignored; any other alert must be an SnmpAlert, because the cast further
		// down throws ClassCastException for other AlertCyberix types.
		if (alert == null) {
			return;
		}
		
		// Works on a copy of the message, and the alert is only updated when a ": " separator is
		// found.
		StringBuilder sBuffer = new StringBuilder(alert.getMessage());

		// keep only the text after the last ": "
		try {
			int n = sBuffer.lastIndexOf(": ");
			LogWriter.snmp.debug(() -> "Marvell trap formatting. last index of n = " + n);

			// Example: "eth 3: down" gives n = 5, and deleting characters 0 to 6 leaves "down". A
			// message without ": " keeps its text.
			if (n != -1 && n < sBuffer.length()) {
				sBuffer.delete(0, n + 2);
				LogWriter.snmp.debug(() -> "Marvell trap formatting. truncated message is " + sBuffer.toString());
				alert.setMessage(sBuffer.toString());
			}
		} catch (Exception ex) {
			// A failure while trimming is only logged, and processing goes on with whatever
			// message the alert holds.
			LogWriter.snmp.error(() -> "Error. alert = " + alert, ex);
		}
		
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		// Message parameter 1 carries the interface index, and its decimal form is the port name
		// for sources other than MES.
		String portName = String.valueOf(snmpAlert.getMessageParam1());
		int ifTablePortIndex = snmpAlert.getMessageParam1();
		
		// MES devices are named by the basket manager mapping for their real subtype, found
		// through the device registered at the alert's source address. If no device is found, the
		// literal "subtype" is passed instead.
		if (snmpAlert.getSourceType().startsWith("MES")) {
			SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpAlert.getSourceIp());
			String realsubtype = "subtype";
			if (obj != null) {
				realsubtype = obj.getRealSubtype();
			}
			portName = BasketManager.getInstance().machNameBySnmpIdx(new FullNameObj("MES", realsubtype), ifTablePortIndex);

			// Re-reads the message so the name goes in front of the trimmed text rather than the
			// original.
			StringBuilder buf = new StringBuilder(alert.getMessage());
			buf.insert(0, portName + ": ");
			alert.setMessage(buf.toString());
			return;
		}
		
		// Example: index 5 with trimmed text "down" yields "Port 5: down".
		StringBuilder buf = new StringBuilder(alert.getMessage());
		buf.insert(0, "Port " + portName + ": ");
		alert.setMessage(buf.toString());
	}
	
		
	/**
	 * Port status changed without interface number in trap message.
	 * 
	 * @param alert - received trap
	 */
	public static void portStatusChangedWoIndex(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		
		String message = alert.getMessage();
		LogWriter.snmp.debug(() -> "Original message is: " + message);
		StringBuilder original = new StringBuilder(message);
		String[] spDescription = original.toString().split(" ");
		if (spDescription.length > 0) {
			original = new StringBuilder("");
			// The first space-separated word is replaced by "Port " and every word is followed by
			// a space. So "if 3 down" becomes "Port  3 down ", with a double space after Port and
			// a trailing space.
			spDescription[0] = "Port ";
			for (int i = 0; i < spDescription.length; i++) {
				original.append(spDescription[i]);
				original.append(" ");
			}
			alert.setMessage(original.toString());
		}
	}
	
	/**
	 * Process LinkDown 
	 * 
	 * @param alert - received trap
	 */
	
	@SuppressWarnings("static-access")
	public static void linkDown(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		
		String portName;
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		String trailer = ": link down";
		// The decimal form of this index is the name used by the final fallback.
		int ifTablePortIndex = snmpAlert.getMessageParam1();
		portName = String.valueOf(ifTablePortIndex);
		
		// Branch order matters. Exact PP4X, MA4000, LTP8X and LTP4X matches come first. MES3000L
		// is checked before the MES prefix so those devices get the Linux naming. MES comes before
		// ME because every MES type also starts with ME.
		String sourceType = snmpAlert.getSourceType();
		// For PP4X and MA4000 the name is resolved per device id and prefixed with "Ethernet ".
		// This branch, like the LTP, MSAN, MES3000L and IF-MIB branches, leaves the alert type as
		// it was.
		if (sourceType.equals("PP4X") || sourceType.equals("MA4000")) {
			portName = TrapHandlerPP4X.getPortNameBySnmpIndex(ifTablePortIndex, snmpAlert.getSourceId());
			alert.setMessage("Ethernet " + portName + trailer);
			return;
		} else if (sourceType.equals("LTP8X")) {
			portName = Ltp8xUplinkPorts.getInterfaceNameBySnmpIndex(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.equals("LTP4X")) {
			portName = Ltp4xUplinkPorts.getInterfaceNameBySnmpIndex(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.contains("MSAN")) {
			portName = TrapHandlerMsan.getPortNameByNumber(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.contains("MES3000L")) {
			portName = TrapHandlerMes3000Linux.getPortNameByNumber(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.startsWith("MES")) {
			// Same MES naming as in portStatusChangedWithIndex, with "subtype" passed when no
			// device is registered at the source address.
			SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpAlert.getSourceIp());
			String realsubtype = "subtype";
			if (obj != null) {
				realsubtype = obj.getRealSubtype();
			}
			portName = BasketManager.getInstance().machNameBySnmpIdx(new FullNameObj("MES", realsubtype), ifTablePortIndex);
			alert.setMessage(portName + trailer);
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (sourceType.startsWith("ME")) {
			// ME devices are named from the alert's parameter text, not from the index.
			portName = BasketManager.addPortPrefix(snmpAlert.getParamText());
			alert.setMessage(portName + trailer);
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (sourceType.startsWith("ESR") || sourceType.startsWith("WLC")) {
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(snmpAlert.getSourceId());
			// The device's full object type selects how the index is converted. A null or empty
			// name falls back to a localized text carrying the index, the device name and its full
			// type.
			portName = EsrBasketManager.getInstance().convertIfindex(ifTablePortIndex, snmpObj.getFullObjType());
			if (portName == null || portName.isEmpty()) {
				alert.setMessage(
						Msg.getMessage("server.TrapRule.noInterface.esrDescription", new Object[]{Integer.valueOf(ifTablePortIndex), snmpObj.getName(), snmpObj.getFullType()}));
				alert.setAlertType(AlertType.SNMP);
				return;
			}
			alert.setMessage(Msg.getMessage("server.TrapRule.SystemLinkDownStatusTrap.esrDescription", new Object[]{portName}));
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (snmpAlert.isSourceUseIfMibDescrMap()) {
			portName = "Port " + ifTablePortIndex + " (unknown)";
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(snmpAlert.getSourceId());
			if (snmpObj != null && snmpObj.hasIfMibDescrMap()) {
				String portDescr = snmpObj.getIfMibDescrByIndex(ifTablePortIndex);
				if (portDescr != null) {
					portName = "'" + portDescr + "'";
				}
			}
			alert.setMessage(portName + trailer);
			return;
		}
		
		// Fallback for all other source types, e.g. index 7 gives "Port 7: link down".
		alert.setMessage("Port " + portName + trailer);
		LogWriter.snmp.debug("LinkDown %s trap detected from addr: %s", portName, snmpAlert.getSourceIp());
		alert.setAlertType(AlertType.SNMP);
	}
	
	/**
	 * Process LinkUp 
	 * 
	 * @param alert - received trap
	 */
	@SuppressWarnings("static-access")
	public static void linkUp(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		
		String portName;
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		String trailer = ": link up";
		int ifTablePortIndex = snmpAlert.getMessageParam1();
		portName = String.valueOf(ifTablePortIndex);

		String sourceType = snmpAlert.getSourceType();
		if (sourceType.equals("PP4X") || sourceType.equals("MA4000")) {
			portName = TrapHandlerPP4X.getPortNameBySnmpIndex(ifTablePortIndex, snmpAlert.getSourceId());
			alert.setMessage("Ethernet " + portName + trailer);
			return;
		} else if (sourceType.equals("LTP8X")) {
			portName = Ltp8xUplinkPorts.getInterfaceNameBySnmpIndex(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.equals("LTP4X")) {
			portName = Ltp4xUplinkPorts.getInterfaceNameBySnmpIndex(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.contains("MSAN")) {
			portName = TrapHandlerMsan.getPortNameByNumber(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.contains("MES3000L")) {
			portName = TrapHandlerMes3000Linux.getPortNameByNumber(ifTablePortIndex);
			alert.setMessage(portName + trailer);
			return;
		} else if (sourceType.startsWith("MES")) {
			SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpAlert.getSourceIp());
			String realsubtype = "subtype";
			if (obj != null) {
				realsubtype = obj.getRealSubtype();
			}
			portName = BasketManager.getInstance().machNameBySnmpIdx(new FullNameObj("MES", realsubtype), ifTablePortIndex);
			alert.setMessage(portName + trailer);
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (sourceType.startsWith("ME")) {
			portName = BasketManager.addPortPrefix(snmpAlert.getParamText());
			alert.setMessage(portName + trailer);
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (sourceType.startsWith("ESR") || sourceType.startsWith("WLC")) {
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(snmpAlert.getSourceId());
			portName = EsrBasketManager.getInstance().convertIfindex(ifTablePortIndex, snmpObj.getFullObjType());
			if (portName == null || portName.isEmpty()) {
				alert.setMessage(
						Msg.getMessage("server.TrapRule.noInterface.esrDescription", new Object[]{Integer.valueOf(ifTablePortIndex), snmpObj.getName(), snmpObj.getFullType()}));
				alert.setAlertType(AlertType.SNMP);
				return;
			}
			// ESR and WLC ports use the link-up text key, with the converted name as its only
			// argument.
			alert.setMessage(Msg.getMessage("server.TrapRule.SystemLinkUpStatusTrap.esrDescription", new Object[]{portName}));
			alert.setAlertType(AlertType.SNMP);
			return;
		} else if (snmpAlert.isSourceUseIfMibDescrMap()) {
			portName = "Port " + ifTablePortIndex + " (unknown)";
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(snmpAlert.getSourceId());
			if (snmpObj != null && snmpObj.hasIfMibDescrMap()) {
				String portDescr = snmpObj.getIfMibDescrByIndex(ifTablePortIndex);
				if (portDescr != null) {
					portName = "'" + portDescr + "'";
				}
			}
			alert.setMessage(portName + trailer);
			return;
		}

		
		// Example: index 2 on an unmatched source type gives "Port 2: link up".
		alert.setMessage("Port " + portName + trailer);
		LogWriter.snmp.debug("LinkUp %s trap detected from addr: %s", portName, snmpAlert.getSourceIp());
		alert.setAlertType(AlertType.SNMP);
	}

	
	/**
	 * Firmware saved trap: a successful save message is replaced by a localized text.
	 **/
	 public static void firmwareSaved(AlertCyberix alert) {
		 
		if (alert == null) {
			return;
		}
		StringBuilder text = new StringBuilder(alert.getMessage());
		// The match is a case-sensitive substring check, and any other text is written back
		// unchanged.
		if (text.toString().contains("successfully")) {
			text = new StringBuilder(MesLanguageLabel.FIRMWARE_SAVED_TRAP_OK.getName());
		}
		
		alert.setMessage(text.toString());
	}

	/**
	 * Config saved trap: a successful save message is replaced by a localized text.
	 **/
	public static void configSaved(AlertCyberix alert) {
		
		if (alert == null) {
			return;
		}
		StringBuilder text = new StringBuilder(alert.getMessage());
		// Same rule as firmwareSaved, with the configuration-saved label.
		if (text.toString().contains("successfully")) {
			text = new StringBuilder(MesLanguageLabel.CONFIG_SAVED_TRAP_OK.getName());
		}
		alert.setMessage(text.toString());
		
	}
	
	/**
	 * Config save failed trap: a failed copy message is replaced by a localized text
	 * and the alert is marked as alarm.
	 **/
	 public static void configSaveFailed(AlertCyberix alert) {
		
		if (alert == null) {
			return;
		}
		StringBuilder text = new StringBuilder(alert.getMessage());
		// Only this exact English phrase brings in the localized alarm text, and other texts are
		// kept.
		if (text.toString().contains("The copy operation has failed")) {
			text = new StringBuilder(MesLanguageLabel.CONFIG_SAVED_TRAP_ALARM.getName());
		}
		alert.setMessage(text.toString());
		// The alarm flag is set to 1 whether or not the phrase matched. The cast comes after the
		// message update, so for other alert types the message is already rewritten when the cast
		// throws.
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		snmpAlert.setAlarmFlag(1);//установить флаг тревоги
	}
	
	/**
	 * Status changed trap. If the alert is not an alarm, it is marked as clearing
	 * and its own OID is used as the normalization OID.
	 */
	public static void someStatusChanged(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		String message = alert.getMessage();
		LogWriter.snmp.debug(() -> "Original message is: " + message);
		StringBuilder original = new StringBuilder(message);
		// drop the first word and concatenate the remaining ones
		String[] spDescription = original.toString().split(" ");
		if (spDescription.length > 0) {
			original = new StringBuilder("");
			spDescription[0] = "";
			// The words are joined with an empty string, so the spaces vanish as well: "Port 5 is
			// up" becomes "5isup".
			for (String aSpDescription : spDescription) {
				original.append(aSpDescription);
				original.append("");
			}

			alert.setMessage(original.toString());
		}
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		// A flag of 0 marks a non-alarm trap. It is turned into a clearing event whose
		// normalization OID is the trap's own OID.
		if ((snmpAlert.getAlarmFlag() == 0)) {
			alert.setPriority(EventPriority.CLEAR);
			snmpAlert.setNormOid(snmpAlert.getMessageOID());
		}
	}

	
	/**
	 * coldStart trap
	 */
	public static void coldStart(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		// Sources registered as MES objects get the COLD_START_DEV label, and any other or unknown
		// source gets the COLD_START_SNMPD label.
		TreeObj obj = TreeContainer.getInstance().getObjectById(snmpAlert.getSourceId());
		if ((obj != null) && (obj instanceof MesObj)) {
			alert.setMessage(CommonTrapLanguage.COLD_START_DEV.getName());	
		} else {
			alert.setMessage(CommonTrapLanguage.COLD_START_SNMPD.getName());
		}
	}
	
	/**
	 * warmStart trap
	 */
	public static void warmStart(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		// Same choice as coldStart, with the WARM_START_DEV and WARM_START_SNMPD labels.
		TreeObj obj = TreeContainer.getInstance().getObjectById(snmpAlert.getSourceId());
		if ((obj != null) && (obj instanceof MesObj)) {
			alert.setMessage(CommonTrapLanguage.WARM_START_DEV.getName());	
		} else {
			alert.setMessage(CommonTrapLanguage.WARM_START_SNMPD.getName());
		}
		
	}
	
	/**
	 * Ospf Trap.
	 * Formats the alert message from the OSPF variable bindings of the trap.
	 */
	public static void ospfTrapHand(AlertCyberix alert) {
		if (alert == null) {
			return;
		}
		SnmpAlert snmpAlert = (SnmpAlert) alert;
		// Without variable bindings the error is logged and the message stays as received.
		if (snmpAlert.getOriginalVariableBindings() == null) {
			LogWriter.snmp.error(() -> "No VariableBindings for alert(null) OID = "+ snmpAlert.getMessageOID());
			return;
		}
		@SuppressWarnings("unchecked")
		Vector<VariableBinding> varBinds = (Vector<VariableBinding>) snmpAlert.getOriginalVariableBindings();
		if (varBinds.isEmpty()) {
			LogWriter.snmp.error(() -> "No VariableBindings for alert(empty) OID = "+ snmpAlert.getMessageOID());
			return;
		}
		
		// Each value defaults to an empty string, so an OID absent from the trap prints as
		// nothing.
		String ospfRouterId = "";
		String ospfExtLsdbLimit = "";
		String ospfAddressLessIf = "";
		String ospfIfIpAddress = "";
		String ospfLsdbLsid = "";
		String ospfNbrIpAddr = "";
		String ospfVirtIfNeighbor = "";
		String ospfVirtNbrRtrId = "";
		String ospfLsdbType = "";
		
		// The continue statements let each binding fill at most one value. If an OID repeats, the
		// last binding wins.
		for (VariableBinding vb : varBinds) {
			if (vb.getOid().equals(MarvellOids.ospfRouterId)) {
				ospfRouterId = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfExtLsdbLimit)) {
				ospfExtLsdbLimit = vb.getVariable().toString();
				continue;
			}
			// The address-less interface column is matched by prefix, so any OID under it counts.
			// All other values need an exact OID match.
			if (vb.getOid().startsWith(MarvellOids.ospfAddressLessIf)) {
				ospfAddressLessIf = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfIfIpAddress)) {
				ospfIfIpAddress = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfLsdbLsid)) {
				ospfLsdbLsid = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfNbrIpAddr)) {
				ospfNbrIpAddr = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfVirtIfNeighbor)) {
				ospfVirtIfNeighbor = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfVirtNbrRtrId)) {
				ospfVirtNbrRtrId = vb.getVariable().toString();
				continue;
			}
			if (vb.getOid().equals(MarvellOids.ospfLsdbType)) {
				ospfLsdbType = vb.getVariable().toString();
				continue;
			}
		}
		// Values are passed in a fixed order, so the description format must refer to them by that
		// position, e.g. %1$s for the router id. String.format ignores unused arguments.
		alert.setMessage(String.format(snmpAlert.getDescrFormat(), 
				ospfRouterId,
				ospfExtLsdbLimit,
				ospfAddressLessIf,
				ospfIfIpAddress ,
				ospfLsdbLsid ,
				ospfNbrIpAddr,
				ospfVirtIfNeighbor ,
				ospfVirtNbrRtrId ,
				ospfLsdbType));
		// The bindings are cleared after formatting, so a second call on the same alert logs an
		// error and leaves the message alone.
		snmpAlert.setOriginalVariableBindings(null);
	}

	
	
}
