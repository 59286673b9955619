/*
 * Reads a device's trap filter table and turns the filtering of single notifications on or off.
 * get_trap_filter_all walks the table keyed on the trapOid column and turns each row into a map of
 * property items. set_trap_filter reads that list again to find the row index of a given trap OID,
 * then writes one SET. The column OIDs come from OidsTrapFilter.TrapFilterTable under the names
 * trapOid, trapName, trapFiltered and trapUniCode.
 */
package org.cyberix.ems.web.server.command.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.trapfilter.OidsTrapFilter;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * Trap filter table of a device (OidsTrapFilter): which notifications it sends.
 */
public class SnmpCyberixTrapFilterHandler extends SnmpHandler {

    private static final SnmpCyberixTrapFilterHandler INSTANCE = new SnmpCyberixTrapFilterHandler();

    private SnmpCyberixTrapFilterHandler() {
    }

    public static SnmpCyberixTrapFilterHandler getInstance() {
        return INSTANCE;
    }

    /** Rows of the table: trapOid, trapName, trapFiltered (on/off), trapUniCode and the row index. */
    public List<Map<String, PropItem>> get_trap_filter_all(SnmpParams params) throws CyberixException {
        Map<String, OID> cols = OidsTrapFilter.TrapFilterTable;
        List<Map<String, PropItem>> result = new ArrayList<>();
        // trapOid drives the walk, and the other three columns are fetched alongside it.
        List<OID> others = Arrays.asList(cols.get("trapName"), cols.get("trapFiltered"), cols.get("trapUniCode"));
        for (List<VariableBinding> row : getTable(params, cols.get("trapOid"), others)) {
            Map<String, PropItem> r = new LinkedHashMap<>();
            for (VariableBinding vb : row) {
                if (vb == null || vb.getVariable() == null) {
                    continue;
                }
                // Each cell is matched to its column by OID prefix, and that column's map key
                // becomes the property name.
                for (Map.Entry<String, OID> c : cols.entrySet()) {
                    if (vb.getOid().startsWith(c.getValue())) {
                        // The filter state becomes the text of its OnOffEnum constant; the other
                        // columns keep their raw text.
                        String value = "trapFiltered".equals(c.getKey())
                                ? String.valueOf(OnOffEnum.getByNumber(vb.getVariable().toInt()))
                                : vb.getVariable().toString();
                        r.put(c.getKey(), new PropItem(c.getKey(), "", EmsConst.PropTypes.STR_255, value));
                        // The row index is the last sub-identifier of the cell OID, so the index
                        // must be a single number; every matched cell writes the same index again.
                        r.put("index", new PropItem("index", "", EmsConst.PropTypes.STR_255,
                                Integer.toString(vb.getOid().last())));
                    }
                }
            }
            result.add(r);
        }
        return result;
    }

    /** Sets the filter state of the row whose trapOid is the given one. */
    public void set_trap_filter(SnmpParams params, Object trapOid, OnOffEnum value) throws CyberixException {
        // The trap OID is compared as text with the trapOid cell values, so it must be given in
        // the same dotted form; a null argument becomes the text null.
        String oid = String.valueOf(trapOid);
        for (Map<String, PropItem> row : get_trap_filter_all(params)) {
            PropItem p = row.get("trapOid");
            if (p != null && oid.equals(p.getValue())) {
                // Only the first matching row is changed, and then the method returns.
                int index = Integer.parseInt(row.get("index").getValue());
                PDU pdu = new PDU();
                pdu.setType(PDU.SET);
                pdu.add(new VariableBinding(new OID(OidsTrapFilter.TrapFilterTable.get("trapFiltered")).append(index),
                        new Integer32(value.getNumber())));
                checkSnmpResponse(getEngine().sendSnmpRequest(params, pdu));
                return;
            }
        }
        // This is reached only when no row carries the trap OID, and in that case nothing has been
        // sent.
        throw new MessageException("Trap ", oid, " is not in the filter table");
    }
}
