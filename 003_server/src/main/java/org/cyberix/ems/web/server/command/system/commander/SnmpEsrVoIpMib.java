/*
 * Reads and writes the per-port settings of FXS and FXO voice ports over SNMP, through one shared
 * instance of an SnmpHandler subclass. The two setters turn a map of edited properties into a
 * single SET request. Only entries whose value differs from their old value are bound, names of
 * enumerated settings are turned into numbers first, and each column OID of the candidate-config
 * table gets the port index appended. The getters send a GET for every column of the run-config
 * table of one port kind, chosen from the index, and map the reply back into properties under the
 * keys the setters read. Enumerated numbers are turned back into names on the way.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoIpDialType;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoIpFlash;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoIpFlashMode;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoIpTruthValue;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoipPortStatus;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.CyberixEsrVoIpCallerIdMode;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.esr.CyberixEsrVoipOid;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Handler of SNMP methods for FXS/FXO ports of Cyberix ESR VoIP
 */
public class SnmpEsrVoIpMib extends SnmpHandler {

	// instance of this own
    private static SnmpEsrVoIpMib ourInstance = new SnmpEsrVoIpMib();

    /**
     * Returns instance of this object
     * @return instance of this object
     */
    public static SnmpEsrVoIpMib getInstance() {
        // The instance is created when the class is initialised, which the language makes
        // thread-safe. The field is private and never reassigned here, so every caller gets the
        // same object and no locking is needed.
        return ourInstance;
    }

    @Override
    public String getFirmwareRevision(final SnmpObj snmpObj, final Logger logger, final EmsSessionType session) throws CyberixException {
        throw new CyberixException("getFirmwareRevision is not implemented");
    }

    /*	------------------------ Methods of interface setting ----------------------------	*/

