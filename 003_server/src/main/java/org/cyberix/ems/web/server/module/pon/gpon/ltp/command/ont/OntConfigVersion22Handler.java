/*
 * ONT configuration handler that maps add, delete and bulk delete of ONT configurations onto the
 * SnmpLtp protocol handler. Every version handler in this package that extends it inherits these
 * three operations unchanged, so a change here reaches all of them.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.ont;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntConfigVersionGponHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;

/**
 * ONT configuration of the LTP OLTs from firmware 2.2: add, change and delete ONT
 * configurations through the protocol handler of the OLT.
 */
public class OntConfigVersion22Handler extends OntConfigVersionGponHandler<SnmpLtp> {

    public OntConfigVersion22Handler(SnmpLtp snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void addOntConfig(SnmpObj snmpObj, SnmpParams snmpParams, Map<String, PropItem> ontConfig,
            Object needPauseAfter, boolean isRealUpdate, Logger logger, EmsSessionType emsSessionType)
            throws CyberixException {
        // Only snmpParams, ontConfig and the session type reach the protocol handler. snmpObj,
        // needPauseAfter, isRealUpdate and the logger are ignored here, so callers cannot use them
        // to change how the add behaves.
        getSnmpHandler().addOntConfig(snmpParams, ontConfig, emsSessionType);
    }

    @Override
    public void deleteOntConfig(SnmpParams snmpParams, OntLocation ontLocation, Logger logger,
            EmsSessionType emsSessionType) throws CyberixException {
        getSnmpHandler().deleteOntConfig(snmpParams, ontLocation, logger, emsSessionType);
    }

    @Override
    public void deleteOntListConfig(SnmpParams snmpParams, Collection<OntCommonObj> ontList, int slotNumber,
            EmsSessionType emsSessionType, boolean showPause, Logger logger) throws CyberixException {
        // The whole list goes to the protocol handler in one call, together with showPause; what
        // happens when one ONT in the list fails is decided by SnmpLtp.
        getSnmpHandler().deleteOntListConfig(snmpParams, ontList, slotNumber, emsSessionType, showPause, logger);
    }
}
