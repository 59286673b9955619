/*
 * Turns one request described by a parameter map, or a list of batch elements, into snmp4j PDUs.
 * It sends them through the engine inherited from SnmpHandler and rejects bad responses with
 * checkSnmpResponse. Replies come back as text with one line per variable binding. The single GET,
 * GETNEXT and SET calls all share parseParams and dumpValue. A walk first issues a GET on the
 * start OID, then repeats GETNEXT or GETBULK from the last OID returned until a reply leaves the
 * start subtree. The batch SET builds all of its bindings into one PDU before anything is sent.
 */
package org.cyberix.ems.web.server.snmp.system;

import java.util.ArrayList;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.SnmpVariableType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.SnmpBatchElement;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.tools.SnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Handler for raw SNMP requests.
 */
public class RawSnmpRequestHandler extends SnmpHandler {
    /**
     * Regex OID separator
     */
    private static final String OID_SEPARATOR_REGEX = "\\.";

    /**
     * Singleton pattern.
     */
    private static RawSnmpRequestHandler instance = null;

    /**
     * Singleton pattern.
     */
    public static RawSnmpRequestHandler getInstance() {
        // Creates the shared handler on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new RawSnmpRequestHandler();
        }
        return instance;
    }

    /**
     * Create output string from SNMP response variable binding.
     *
     * @param vb snmp variable binding
     * @return string with data
     */
    private String dumpValue(VariableBinding vb) {
        StringBuilder result = new StringBuilder();
        // Produces a line such as "1.3.6.1.2.1.1.5.0 : OCTET STRING = host" followed by a newline,
        // where the middle part is the snmp4j syntax name of the variable.
        result.append(vb.getOid()).append(" : ").append(vb.getVariable().getSyntaxString());
        // Exception bindings (noSuchObject, noSuchInstance, endOfMibView) print only their syntax
        // name, with no " = value" part.
        if (!vb.isException()) {
            result.append(" = ").append(vb.getVariable().toString());
        }
        result.append("\n");
        return result.toString();
    }

    /**
     * Parse parameters and generate variable binding for snmp4j.
     *
     * @param requestParams request parameters
     * @param parseValue    if true parse variable to SNMP type
     * @return variable binding
     */
    private VariableBinding parseParams(Map<String, PropItem> requestParams, boolean parseValue) throws CyberixException {
        // GET and GETNEXT requests leave this Null placeholder as the value, because only the OID
        // matters to the agent for those requests.
        Variable variable = new Null();
        OID oid;
        try {
            // A missing "OID" entry, a null value or an unparsable OID string all end up here and
            // are reported as "OID not set".
            oid = new OID(requestParams.get("OID").getValue());
        } catch (Exception exception) {
            throw new CyberixException(exception, new Object[]{Msg.getMessage("gui.dialog.snmpconsole.oidnotset")});
        }
        if (parseValue) {
            try {
                // Any failure in this block is reported as the wrong-type error: an unknown type
                // name, a missing "Type" or "Value" entry, or an unparsable number.
                SnmpVariableType type = SnmpVariableType.getByName(requestParams.get("Type").getValue());
                String value = requestParams.get("Value").getValue();
                switch (type) {
                    case integer32:
                        variable = new Integer32(Integer.parseInt(value));
                        break;
                    case unsigned32:
                        // The value is parsed as a signed int, so text above 2147483647 (for
                        // example "4294967295") fails here and is reported as a wrong type.
                        variable = new UnsignedInteger32(Integer.parseInt(value));
                        break;
                    case octetString:
                        variable = new OctetString(value);
                        break;
                    case counter64:
                        variable = new Counter64(Long.parseLong(value));
                        break;
                    case ipAddress:
                        variable = new IpAddress(value);
                        break;
                    case timeTicks:
                        variable = new TimeTicks(Long.parseLong(value));
                        break;
                    case oid:
                        variable = new OID(value);
                        break;
                    default:
                        // Thrown inside the try block, so the catch below also catches this
                        // exception and rethrows it as the wrong-type error.
                        throw new CyberixException(null,
                                Msg.getMessage("gui.dialog.snmpconsole.notsupptype", new Object[]{type.getName()}));
                }
            } catch (Exception exception) {
                throw new CyberixException(exception, new Object[]{Msg.getMessage("gui.dialog.snmpconsole.wrongtype")});
            }
        }
        // The binding pairs the parsed OID with the typed value, or with the Null placeholder when
        // parseValue is false.
        return new VariableBinding(oid, variable);
    }

    /**
     * Perform SNMP GET request and return result for OID
     */
    public String performGetRequest(SnmpParams snmpParams, Map<String, PropItem> requestParams, Logger logger) throws CyberixException {
        logger.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);

        // Passes false so that no "Type" or "Value" entries are needed; the binding carries a Null
        // value.
        pdu.add(parseParams(requestParams, false));

        // perform query
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequestNoPing(snmpParams, pdu);

        // check result code and throw error if necessary
        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();
        logger.debug("Finished");
        // The request carries exactly one binding, so only the first binding of the reply is
        // formatted.
        return dumpValue(respPdu.get(0));
    }

    /**
     * Perform SNMP SET request and return result for OID
     */
    public String performSetRequest(SnmpParams snmpParams, Map<String, PropItem> requestParams, Logger logger) throws CyberixException {
        logger.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        // Unlike GET, the binding carries the value parsed from "Type" and "Value", so both
        // entries must be present.
        pdu.add(parseParams(requestParams, true));

        // perform query
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequestNoPing(snmpParams, pdu);

        // check result code and throw error if necessary
        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();
        logger.debug("Finished");
        return dumpValue(respPdu.get(0));
    }

    /**
     * Perform SNMP GetNext request and return result for next OID
     */
    public String performGetNextRequest(SnmpParams snmpParams, Map<String, PropItem> requestParams, Logger logger) throws CyberixException {
        logger.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.GETNEXT);

        // The agent answers with the first OID after the one given, so the printed OID usually
        // differs from the requested one.
        pdu.add(parseParams(requestParams, false));

        // perform query
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequestNoPing(snmpParams, pdu);

        // check result code and throw error if necessary
        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();
        logger.debug("Finished");
        return dumpValue(respPdu.get(0));
    }

    /**
     * Perform GetBulk SNMP walk and return results
     */
    public String performBulkWalk(SnmpParams snmpParams, Map<String, PropItem> requestParams, Logger logger) throws CyberixException {
        return performWalk(snmpParams, requestParams, true, logger);
    }

    /**
     * Perform GetNext SNMP walk and return results
     */
    public String performGetNextWalk(SnmpParams snmpParams, Map<String, PropItem> requestParams, Logger logger) throws CyberixException {
        return performWalk(snmpParams, requestParams, false, logger);
    }

    /**
     * Perform SNMP walk and return results
     */
    private String performWalk(SnmpParams snmpParams, Map<String, PropItem> requestParams, boolean useBulk, Logger logger) throws CyberixException {
        logger.debug("Started");
        StringBuilder result = new StringBuilder();
        PDU pdu = new PDU();
        // The walk starts with a plain GET, so a value stored exactly at the start OID is included
        // as well as everything below it.
        pdu.setType(PDU.GET);

        VariableBinding startBinding = parseParams(requestParams, false);
        OID startOid = startBinding.getOid();
        pdu.add(startBinding);

        // first perform just get for start OID in order to check results
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequestNoPing(snmpParams, pdu);

        // check result code and throw error if necessary
        checkSnmpResponse(sret);

        PDU respPdu = sret.getPdu();
        // A start OID that names no instance yields an exception binding, which is skipped here,
        // and the walk goes on without it.
        if (!respPdu.get(0).isException()) {
            result.append(dumpValue(respPdu.get(0)));
        }

        // The same PDU is reused, so its single start binding becomes the first GETNEXT or GETBULK
        // request; GETBULK asks for up to 10 following bindings per round trip.
        if (useBulk) {
            pdu.setType(PDU.GETBULK);
            pdu.setMaxRepetitions(10);
        } else {
            pdu.setType(PDU.GETNEXT);
        }

        boolean doLoop = true;
        while (doLoop) {
            sret = getEngine().sendSnmpRequestNoPing(snmpParams, pdu);

            // check for ok result code
            checkSnmpResponse(sret);

            respPdu = sret.getPdu();
            // The walk ends at the first binding outside the start subtree or with an exception
            // value. Example: starting at 1.3.6.1.2.1.1, bindings under 1.3.6.1.2.1.1.* are
            // appended; the first 1.3.6.1.2.1.2.* binding stops the loop.
            for (VariableBinding vb : respPdu.toArray()) {
                if (vb.getOid().startsWith(startOid) && !vb.isException()) {
                    result.append(dumpValue(vb));
                } else {
                    doLoop = false;
                    break;
                }
            }

            if (doLoop) {
                pdu.clear();
                // The next request continues after the last OID returned, so a GETBULK reply of 10
                // bindings moves the cursor 10 steps forward.
                pdu.add(new VariableBinding(respPdu.get(respPdu.size() - 1).getOid()));
            }

        }
        logger.debug("Finished");
        return result.toString();
    }

    /**
     * All elements go into one SET PDU that is fully built before sending, so one bad element
     * stops the whole batch before anything reaches the device. Number parse errors leave as
     * NumberFormatException, not CyberixException.
     */
    public void snmpBatchAction(SnmpParams snmpParams, ArrayList<SnmpBatchElement> batchPdu, Logger logger) throws CyberixException {
        logger.debug("Started");
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);

        for (SnmpBatchElement el : batchPdu) {
            Variable variable;
            // Checked before the switch because a switch on a null enum value would throw
            // NullPointerException.
            if (el.getType() == null) {
                throw new CyberixException(null,
                        Msg.getMessage("gui.dialog.snmpconsole.notsupptype", new Object[]{"<NULL>"}));
            }
            switch (el.getType()) {
                case integer32:
                    variable = new Integer32(Integer.parseInt(el.getValue()));
                    break;
                case unsigned32:
                    variable = new UnsignedInteger32(Integer.parseInt(el.getValue()));
                    break;
                case octetString:
                    variable = new OctetString(el.getValue());
                    break;
                case counter64:
                    variable = new Counter64(Long.parseLong(el.getValue()));
                    break;
                case ipAddress:
                    variable = new IpAddress(el.getValue());
                    break;
                case timeTicks:
                    variable = new TimeTicks(Long.parseLong(el.getValue()));
                    break;
                case oid:
                    variable = new OID(el.getValue());
                    break;
                default:
                    throw new CyberixException(null,
                            Msg.getMessage("gui.dialog.snmpconsole.notsupptype", new Object[]{el.getType().getName()}));
            }
            OID oid = new OID();
            // The OID text is split at each dot. Numeric parts are appended as sub-identifiers;
            // for "1.3.abc", 1 and 3 are appended and "abc" is passed to
            // SnmpTools.appendOidString.
            String[] oids = el.getOid().split(OID_SEPARATOR_REGEX);

            for (String oidPart : oids) {
                try {
                    oid.append(Integer.valueOf(oidPart));
                } catch (NumberFormatException ne) {
                    SnmpTools.appendOidString(oid, oidPart);
                }
            }
            pdu.add(new VariableBinding(oid, variable));
        }

        // perform query
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);

        // check result code and throw error if necessary
        checkSnmpResponse(sret);
    }

}
