/*
 * Defines what object handlers call on a device's management protocol: syncGeneral is the one
 * operation every implementation must provide, version loading and the summary have working
 * defaults, and the firmware and address operations throw until an implementation overrides them.
 * The defaults work only through the SnmpObj passed in and keep no state of their own.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

/**
 * Management protocol of a device type (SNMP, NETCONF, ...), as the object handlers use it.
 * Operations a device does not support throw.
 */
public interface ProtocolHandler {

    /** Reads the general parameters of the device into the object. */
    void syncGeneral(SnmpObj snmpObj, Logger log, ProcessContext processContext) throws CyberixException;

    /** Stops a running synchronisation. */
    default void cancelSync() {
    }

    /** Reads the firmware version of the device into the object. */
    default void loadVersion(SnmpObj snmpObj, Logger log, EmsSessionType session) throws CyberixException {
        // The version is read through the device's own configuration protocol and stored on the
        // object, where getRealVersion picks it up.
        snmpObj.setRealVersion(snmpObj.getConfigurationProtocol().loadVersion(session));
        log.debug("Version of %s: %s", snmpObj.getName(), snmpObj.getRealVersion());
    }

    /** Text lines of the device summary. */
    default StringBuilder getCustomDeviceSummaryInfo(SnmpObj snmpObj, Role role, EmsSessionType session) throws Exception {
        // Each summary reloads the version from the device first, logging through LogWriter.l; the
        // result is two lines, name with IP, then the version.
        loadVersion(snmpObj, org.cyberix.ems.web.server.LogWriter.l, session);
        return new StringBuilder().append(snmpObj.toNameWithIp()).append('\n').append(snmpObj.getRealVersion()).append('\n');
    }

    default String getAlternativeFirmwareRevision(SnmpObj snmpObj, Logger log, EmsSessionType session) throws CyberixException {
        throw unsupported("getAlternativeFirmwareRevision");
    }

    default void setSwitchToAlternativeImage(SnmpObj snmpObj) throws CyberixException {
        throw unsupported("setSwitchToAlternativeImage");
    }

    default void setSaveToFlash(SnmpObj snmpObj) throws CyberixException {
        throw unsupported("setSaveToFlash");
    }

    default void updateMainFwViaHttp(SnmpObj snmpObj, String fileUrl, String filePath, User user, String sessionId)
            throws CyberixException {
        throw unsupported("updateMainFwViaHttp");
    }

    default List<AsyncResponse> setAddressWithGates(CyberixAsyncProcess<?, ?> process, TreeObj treeObj, Function function,
            Logger log) throws CyberixException {
        throw unsupported("setAddressWithGates");
    }

    private CyberixException unsupported(String operation) {
        // getClass() is the implementing class, so a class named XHandler yields "Operation
        // setSaveToFlash is not supported by XHandler".
        return new CyberixException("Operation " + operation + " is not supported by " + getClass().getSimpleName());
    }
}