    /**
     * Sets data to the interface
     * @param snmpParams	- SNMP parameters
     * @param paramsContainer	- container with params to set
     * @param index			- interface index to set
     * @throws org.cyberix.ems.web.common.exception.CyberixException	- SNMP error
     */
    public void setInterfaceDataFxsPort(
            SnmpParams snmpParams,
            Map<String,PropItem> paramsContainer,
            int index)
            throws CyberixException {

        // check engine is set
        if (getEngine() == null)
            throw new CyberixException("Error: SNMP engine not defined!");

        // The engine check above runs before anything is logged or built, so a handler without an
        // engine fails at once and writes nothing to the trace.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = %s", snmpParams);
        // The whole container is logged as received, unchanged entries included, because the
        // change filtering below happens only while bindings are added.
        LogWriter.snmp.debug("container = %s", paramsContainer);

        // create PDU and add data entities
        final PDU pdu = new PDU();
        // Every changed column for this port goes into this one SET PDU, so all edits leave in a
        // single request rather than one request per field.
        pdu.setType(PDU.SET);

        // buffer of values
        PropItem buffer;

        // Description
        if ((buffer = paramsContainer.get("Description")) != null &&
                buffer.getValue().length() > 0 &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // An empty description is skipped even when it differs from the old value, so this
            // branch can change the description but not blank it. The column OID is copied before
            // append, because SNMP4J's append extends the OID it is called on; appending to the
            // table entry itself would grow the shared OID on every call. With index 3 the binding
            // is the Description column OID followed by .3, holding the text as an OctetString.
            pdu.add(new VariableBinding(new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigDescription")).append(index), new OctetString(buffer.getValue())));
        }

        // Shutdown
        if ((buffer = paramsContainer.get("PortRunConfigShutdown")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // intBuffer is scoped to this block, so each enumerated field below declares its own
            // and no value leaks from one field to the next.
            int intBuffer;
            // A result of 0 from getIdx is treated as an unknown status name. Throwing here
            // abandons the PDU with any bindings already added, so nothing at all is sent when one
            // field is invalid.
            if ((intBuffer = CyberixEsrVoipPortStatus.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The numeric status, not the name the user picked, is what the device receives,
            // wrapped as an Integer32 in the candidate Shutdown column for this index.
            pdu.add(new VariableBinding(new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigShutdown")).append(index), new Integer32(intBuffer)));
        }

        // HybridTransmitGain
        if ((buffer = paramsContainer.get("HybridTransmitGain")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The gain arrives as a string and is turned into a number by getValueAsInt. No range
            // is checked locally, so the only check on the value is the device reply examined by
            // checkSnmpResponse at the end.
            pdu.add(
			new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigHybridTransmitGain")).append(index),
                new Integer32(buffer.getValueAsInt())
			)
		);
        }

        // HybridReceiveGain
        if ((buffer = paramsContainer.get("HybridReceiveGain")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Handled like the transmit gain: parsed to an int, no local range check, and written
            // to the receive-gain column with the index appended.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigHybridReceiveGain")).append(index),
					new Integer32(buffer.getValueAsInt())
				)
			);
        }

        // CallerIdMode
        if ((buffer = paramsContainer.get("CallerIdMode")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The caller ID mode uses a different lookup from the truth values and the port
            // status, so the code for an invalid name differs as well.
            int intBuffer;
            // getNumberByName marks an unknown name with -1 rather than 0, so a mode whose number
            // is 0 passes this check. This message text is shared by every enumerated field in the
            // method, so it does not say which field was rejected.
            if ((intBuffer = CyberixEsrVoIpCallerIdMode.getNumberByName(buffer.getValue())) == -1)
                throw new CyberixException("Wrong admin status value");
            // Only the numeric mode is bound; the name stays in the property, and the getter turns
            // the number back into a name with getByNumber.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallerIdMode")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // FlashCallTransferMode
        if ((buffer = paramsContainer.get("FlashCallTransferMode")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Same pattern as the caller ID mode, with CyberixEsrVoIpFlashMode doing the name
            // lookup.
            int intBuffer;
            // -1 is the reject marker for this enum too, so the same check shape as the caller ID
            // mode applies.
            if ((intBuffer = CyberixEsrVoIpFlashMode.getNumberByName(buffer.getValue())) == -1)
                throw new CyberixException("Wrong admin status value");
            // The mode and FlashCallTransfer below are separate columns, checked and bound
            // independently, so either can change without the other.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigFlashCallTransferMode")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // FlashCallTransfer
        if ((buffer = paramsContainer.get("FlashCallTransfer")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The flash setting has its own enum, CyberixEsrVoIpFlash, kept apart from the mode
            // enum used just above.
            int intBuffer;
            // As with the other getNumberByName lookups, -1 stops the call before anything is
            // sent.
            if ((intBuffer = CyberixEsrVoIpFlash.getNumberByName(buffer.getValue())) == -1)
                throw new CyberixException("Wrong admin status value");
            // Bound to the candidate FlashCallTransfer column as an Integer32 carrying the
            // looked-up number.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigFlashCallTransfer")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // FlashTimer
        if ((buffer = paramsContainer.get("FlashTimer")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The timer is sent as the plain integer parsed from the property string, with no unit
            // conversion here.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigFlashTimer")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // HotlineEnable
        if ((buffer = paramsContainer.get("HotlineEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Truth values use getIdx, whose reject marker is 0 as with the port status, not the
            // -1 used by the getNumberByName lookups.
            int intBuffer;
            // An unrecognised name aborts the whole SET, so a bad enable flag also blocks any
            // other changes made in the same edit.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The hotline flag, number and timeout are bound independently, so changing only the
            // number sends only the number and leaves the flag as the device holds it.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigHotlineEnable")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // HotlineNumber
        if ((buffer = paramsContainer.get("HotlineNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Unlike Description, there is no length test here, so an empty number that differs
            // from the old value is sent as an empty OctetString.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigHotlineNumber")).append(index),
					new OctetString(buffer.getValue())
			));
        }

        // HotlineTimeout
        if ((buffer = paramsContainer.get("HotlineTimeout")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The timeout is parsed with getValueAsInt and sent as an Integer32; the reply check
            // at the end is the only validation of its range.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigHotlineTimeout")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // TimingDigit
        if ((buffer = paramsContainer.get("TimingDigit")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The digit timing is another plain integer column, written only when its text differs
            // from the old text.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigTimingDigit")).append(index),
				new Integer32(buffer.getValueAsInt())
			));
        }

        // CallForwdBusyEnable
        if ((buffer = paramsContainer.get("CallForwdBusyEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The busy forwarding flag goes through the same truth-value lookup and 0 reject rule
            // as the hotline flag.
            int intBuffer;
            // Failing here discards every binding collected so far, including ones for fields that
            // were valid.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // Written to the candidate busy-forward enable column with the port index appended.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdBusyEnable")).append(index),
				new Integer32(intBuffer)
			));
        }

        // CallForwdBusyNumber
        if ((buffer = paramsContainer.get("CallForwdBusyNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The forward target is sent as text without any format check, so whatever string the
            // property holds reaches the device.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdBusyNumber")).append(index),
				new OctetString(buffer.getValue())
			));
        }

        // CallForwdNoAnswerEnable
        if ((buffer = paramsContainer.get("CallForwdNoAnswerEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Same truth-value rule for no-answer forwarding: getIdx returning 0 rejects the name.
            int intBuffer;
            // As with every enumerated field, this check runs only when the value changed, so an
            // unknown name that equals the old value is never looked up.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The numeric flag is bound to the no-answer enable column for this port index.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdNoAnswerEnable")).append(index),
				new Integer32(intBuffer)
			));
        }

        // CallForwdNoAnswerNumber
        if ((buffer = paramsContainer.get("CallForwdNoAnswerNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Text column, sent as an OctetString whenever the string differs from the old one,
            // empty string included.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdNoAnswerNumber")).append(index),
				new OctetString(buffer.getValue())
			));
        }

        // CallForwdNoAnswerTimeout
        if ((buffer = paramsContainer.get("CallForwdNoAnswerTimeout")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Integer column; the value is parsed from the property string at the moment it is
            // added.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdNoAnswerTimeout")).append(index),
				new Integer32(buffer.getValueAsInt())
			));
        }

        // CallForwdUncondEnable
        if ((buffer = paramsContainer.get("CallForwdUncondEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Unconditional forwarding uses the same enable, number and lookup pattern as the busy
            // and no-answer cases above.
            int intBuffer;
            // Reject rule as before: 0 from getIdx means the name is unknown.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // Added to the same SET PDU as every other change for this port, so it travels in the
            // same request.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdUncondEnable")).append(index),
				new Integer32(intBuffer)
			));
        }

        // CallForwdUncondNumber
        if ((buffer = paramsContainer.get("CallForwdUncondNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Text column for the unconditional forward target, with no length test, unlike
            // Description.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallForwdUncondNumber")).append(index),
				new OctetString(buffer.getValue())
			));
        }

        // CallWaitingEnable
        if ((buffer = paramsContainer.get("CallWaitingEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Call waiting has only an enable flag here, with no number or timeout column
            // alongside it.
            int intBuffer;
            // Same getIdx lookup and 0 reject rule as the other truth values.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // This is the last column the FXS setter knows; container keys other than the ones
            // checked above are never read.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxsPortCandConfigTable.get("cyberixFxsPortCandConfigCallWaitingEnable")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // if PDU has no data entities - throw exception
        if (pdu.size() <= 0)
            throw new CyberixException(CommonLanguageLabel.NO_CHANGES.getName());

        // set data to snmp and check response
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));

        // Reached only when no exception was thrown, so a missing Finished entry after Start in
        // the log marks a failed validation, a no-change call or a rejected reply.
        LogWriter.snmp.debug("Finished");
    }

    /**
     * Sets data to the fxo interface
     * @param snmpParams	- SNMP parameters
     * @param paramsContainer	- container with params to set
     * @param index			- interface index to set
     * @throws org.cyberix.ems.web.common.exception.CyberixException	- SNMP error
     */
    public void setInterfaceDataFxoPort(
            SnmpParams snmpParams,
            Map<String,PropItem> paramsContainer,
            int index)
            throws CyberixException {

        // check engine is set
        if (getEngine() == null) throw new CyberixException("Error: SNMP engine not defined!");

        // Same flow as the FXS setter, but with FXO keys and the FXO candidate table. Keys carry
        // the cyberixFxoPortRunConfig prefix, except PortRunConfigShutdown, which both setters
        // share.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = %s", snmpParams);
        // As in the FXS setter, the full container is traced before any change test, so unchanged
        // fields appear here too.
        LogWriter.snmp.debug("container = %s", paramsContainer);

        // create PDU and add data entities
        final PDU pdu = new PDU();
        // One SET request carries all changed FXO columns for this index, so the edits are sent
        // together.
        pdu.setType(PDU.SET);

        // buffer of values
        PropItem buffer;

        // cyberixFxoPortRunConfigDescription
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigDescription")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0 &&
                buffer.getValue().length() > 0 &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // As for FXS, a non-empty value is required, so the description cannot be blanked this
            // way. The OID is copied before the index is appended so the shared table entry stays
            // unchanged.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigDescription")).append(index),
					new OctetString(buffer.getValue())
			));
        }

        // Shutdown
        if ((buffer = paramsContainer.get("PortRunConfigShutdown")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The key is the same PortRunConfigShutdown used by the FXS setter and stored by
            // fillInterfaceDataFxoPort, so a container read from an FXO port feeds this branch
            // unchanged.
            int intBuffer;
            // The status name is mapped with getIdx, and 0 means unknown, exactly as for FXS.
            if ((intBuffer = CyberixEsrVoipPortStatus.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // Only the target table differs from the FXS branch: the number goes to the FXO
            // candidate Shutdown column.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigShutdown")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // cyberixFxoPortRunConfigHybridTransmitGain
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHybridTransmitGain")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The transmit gain is parsed from text and sent as an Integer32; no range is checked
            // before sending.
            pdu.add(new VariableBinding(new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHybridTransmitGain")).append(index), new Integer32(buffer.getValueAsInt())));
        }

        // cyberixFxoPortRunConfigHybridReceiveGain
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHybridReceiveGain")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The receive gain follows the same path as the transmit gain, into its own FXO
            // column.
            pdu.add(new VariableBinding(new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHybridReceiveGain")).append(index), new Integer32(buffer.getValueAsInt())));
        }

        // cyberixFxoPortRunConfigCallerIdMode
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigCallerIdMode")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // FXO caller ID uses the same enum as FXS, so both port kinds accept the same set of
            // mode names.
            int intBuffer;
            // -1 marks an unknown mode name and stops the call before the SET is sent.
            if ((intBuffer = CyberixEsrVoIpCallerIdMode.getNumberByName(buffer.getValue())) == -1)
                throw new CyberixException("Wrong admin status value");
            // The number from getNumberByName is bound to the FXO candidate caller ID column with
            // the index appended.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigCallerIdMode")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigDialType
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigDialType")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The dial type exists only on the FXO side and has its own enum,
            // CyberixEsrVoIpDialType.
            int intBuffer;
            // The same -1 reject rule applies, with the same shared message text.
            if ((intBuffer = CyberixEsrVoIpDialType.getNumberByName(buffer.getValue())) == -1)
                throw new CyberixException("Wrong admin status value");
            // The numeric dial type is written to the FXO candidate column for this port.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigDialType")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigHotlineIptEnable
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlineIptEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The IP-side hotline flag uses the truth-value lookup, so the accepted names are the
            // same as for the FXS enable flags.
            int intBuffer;
            // 0 from getIdx rejects the name and aborts the whole request.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The flag is bound on its own; the matching number and timeout are sent only if they
            // changed as well.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlineIptEnable")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigHotlineIptNumber
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlineIptNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The hotline number goes out as text with no length or format test.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlineIptNumber")).append(index),
					new OctetString(buffer.getValue())
			));
        }

        // cyberixFxoPortRunConfigHotlineIptTimeout
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlineIptTimeout")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The hotline timeout is parsed to an int and sent as an Integer32.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlineIptTimeout")).append(index),
					new Integer32(buffer.getValueAsInt())
				)
			);
        }

        // cyberixFxoPortRunConfigIptPrefixName
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigIptPrefixName")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The prefix name is a text column and is written whenever the string differs from its
            // old value.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigIptPrefixName")).append(index),
					new OctetString(buffer.getValue())
			));
        }

        // cyberixFxoPortRunConfigIptPrefixNumber
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigIptPrefixNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The prefix number is also sent as text, not as an integer, so leading zeros in the
            // string are kept.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigIptPrefixNumber")).append(index),
					new OctetString(buffer.getValue())
			));
        }

        // cyberixFxoPortRunConfigIptRingNumber
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigIptRingNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The ring count is parsed from text to an Integer32; a non-numeric string fails in
            // getValueAsInt before the request is sent.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigIptRingNumber")).append(index),
					new Integer32(buffer.getValueAsInt())
				)
			);
        }

        // cyberixFxoPortRunConfigIptOffhookRingingEnable
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigIptOffhookRingingEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The off-hook ringing flag goes through the truth-value lookup with its 0 reject
            // rule.
            int intBuffer;
            // A rejected name here also drops all valid changes collected earlier in the method.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The numeric flag is written to the FXO candidate off-hook ringing column.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigIptOffhookRingingEnable")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigHotlinePstnEnable
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlinePstnEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The PSTN-side hotline mirrors the IP-side block above: flag, number and timeout,
            // each sent only on change.
            int intBuffer;
            // 0 from getIdx means the name is unknown.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // Bound independently of the IP-side hotline flag, so the two sides can be switched
            // separately.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlinePstnEnable")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigHotlinePstnNumber
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlinePstnNumber")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Text column; an empty number is sent if it differs from the old value.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlinePstnNumber")).append(index),
				new OctetString(buffer.getValue())
			));
        }

