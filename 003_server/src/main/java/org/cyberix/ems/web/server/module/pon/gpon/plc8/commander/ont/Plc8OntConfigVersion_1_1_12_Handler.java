/*
 * Adapts the generic GPON ONT configuration handler to a PLC8 board by sending each operation to
 * the SnmpPlc8Handler returned by getSnmpHandler(). The delete and update paths check
 * ServerMa4000Handler.isAutoCommit() and, when it is set, send commitConfig for the slot as their
 * last step, after the SNMP writes it should cover. addOntConfigWithCheck runs processSleep, then
 * an optional ONT ID check, and then delegates to addOntConfig, which sends the whole property
 * container in one setAddOntConfig call. setOntConfig runs the inherited update and then, unless
 * the ONT uses an external ACS, also writes services and short parameters.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntConfigVersionGponHandler;

public class Plc8OntConfigVersion_1_1_12_Handler extends OntConfigVersionGponHandler<SnmpPlc8Handler> {
    /**
     * Static, so one value is shared by every instance; it is read only through getServicesCount,
     * which setOntConfig passes to processServices as the number of services to handle.
     */
    private static int servicesCount = 8;

    /**
     * @param snmpHandler - invoker
     */
    public Plc8OntConfigVersion_1_1_12_Handler(SnmpPlc8Handler snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void deleteOntConfig(
        SnmpParams snmpParams,
        OntLocation ontLocation,
        Logger logger,
        EmsSessionType session
    )
        throws CyberixException {
        String serialNumber = ontLocation.getSerialNumber();
        int slot = ontLocation.getSlotNumber();

        // The ONT configuration on the board is removed first and its ACS record second, both by
        // serial number; if the first call throws, the ACS delete and the commit are not
        // attempted.
        getSnmpHandler().deleteOntConfig(snmpParams, serialNumber, slot, session);
        getSnmpHandler().deleteOntAcs(snmpParams, serialNumber, logger, session);

        // With auto-commit off, no commit is sent here and the deletion is left to a later commit
        // call.
        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
        }
    }

    @Override
    public void deleteOntListConfig(
        SnmpParams snmpParams,
        Collection<OntCommonObj> ontList,
        int slot,
        EmsSessionType session,
        boolean hasInnerAcs,
        Logger logger
    ) throws CyberixException {
        // The whole list on one slot is removed in a single handler call rather than ONT by ONT;
        // hasInnerAcs is passed through unchanged.
        getSnmpHandler().setMassDeleteOntConfig(
            snmpParams,
            slot,
            ontList,
            logger,
            hasInnerAcs,
            session
        );

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
        }
    }

    @Override
    public void addOntConfigWithCheck(
        SnmpObj snmpObj,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        Object infoObject,
        String serialNumber,
        int slotNumber,
        Logger logger,
        EmsSessionType session
    ) throws CyberixException {
        // processSleep runs before any check or write, with infoObject passed as received.
        processSleep(infoObject, snmpParams);

        // The ONT ID is checked only when the container holds both the Id and Channel properties;
        // if either is absent, the add goes ahead unchecked.
        if (container.containsKey("Id") && container.containsKey("Channel")) {
            getSnmpHandler().checkOntID(
                snmpObj, (snmpObj).getFullObjType(), snmpParams, container, serialNumber, slotNumber, logger, session
            );
        }

        // false is passed for needCheckOntId because the check, when it applies, has already run
        // above.
        addOntConfig(snmpObj, snmpParams, container, false, false, logger, session);
    }

    @Override
    public void addOntConfig(
        SnmpObj snmpObj,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        Object infoObject,
        boolean needCheckOntId,
        Logger logger,
        EmsSessionType session
    ) throws CyberixException {
        // Only the container and session are used; snmpObj, infoObject and needCheckOntId are
        // ignored here, so this path never checks the ONT ID itself.
        getSnmpHandler().setAddOntConfig(snmpParams, container, session);
    }

    @Override
    public void setOntConfig(
        SnmpObj snmpObj,
        FullNameObj fullType,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        OntLocation ontLocation,
        boolean needCheckOntId,
        Logger logger,
        EmsSessionType session
    ) throws CyberixException {
        // The sleep step always gets true here, whatever the caller passed, before the inherited
        // update runs.
        processSleep(true, snmpParams);

        super.setOntConfig(snmpObj, fullType, snmpParams, container, ontLocation, needCheckOntId, logger, session);

        // snmpObj must be a PonObj or the cast throws; services and short parameters are written
        // only when the ONT is not served by an external ACS.
        if (!((PonObj) snmpObj).isExternalAcs()) {
            getSnmpHandler().processServices(
                snmpParams, ontLocation.getSlotNumber(), ontLocation.getSerialNumber(), container, logger,
                getServicesCount(), session
            );
            getSnmpHandler().setOntShortParams(
                snmpParams, container, ontLocation.getSerialNumber(), logger, session
            );
        }

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, ontLocation.getSlotNumber(), logger, session);
        }
    }

    @Override
    protected int getServicesCount() {
        return servicesCount;
    }

    @Override
    public boolean checkOntListEmbeddedAcs(
        SnmpObj snmpObj,
        SnmpParams snmpParams,
        Collection<OntCommonObj> ontList,
        Logger logger
    )
        throws CyberixException {
        // snmpObj is not used; the check runs over the given ONT list through the SNMP handler
        // alone.
        return getSnmpHandler().checkOntEmbeddedACS(
            snmpParams,
            ontList,
            logger
        );
    }
}
