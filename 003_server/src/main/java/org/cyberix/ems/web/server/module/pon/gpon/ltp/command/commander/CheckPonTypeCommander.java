/*
 * Checks whether every DBA profile used by an ONT service template has the same PON type as a
 * given PON port on an LTP-16N-class device. The function's container supplies the "Channel" and
 * "Template" values, and all SNMP traffic goes through one reused PDU in three phases. First a GET
 * reads the port type, then a GETNEXT walk collects the template's DBA IDs, and finally one GET
 * reads each DBA profile's PON type. The response carries a single map from the port type to a
 * compliance flag.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntMapFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.ltp16n.OidsLTP16n;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Only OntMapFunction commands are accepted; any other function type ends in an exception naming
 * the action.
 */
public class CheckPonTypeCommander extends Commander {

	@Override
	public void handle(final Command command, Response response, Logger log) throws CyberixException {
		final String actionName = command.getAction();
		final Function function = command.getFunction();
		if (function instanceof OntMapFunction) {
			final OntMapFunction ontMapFunction = (OntMapFunction) function;

			final int objId = ontMapFunction.getObjId();
			final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
			if (null == snmpObj) {
				throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
			}
			final SnmpParams snmpParams = snmpObj.getSnmpParams();
			if (null == snmpParams) {
				throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
			}
			// The handler is cast to SnmpLtp16n because the OID constants used below come from
			// OidsLTP16n and the engine is reached through this handler.
			final SnmpLtp16n handler = (SnmpLtp16n) ProtocolHandlerUtils.getProtocolHandler(snmpObj);

			// get PON port type
			PDU pdu = new PDU();
			pdu.setType(PDU.GET);
			// The row index is 1 followed by the channel, so channel 3 reads
			// oltNgPonPortConfigPonType.1.3.
			pdu.add(new VariableBinding(new OID(OidsLTP16n.oltNgPonPortConfigPonType).append(1).append((int) ontMapFunction.getContainer().get("Channel"))));
			SnmpEngine.SnmpReturn sret = handler.getEngine().sendSnmpRequest(snmpParams, pdu);
			// checkSnmpResponse runs before the PDU is read, so a failed request does not reach
			// the toInt conversion below.
			handler.checkSnmpResponse(sret);
			PDU respPdu = sret.getPdu();
			// The port type is kept as a raw number and compared directly with the DBA profile
			// types later on.
			int type = respPdu.get(0).getVariable().toInt();

			// get All DBA IDs for service profile ONT template
			pdu.clear();
			pdu.setType(PDU.GETNEXT);
			// The template number becomes the walk prefix, so template 5 limits the walk to rows
			// under oltNgPonOntTemplateServiceTableProfileDBAID.5.
			OID loopOid = new OID(OidsLTP16n.oltNgPonOntTemplateServiceTableProfileDBAID).append((int) ontMapFunction.getContainer().get("Template"));
			pdu.add(new VariableBinding(loopOid));
			// The set collapses duplicates, so several template rows that point at the same DBA
			// profile produce only one binding in the final GET.
			Set<Integer> setDBAID = new HashSet<>();
			// Each pass sends the current PDU, which keeps the GETNEXT type set before the loop,
			// because pdu.clear() only drops the bindings.
			while (true) {
				sret = handler.getEngine().sendSnmpRequest(snmpParams, pdu);
				handler.checkSnmpResponse(sret);
				VariableBinding respDBAID = sret.getPdu().get(0);

				// The walk stops at the first OID outside the template prefix or at an exception
				// value such as the end of the MIB view, so nothing from the next template or
				// table is added.
				if (!respDBAID.getOid().startsWith(loopOid) || respDBAID.isException()) {
					break;
				}

				setDBAID.add(respDBAID.getVariable().toInt());

				pdu.clear();
				// The next request starts from the OID just returned, which moves the GETNEXT one
				// row further on each pass.
				pdu.add(new VariableBinding(respDBAID.getOid()));
			}

			// check compliance DBAs with the specified PON port type
			pdu.clear();
			pdu.setType(PDU.GET);
			// All DBA IDs go into one GET request, one binding per ID, so the device is asked once
			// however many profiles the template uses.
			for (Integer id : setDBAID) {
				pdu.add(new VariableBinding(new OID(OidsLTP16n.oltNgPonOntProfileDBAPonType).append(id)));
			}
			sret = handler.getEngine().sendSnmpRequest(snmpParams, pdu);
			handler.checkSnmpResponse(sret);
			final PDU respDBAPonType = sret.getPdu();

			// The flag is true only when no returned profile type differs from the port type. If
			// the response holds no bindings, findFirst finds nothing and the flag is also true.
			final boolean compliancePonTypeDBA = respDBAPonType.getVariableBindings().stream()
				.filter(variableBinding -> variableBinding.getVariable().toInt() != type)
				.findFirst().isEmpty();

			// The port number is turned into a PonPortType key, so the client receives, for
			// example, {type: false} when one DBA profile differs.
			response.addParam(Map.of(PonPortType.getTypeByNumber(type), compliancePonTypeDBA));
		} else {
			throw new CyberixException("Wrong function type for command '" + actionName + "'");
		}
	}
}
