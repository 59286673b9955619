/*
 * Manages a device's syslog configuration table, whose rows pair a number with a settings text and
 * are created and destroyed through a RowStatus column. getSyslogConfigList reads the whole table
 * into a map from number to text. Every other read, and the checks made before adding or writing a
 * row, start from that map. Each write is a single SET request, and one shared instance serves all
 * callers.
 */
package org.cyberix.ems.web.server.command.system;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Syslog configuration table of a device: rows of a number (the index) and a settings text
 * (the container), created and destroyed through a RowStatus column.
 * <p>
 * The table OIDs are chosen in the vendor tree next to the flexible notifications table; they
 * are not taken from device documentation.
 */
public class SnmpCyberixSyslogConfigHandler extends SnmpHandler {

    /** Column: settings text of the row. */
    static final OID syslogConfigContainer = new OID("1.3.6.1.4.1.35265.7.11.1.1.2");
    /** Column: RowStatus of the row. */
    static final OID syslogConfigRowStatus = new OID("1.3.6.1.4.1.35265.7.11.1.1.3");

    /** RowStatus values. */
    private static final int CREATE_AND_GO = 4;
    private static final int DESTROY = 6;

    /**
     * The constructor is private, so getInstance returns this one shared object.
     */
    private static final SnmpCyberixSyslogConfigHandler INSTANCE = new SnmpCyberixSyslogConfigHandler();

    private SnmpCyberixSyslogConfigHandler() {
    }

    public static SnmpCyberixSyslogConfigHandler getInstance() {
        return INSTANCE;
    }

    /** Rows of the table: number to settings text, in table order. */
    public LinkedHashMap<Integer, String> getSyslogConfigList(SnmpParams params) throws CyberixException {
        LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
        // This is the position of the row number in a cell OID, just past the column prefix; both
        // columns have the same prefix length.
        int base = syslogConfigContainer.size();
        for (List<VariableBinding> row : getTable(params, syslogConfigRowStatus, Arrays.asList(syslogConfigContainer))) {
            for (VariableBinding vb : row) {
                // Cells with no value, or with no index after the prefix, are skipped.
                if (vb == null || vb.getVariable() == null || vb.getOid().size() <= base) {
                    continue;
                }
                int index = vb.getOid().get(base);
                if (vb.getOid().startsWith(syslogConfigContainer)) {
                    // A settings text cell always overwrites the entry; a LinkedHashMap keeps the
                    // position where the number was first seen, so table order holds.
                    result.put(index, vb.getVariable().toString());
                } else if (!result.containsKey(index)) {
                    result.put(index, "");
                }
            }
        }
        return result;
    }

    /** Number of the row holding the settings text, or null when no row holds it. */
    public Integer getSyslogConfigEntry(SnmpParams params, String container) throws CyberixException {
        // Returns the first row, in table order, whose text equals the argument exactly; a null
        // argument matches nothing.
        for (java.util.Map.Entry<Integer, String> e : getSyslogConfigList(params).entrySet()) {
            if (e.getValue().equals(container)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** True when the row of this number already holds this settings text. */
    public boolean checkSyslogEntryExists(SnmpParams params, int number, String container) throws CyberixException {
        String value = getSyslogConfigList(params).get(number);
        // Returns false both when the row is missing and when it holds another text.
        return value != null && value.equals(container);
    }

    /** Creates an empty row of this number. */
    public void setSyslogConfigAdd(SnmpParams params, int number) throws CyberixException {
        // A number that is already in the table is refused before anything is sent.
        if (getSyslogConfigList(params).containsKey(number)) {
            throw new MessageException("Syslog entry ", number, " already exists");
        }
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(new OID(syslogConfigRowStatus).append(number), new Integer32(CREATE_AND_GO)));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
    }

    /** Destroys the row of this number. */
    public void setSyslogConfigDelete(SnmpParams params, int number) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Nothing is checked first: the SET goes straight to the device, and the device's reply
        // decides the result.
        pdu.add(new VariableBinding(new OID(syslogConfigRowStatus).append(number), new Integer32(DESTROY)));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
    }

    /** Writes the settings text of the row; the row is created when it is missing. */
    public void setSyslogConfigEntry(SnmpParams params, int number, String container) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // A missing row is created in the same SET that writes its text, so both changes travel
        // together; an existing row gets only the new text, and a null text is written as an empty
        // string.
        if (!getSyslogConfigList(params).containsKey(number)) {
            pdu.add(new VariableBinding(new OID(syslogConfigRowStatus).append(number), new Integer32(CREATE_AND_GO)));
        }
        pdu.add(new VariableBinding(new OID(syslogConfigContainer).append(number),
                new OctetString(container == null ? "" : container)));
        checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
    }
}
