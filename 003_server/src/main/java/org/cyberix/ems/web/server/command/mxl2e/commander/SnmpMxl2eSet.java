/*
 * Writes MXL2E settings back over SNMP. Scalar containers go to the shared scalar writer of
 * SnmpHandler. Each table setter passes one OidsMxl2e column map to setTableRow, which takes the
 * row index from the id item, builds each cell OID as column plus index and sends the changed
 * items of the row in a single SET.
 */
package org.cyberix.ems.web.server.command.mxl2e.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mxl2e.OidsMxl2e;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP SET requests to MXL2E DSL extenders: scalar containers and table rows.
 * <p>
 * A table row comes in a ContainerFunction holding a row as SnmpMxl2eGet returns it: column
 * names to PropItems and the SNMP row index in the "id" item. Only changed values are written.
 */
public class SnmpMxl2eSet extends SnmpHandler {

    /** Writes the changed items of the container that carry an OID. */
    public void setScalarsParams(SnmpParams snmpParams, Map<String, PropItem> props, Logger logger)
            throws CyberixException {
        setScalarsXmlParams(snmpParams, props, logger, -1);
    }

    public void set_devDSL(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsMxl2e.devDSL, function, logger);
    }

    public void set_setDP(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsMxl2e.setDP, function, logger);
    }

    public void set_mvlPortSet(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsMxl2e.mvlPortSet, function, logger);
    }

    public void set_mvlVlan(SnmpParams snmpParams, Function function, Logger logger) throws CyberixException {
        setTableRow(snmpParams, OidsMxl2e.mvlVlan, function, logger);
    }

    private void setTableRow(SnmpParams snmpParams, Map<String, OID> columns, Function function, Logger logger)
            throws CyberixException {
        // Only a ContainerFunction carries a row container, and anything else is refused before
        // any SNMP traffic.
        if (!(function instanceof ContainerFunction)) {
            throw new MessageException("MXL2E table row: a container function is expected, got ", function);
        }
        Map<String, PropItem> container = ((ContainerFunction) function).getContainer();
        // A null container and a missing, null or blank id item all end in the same error.
        PropItem idItem = container != null ? container.get(SnmpMxl2eGet.ID_ITEM) : null;
        if (idItem == null || idItem.getValue() == null || idItem.getValue().trim().isEmpty()) {
            throw new MessageException("MXL2E table row: no row index");
        }
        // A row index is one or more numeric arcs ("2", "1.5")
        if (!idItem.getValue().trim().matches("\\d+(\\.\\d+)*")) {
            throw new MessageException("MXL2E table row: wrong row index ", idItem.getValue());
        }
        // The index is parsed only after the pattern check, so text such as "a.b" never reaches
        // the OID constructor.
        OID index = new OID(idItem.getValue().trim());
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        for (Map.Entry<String, PropItem> e : container.entrySet()) {
            OID column = columns.get(e.getKey());
            PropItem item = e.getValue();
            // This skips names with no column in this table, the id item (it names the row, not a
            // cell), null items and items whose value is unchanged.
            if (column == null || SnmpMxl2eGet.ID_ITEM.equals(e.getKey()) || item == null || !item.isChangedValue()) {
                continue;
            }
            // The column OID is copied before appending because snmp4j's append changes the OID in
            // place and the column OIDs are shared through OidsMxl2e; for column C and id "1.5"
            // the cell is C.1.5.
            pdu.add(new VariableBinding(new OID(column).append(index), ServerSnmpTools.getValueByType(item)));
        }
        logger.debug("Row %s: %d values to write", index, pdu.size());
        // A row with no changed items sends no request.
        if (pdu.size() > 0) {
            checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        }
    }
}