        // cyberixFxoPortRunConfigHotlinePstnTimeout
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigHotlinePstnTimeout")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Integer column parsed from the property string.
            pdu.add(new VariableBinding(
				new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigHotlinePstnTimeout")).append(index),
				new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigPstnTransmitNumberEnable
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigPstnTransmitNumberEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The PSTN transmit-number flag uses the same truth-value conversion.
            int intBuffer;
            // An unknown name throws before anything reaches the device.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // The number from getIdx is bound to the FXO candidate column with the index appended.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigPstnTransmitNumberEnable")).append(index),
					new Integer32(intBuffer)
				)
			);
        }

        // cyberixFxoPortRunConfigPstnTransmitPrefixEnable
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigPstnTransmitPrefixEnable")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The transmit-prefix flag is separate from the transmit-number flag above, with its
            // own column and its own change test.
            int intBuffer;
            // Same 0 reject rule.
            if ((intBuffer = CyberixEsrVoIpTruthValue.getIdx(buffer.getValue())) == 0)
                throw new CyberixException("Wrong admin status value");
            // Written as an Integer32 to the prefix-enable column.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigPstnTransmitPrefixEnable")).append(index),
					new Integer32(intBuffer)
			));
        }

        // cyberixFxoPortRunConfigTimingDelay
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingDelay")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The timing columns from here to the end are plain integers: each is parsed with
            // getValueAsInt and sent only when its text changed.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingDelay")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingFlash
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingFlash")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Flash timing is an FXO column, separate from the FXS FlashTimer, even though both
            // hold an integer taken from the property string.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingFlash")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingPulseDigit
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingPulseDigit")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The pulse digit timing is parsed and bound like the other timings.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingPulseDigit")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingPulseInterdigit
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingPulseInterdigit")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The inter-digit pulse timing goes to its own column and is independent of the pulse
            // digit timing.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingPulseInterdigit")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingPulsePause
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingPulsePause")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The pulse pause is sent as an Integer32 parsed from text.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingPulsePause")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingToneDigit
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingToneDigit")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // The tone timings follow the pulse timings with the same handling.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingToneDigit")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // cyberixFxoPortRunConfigTimingToneInterdigit
        if ((buffer = paramsContainer.get("cyberixFxoPortRunConfigTimingToneInterdigit")) != null &&
                CommonTools.compareToWithNull(buffer.getValue(), buffer.getOldValue()) != 0)
        {
            // Last FXO column; container keys not named in this method are ignored.
            pdu.add(
				new VariableBinding(
					new OID(CyberixEsrVoipOid.cyberixFxoPortCandConfigTable.get("cyberixFxoPortCandConfigTimingToneInterdigit")).append(index),
					new Integer32(buffer.getValueAsInt())
			));
        }

        // if PDU has no data entities - throw exception
        if (pdu.size() <= 0)
            throw new CyberixException(CommonLanguageLabel.NO_CHANGES.getName());

        // set data to snmp and check response
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));

        // As for FXS, Finished is logged only when every step above completed without an
        // exception.
        LogWriter.snmp.debug("Finished");
    }

    //	-------------------------- Methods of interface getting ----------------------------

    /**
     * Gets data from VoIP interface
     * @param snmpParams	- snmp parameters
     * @param paramsContainer	- parameter container with set parameters
     * @param  Type - type of port
     * @return set of received properties
     * @throws org.cyberix.ems.web.common.exception.CyberixException	- SNMP error
     */
    public Map<String,PropItem> getInterfaceData(
            SnmpParams snmpParams,
            Map<String,PropItem> paramsContainer,
            String Type)
            throws CyberixException {

        // Unlike the setters, this path and the index overload do not check getEngine for null
        // before use.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = %s", snmpParams);
        // The container is logged before ifIndex is read, so the trace shows the input even when
        // the index turns out to be missing.
        LogWriter.snmp.debug("container = %s", paramsContainer);

        // get index of interface
        final int index;
        try {
            // If ifIndex is missing, get returns null and the call on it throws. That exception is
            // caught here together with any parse failure, so both cases end in the same
            // CyberixException, with the cause written to the log.
            index = paramsContainer.get("ifIndex").getValueAsInt();
        } catch (Exception e) {
            // The thrown exception is built from the message alone, so the underlying cause is
            // kept only in this log entry.
            LogWriter.snmp.error("ifIndex value is absent or somehow wrong", e);
            throw new CyberixException("ifIndex value is absent or somehow wrong");
        }

        // Only the parsed ifIndex is passed on; which port kind is read is then decided by the
        // index overload below.
        return getInterfaceData(snmpParams, index);
    }

    /**
     * Turns a GET response for an FXS port into properties keyed by the names
     * setInterfaceDataFxsPort looks up. Each binding's OID is tested against the run-config column
     * OIDs in a fixed order and stored under the first column it starts with; bindings that match
     * no column are dropped. The LinkedHashMap keeps the order in which columns appear in the
     * response, and a column seen twice keeps its first position but its last value.
     */
    public LinkedHashMap<String, PropItem> fillInterfaceDataFxsPort(PDU respPdu) {

        // Creating container to store values
        final LinkedHashMap<String, PropItem> container = new LinkedHashMap<String, PropItem>();

        // Filling container with parameters from response
        for (VariableBinding varb : respPdu.toArray()) {
            // A response binding for port 3 carries the column OID plus .3, so startsWith on the
            // bare column OID matches it whatever the index is. Plain columns like this one store
            // the variable's text with no noSuchObject test, so an object the agent lacks shows up
            // as that text in the property.
            if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("Description")))
                container.put("Description", new PropItem("Description", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get(
					"PortRunConfigShutdown"))) {
                // An agent answers a missing object with the noSuchObject exception value, whose
                // text is noSuchObject. Enumerated columns skip it, so toInt and the lookup never
                // see it, and the key is simply absent from the result.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
					// The number is turned into a status through getByIdx, and its toString is
					// stored, so the property holds a name rather than the raw integer.
					String buffer = CyberixEsrVoipPortStatus.getByIdx(varb.getVariable().toInt()).toString();
                    // PropItem gets the key as its name and the decoded status as its value; the
                    // other two arguments are the same fixed "" and null used for every item here.
                    final PropItem item = new PropItem(
							"PortRunConfigShutdown", "", null, buffer);
					// Only the shutdown item has setVisible(0) called on it; every other item
					// keeps whatever visibility PropItem gives by default.
					item.setVisible(0);
					// Stored under the key both setters read, so this container can go back into
					// setInterfaceDataFxsPort unchanged.
					container.put("PortRunConfigShutdown", item);
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("HybridTransmitGain")))
                container.put("HybridTransmitGain", new PropItem("HybridTransmitGain", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("HybridReceiveGain")))
                container.put("HybridReceiveGain", new PropItem("HybridReceiveGain", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallerIdMode"))) {
                // Caller ID is decoded only when the object exists, like every enumerated column.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // getByNumber turns the device's number into the enum, and its text becomes
                    // the property value that the setter later turns back into a number with
                    // getNumberByName.
                    String buffer = CyberixEsrVoIpCallerIdMode.getByNumber(varb.getVariable().toInt()).toString();
                    // Stored under CallerIdMode, the same key the FXS setter checks.
                    container.put("CallerIdMode", new PropItem("CallerIdMode", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdBusyEnable"))) {
                // Truth-value columns are decoded with getByIdx, matching the getIdx used by the
                // setter for the same fields.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Example: a device value of n becomes
                    // CyberixEsrVoIpTruthValue.getByIdx(n).toString(), so the property holds a
                    // name rather than n.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // The old value is left null here, so the setter's change test depends on how
                    // the caller fills in old values before editing.
                    container.put("CallForwdBusyEnable", new PropItem("CallForwdBusyEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdBusyNumber")))
                container.put("CallForwdBusyNumber", new PropItem("CallForwdBusyNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdNoAnswerEnable"))) {
                // No-answer forwarding is decoded like busy forwarding.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // A missing object never reaches getByIdx because of the test just above.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Keyed to match the setter's CallForwdNoAnswerEnable lookup.
                    container.put("CallForwdNoAnswerEnable", new PropItem("CallForwdNoAnswerEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdNoAnswerNumber")))
                container.put("CallForwdNoAnswerNumber", new PropItem("CallForwdNoAnswerNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdNoAnswerTimeout")))
                container.put("CallForwdNoAnswerTimeout", new PropItem("CallForwdNoAnswerTimeout", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdUncondEnable"))) {
                // Unconditional forwarding uses the same truth-value decode.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Decoded with getByIdx like the other enable flags.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Stored as a name so the setter can map it back with getIdx.
                    container.put("CallForwdUncondEnable", new PropItem("CallForwdUncondEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallForwdUncondNumber")))
                container.put("CallForwdUncondNumber", new PropItem("CallForwdUncondNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("CallWaitingEnable"))) {
                // Call waiting is the last truth-value column in the FXS chain.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Same decode: number to enum through getByIdx, then to text.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Key matches the setter's CallWaitingEnable branch.
                    container.put("CallWaitingEnable", new PropItem("CallWaitingEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("FlashCallTransferMode"))) {
                // The flash mode is decoded with its own enum's getByNumber, matching the setter's
                // getNumberByName.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // The enum's text is what the setter expects back.
                    String buffer = CyberixEsrVoIpFlashMode.getByNumber(varb.getVariable().toInt()).toString();
                    // Stored under FlashCallTransferMode.
                    container.put("FlashCallTransferMode", new PropItem("FlashCallTransferMode", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("FlashCallTransfer"))) {
                // The flash setting uses CyberixEsrVoIpFlash, distinct from the mode enum above.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Decoded number to enum, then to text.
                    String buffer = CyberixEsrVoIpFlash.getByNumber(varb.getVariable().toInt()).toString();
                    // Keyed as FlashCallTransfer, matching the setter.
                    container.put("FlashCallTransfer", new PropItem("FlashCallTransfer", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("FlashTimer")))
                container.put("FlashTimer", new PropItem("FlashTimer", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("HotlineEnable"))) {
                // The hotline flag is decoded only when the object exists; the hotline number and
                // timeout that follow are kept as raw text.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // getByIdx turns the device's number into the enum name.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Stored under HotlineEnable.
                    container.put("HotlineEnable", new PropItem("HotlineEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("HotlineNumber")))
                container.put("HotlineNumber", new PropItem("HotlineNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("HotlineTimeout")))
                container.put("HotlineTimeout", new PropItem("HotlineTimeout", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.get("TimingDigit")))
                container.put("TimingDigit", new PropItem("TimingDigit", "", null, varb.getVariable().toString()));
        }

        // An empty response PDU makes the loop run zero times, so the method returns an empty map
        // rather than throwing.
        LogWriter.snmp.debug("Finished");
        // The caller owns this newly built map; nothing else in this class keeps a reference to
        // it.
        return container;

    }

    /**
     * Turns a GET response for the FXO port into properties keyed by the names
     * setInterfaceDataFxoPort looks up. Keys carry the cyberixFxoPortRunConfig prefix, except
     * PortRunConfigShutdown, which is shared with FXS. As in the FXS method, unknown bindings are
     * ignored and a repeated column keeps its first position with its last value.
     */
    public LinkedHashMap<String, PropItem> fillInterfaceDataFxoPort(PDU respPdu) {

        // Creating container to store values
        final LinkedHashMap<String, PropItem> container = new LinkedHashMap<String, PropItem>();

        // Filling container with parameters from response
        for (VariableBinding varb : respPdu.toArray()) {
            // Prefix matching works as in the FXS method: each response OID is the column OID with
            // the index appended. Plain text columns like this one are stored without a
            // noSuchObject test.
            if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigDescription")))
                container.put("cyberixFxoPortRunConfigDescription", new PropItem("cyberixFxoPortRunConfigDescription", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get(
					"PortRunConfigShutdown"))) {
                // noSuchObject is skipped so toInt is never called on the exception value, and the
                // key is left out of the result.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
					// Decoded with the same port-status enum as FXS, so both port kinds show the
					// same status names.
					String buffer = CyberixEsrVoipPortStatus.getByIdx(varb.getVariable().toInt()).toString();
                    // The item is named with the shared key, not the FXO-prefixed form used for
                    // the other FXO columns.
                    final PropItem item = new PropItem(
							"PortRunConfigShutdown", "", null, buffer);
					// As on the FXS side, only the shutdown item gets setVisible(0).
					item.setVisible(0);
					// The shared key lets setInterfaceDataFxoPort pick this value up through its
					// PortRunConfigShutdown branch.
					container.put("PortRunConfigShutdown", item);
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHybridTransmitGain")))
                container.put("cyberixFxoPortRunConfigHybridTransmitGain", new PropItem("cyberixFxoPortRunConfigHybridTransmitGain", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHybridReceiveGain")))
                container.put("cyberixFxoPortRunConfigHybridReceiveGain", new PropItem("cyberixFxoPortRunConfigHybridReceiveGain", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigCallerIdMode"))) {
                // Caller ID on FXO is decoded with the same enum as on FXS.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // getByNumber maps the number to the enum; its text becomes the value.
                    String buffer = CyberixEsrVoIpCallerIdMode.getByNumber(varb.getVariable().toInt()).toString();
                    // Stored under the prefixed key the FXO setter reads.
                    container.put("cyberixFxoPortRunConfigCallerIdMode", new PropItem("cyberixFxoPortRunConfigCallerIdMode", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigDialType"))) {
                // The dial type exists only in the FXO chain.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // CyberixEsrVoIpDialType.getByNumber reverses the name-to-number step done by
                    // the setter.
                    String buffer = CyberixEsrVoIpDialType.getByNumber(varb.getVariable().toInt()).toString();
                    // Stored under cyberixFxoPortRunConfigDialType.
                    container.put("cyberixFxoPortRunConfigDialType", new PropItem("cyberixFxoPortRunConfigDialType", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlineIptEnable"))) {
                // The IP-side hotline flag is decoded with getByIdx.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Number to truth-value name.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // The prefixed key matches the setter's branch for this flag.
                    container.put("cyberixFxoPortRunConfigHotlineIptEnable", new PropItem("cyberixFxoPortRunConfigHotlineIptEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlineIptNumber")))
                container.put("cyberixFxoPortRunConfigHotlineIptNumber", new PropItem("cyberixFxoPortRunConfigHotlineIptNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlineIptTimeout")))
                container.put("cyberixFxoPortRunConfigHotlineIptTimeout", new PropItem("cyberixFxoPortRunConfigHotlineIptTimeout", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigIptPrefixName")))
                container.put("cyberixFxoPortRunConfigIptPrefixName", new PropItem("cyberixFxoPortRunConfigIptPrefixName", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigIptPrefixNumber")))
                container.put("cyberixFxoPortRunConfigIptPrefixNumber", new PropItem("cyberixFxoPortRunConfigIptPrefixNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigIptRingNumber")))
                container.put("cyberixFxoPortRunConfigIptRingNumber", new PropItem("cyberixFxoPortRunConfigIptRingNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigIptOffhookRingingEnable"))) {
                // The off-hook ringing flag is decoded only when present.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Truth-value decode through getByIdx.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Stored under the prefixed key.
                    container.put("cyberixFxoPortRunConfigIptOffhookRingingEnable", new PropItem("cyberixFxoPortRunConfigIptOffhookRingingEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlinePstnEnable"))) {
                // The PSTN-side hotline flag is decoded the same way as the IP side.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Number to truth-value name.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // The setter reads this key back as cyberixFxoPortRunConfigHotlinePstnEnable.
                    container.put("cyberixFxoPortRunConfigHotlinePstnEnable", new PropItem("cyberixFxoPortRunConfigHotlinePstnEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlinePstnNumber")))
                container.put("cyberixFxoPortRunConfigHotlinePstnNumber", new PropItem("cyberixFxoPortRunConfigHotlinePstnNumber", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigHotlinePstnTimeout")))
                container.put("cyberixFxoPortRunConfigHotlinePstnTimeout", new PropItem("cyberixFxoPortRunConfigHotlinePstnTimeout", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigPstnTransmitNumberEnable"))) {
                // The transmit-number flag is decoded only when the object exists.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Truth-value decode through getByIdx.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Stored under its prefixed key.
                    container.put("cyberixFxoPortRunConfigPstnTransmitNumberEnable", new PropItem("cyberixFxoPortRunConfigPstnTransmitNumberEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigPstnTransmitPrefixEnable"))) {
                // The transmit-prefix flag is the last enumerated FXO column; the timing columns
                // after it are plain text.
                if (!varb.getVariable().toString().equals("noSuchObject")) {
                    // Same getByIdx decode.
                    String buffer = CyberixEsrVoIpTruthValue.getByIdx(varb.getVariable().toInt()).toString();
                    // Keyed to match the setter's transmit-prefix branch.
                    container.put("cyberixFxoPortRunConfigPstnTransmitPrefixEnable", new PropItem("cyberixFxoPortRunConfigPstnTransmitPrefixEnable", "", null, buffer));
                }
            } else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingDelay")))
                container.put("cyberixFxoPortRunConfigTimingDelay", new PropItem("cyberixFxoPortRunConfigTimingDelay", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingFlash")))
                container.put("cyberixFxoPortRunConfigTimingFlash", new PropItem("cyberixFxoPortRunConfigTimingFlash", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingPulseDigit")))
                container.put("cyberixFxoPortRunConfigTimingPulseDigit", new PropItem("cyberixFxoPortRunConfigTimingPulseDigit", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingPulseInterdigit")))
                container.put("cyberixFxoPortRunConfigTimingPulseInterdigit", new PropItem("cyberixFxoPortRunConfigTimingPulseInterdigit", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingPulsePause")))
                container.put("cyberixFxoPortRunConfigTimingPulsePause", new PropItem("cyberixFxoPortRunConfigTimingPulsePause", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingToneDigit")))
                container.put("cyberixFxoPortRunConfigTimingToneDigit", new PropItem("cyberixFxoPortRunConfigTimingToneDigit", "", null, varb.getVariable().toString()));
            else if (varb.getOid().startsWith(CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.get("cyberixFxoPortRunConfigTimingToneInterdigit")))
                container.put("cyberixFxoPortRunConfigTimingToneInterdigit", new PropItem("cyberixFxoPortRunConfigTimingToneInterdigit", "", null, varb.getVariable().toString()));
        }

        // As with FXS, a response with no bindings yields an empty map.
        LogWriter.snmp.debug("Finished");
        // The returned map has the same key set the FXO setter checks, so it can be edited and
        // passed back.
        return container;

    }

    /**
     * Gets data from VoIP interface by index
     * @param snmpParams	- snmp parameters
     * @param index			- index of interface to get data
     * @return set of received properties
     * @throws org.cyberix.ems.web.common.exception.CyberixException	- SNMP error
     */
    public LinkedHashMap<String, PropItem> getInterfaceData(
            SnmpParams snmpParams,
            int index)
            throws CyberixException {

        // Unlike the setters, this method has no null check on getEngine before the request is
        // sent.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("snmpParams = %s", snmpParams);

        // making request
        final PDU pdu = new PDU();
        // A GET asks for current values; the bindings added below carry no values, only OIDs.
        pdu.setType(PDU.GET);

        // index 22004 is the FXO port, any other is an FXS port
        if (index == 22004) {
            // Every entry of the FXO run-config table is requested, so adding a column to that
            // table adds it to the request without any change here.
            for (OID oidBuffer : CyberixEsrVoipOid.cyberixFxoPortRunConfigTable.values()) {
                // The column OID is copied before the index is appended so the shared table entry
                // is not extended. For index 22004, each requested OID ends in .22004.
                pdu.add(new VariableBinding(new OID(oidBuffer).append(index)));
            }
            // The full request is traced so the exact OIDs sent can be compared with the response.
            LogWriter.snmp.debug("REQUEST : %s", pdu.toString());
            // sendSnmpRequest returns a wrapper holding the reply; it is checked before its PDU is
            // read.
            final SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            // The reply PDU is read only after this check has returned.
            checkSnmpResponse(sret);
            // Taken after the check, so the fill method only sees responses that passed it.
            final PDU respPdu = sret.getPdu();
            // Logged before decoding, so a decode failure still leaves the raw response in the
            // trace.
            LogWriter.snmp.debug("RESPONSE : %s", respPdu.toString());
            // Filling container with parameters from response
            return fillInterfaceDataFxoPort(respPdu);
        }
        else {
            // Any index other than 22004, for example 3, requests every FXS run-config column with
            // .3 appended.
            for (OID oidBuffer : CyberixEsrVoipOid.cyberixFxsPortRunConfigTable.values()) {
                // The copy before append keeps the shared FXS table OIDs unchanged across calls.
                pdu.add(new VariableBinding(new OID(oidBuffer).append(index)));
            }
            // Request trace as in the FXO branch.
            LogWriter.snmp.debug("REQUEST : %s", pdu.toString());
            // The same engine and parameters serve both port kinds; only the OIDs differ.
            final SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
            // Any failure reported by this check ends the call before the response is decoded.
            checkSnmpResponse(sret);
            // The reply PDU is taken from the wrapper after the check.
            final PDU respPdu = sret.getPdu();
            // The response is traced before fillInterfaceDataFxsPort turns it into properties.
            LogWriter.snmp.debug("RESPONSE : %s", respPdu.toString());
            // Filling container with parameters from response
            return fillInterfaceDataFxsPort(respPdu);
        }
    }
}
