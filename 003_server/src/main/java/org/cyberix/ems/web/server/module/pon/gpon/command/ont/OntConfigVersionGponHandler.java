/*
 * Abstract base for GPON ONT configuration handlers. It adds writing of per-service selective
 * tunnel UVIDs and reading of ONT configuration from an embedded ACS to the common
 * OntConfigVersionHandler. Subclasses adjust the behaviour through three hooks: the service count,
 * the maximum selective UVID count (0 by default) and whether an embedded ACS is available (true
 * by default). The actual SNMP work is delegated to the wrapped GPON SNMP handler.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.data.IntegerRangesGroup;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;

public abstract class OntConfigVersionGponHandler<S extends SnmpGPonHandler> extends OntConfigVersionHandler<S> {

    /** Максимальное количество сервисов */
    private final static int ServicesCount = 8;

    /**
     * Конструктор
     * @param snmpHandler
     */
    protected OntConfigVersionGponHandler(S snmpHandler) {
        super(snmpHandler);
    }

    /**
     * Maximum count of services
     */
    protected int getServicesCount() {
        return ServicesCount;
    }

    /**
     * Getting maximum count of selective UVIDs
     *
     * @return max count of vlans in vlan range
     */
    protected int getSelectiveUvidsMaxCount() {
        return 0;
    }

    /**
     * Set service selective UVIDs
     */
    protected void setOntSelectiveUVIDs (
            SnmpParams snmpParams,
            Map<String, PropItem> container,
            String serialNumber,
            int slotNumber,
            Logger log,
            EmsSessionType session) throws CyberixException {
        // A TreeMap keeps the services ordered by index when they are passed to the SNMP handler.
        Map<Integer, IntegerRangesGroup> vids = new TreeMap<>();

        // The keys read are SelectiveTunnelVIDs0 through SelectiveTunnelVIDs7, taken from the
        // constant, whatever getServicesCount returns in a subclass.
        for (int service = 0; service < ServicesCount; service++) {
            PropItem prop = container.get("SelectiveTunnelVIDs" + service);
            if (prop != null) {
                IntegerRangesGroup ranges = new IntegerRangesGroup(prop.getValue());
                // Every service is checked before any SNMP write, so one oversized group aborts
                // them all. With the default limit of 0, any group whose size is above zero is
                // rejected.
                if (ranges.size() > getSelectiveUvidsMaxCount()) {
                    throw new CyberixException("VLAN IDs count is too high for service " + service);
                }
                vids.put(service, ranges);
            }
        }
        // Nothing is sent when the container has none of the selective properties.
        if (!vids.isEmpty()) {
            getSnmpHandler().setSelectiveTunnelUVIDs(snmpParams, vids, serialNumber, slotNumber, getSelectiveUvidsMaxCount(), log, session);
        }
    }

    @Override
    public void getOntConfigAcs(
            SnmpObj snmpObj,
            FullNameObj type,
            ISnmpOntSerial ontSerial,
            int slotNumber,
            Map<String, PropItem> container,
            Logger log,
            EmsSessionType session)
            throws CyberixException {
        // Reads only when the device is not set to use an external ACS and the subclass reports an
        // embedded ACS. Otherwise the container is left untouched.
        if (!snmpObj.getSnmpParams().isIsExternalAcs() && isEmbeddedACSAvailable(snmpObj)) {
            getSnmpHandler().getOntConfigAcs(snmpObj, ontSerial, container, log, session);
        }
    }

    /**
     * Subclasses override this hook to turn off embedded ACS reads for some devices.
     */
    protected boolean isEmbeddedACSAvailable(SnmpObj snmpObj) {
        return true;
    }
}
