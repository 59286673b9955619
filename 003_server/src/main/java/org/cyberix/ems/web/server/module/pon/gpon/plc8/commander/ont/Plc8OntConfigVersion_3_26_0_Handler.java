/*
 * Extends the 1.3.2 PLC8 handler with support for selective tunnel UVIDs. After a configuration
 * read, postGetConfig fetches one UVID range group per service and copies it into the matching
 * SelectiveTunnelVIDs property. setOntConfig writes the base configuration, then the selective
 * UVIDs, and commits only after both, when auto-commit is on. getSelectiveUvidsMaxCount supplies
 * the fixed limit of 42 to the inherited code.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont;

import java.util.ArrayList;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.data.IntegerRangesGroup;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;

public class Plc8OntConfigVersion_3_26_0_Handler extends Plc8OntConfigVersion_1_3_2_Handler {
    private static final int selectiveUvidsMaxCount = 42;

    public Plc8OntConfigVersion_3_26_0_Handler(SnmpPlc8Handler snmpHandler) {
        super(snmpHandler);
    }

    @Override
    protected int getSelectiveUvidsMaxCount() {
        return selectiveUvidsMaxCount;
    }

    @Override
    protected boolean isEmbeddedACSAvailable(SnmpObj snmpObj) {
        return false;
    }

    @Override
    public void postGetConfig(SnmpParams snmpParams, String serialNumber, int slotNumber, Map<String, PropItem> props,
                              Logger logger, EmsSessionType session) throws CyberixException {
        // A single SNMP read returns the UVID groups for every service index from 0 up to
        // getServicesCount().
        ArrayList<IntegerRangesGroup> uvids =
            getSnmpHandler().getSelectiveTunnelUVIDs(snmpParams, serialNumber, getServicesCount(),
                                                                         slotNumber, logger, session);
        // Property names are built by appending the index, so service 0 maps to
        // SelectiveTunnelVIDs0; the returned list must hold at least getServicesCount() groups or
        // get(service) throws.
        for (int service = 0; service < getServicesCount(); service++) {
            PropItem prop = props.get("SelectiveTunnelVIDs" + service);
            // Services that have no matching property in props are skipped, and the group is
            // stored as its toString text.
            if (prop != null) {
                prop.setValue(uvids.get(service).toString());
            }
        }
    }

    @Override
    public void setOntConfig(SnmpObj snmpObj,
        FullNameObj fullType,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        OntLocation ontLocation,
        boolean needCheckOntId,
        Logger logger,
        EmsSessionType session
    )
        throws CyberixException {

        getSnmpHandler().setOntConfig(
            snmpObj, fullType, snmpParams, container, ontLocation, logger, session
        );

        // The UVIDs are written after the base configuration and before the commit, so one commit
        // covers both writes.
        setOntSelectiveUVIDs(
            snmpParams, container, ontLocation.getSerialNumber(), ontLocation.getSlotNumber(), logger, session
        );

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, ontLocation.getSlotNumber(), logger, session);
        }
    }
}
