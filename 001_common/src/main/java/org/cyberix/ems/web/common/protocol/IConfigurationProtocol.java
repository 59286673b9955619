/*
 * Contract for the configuration logic of one kind of device: an implementation exposes the
 * adapter it uses, refreshes a device's information, reads its uptime and firmware version, checks
 * a tunnel address, and drives factory reset and the switch between firmware images. Reading calls
 * that take an EmsSessionType are told which kind of requester the call is made for.
 */
package org.cyberix.ems.web.common.protocol;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;

/**
 * How the server configures a kind of device: reads its identity and state through a
 * configuration adapter.
 */
public interface IConfigurationProtocol {
    void updateDeviceInformation(SnmpObj snmpObj);

    IConfigurationAdapter getConfigurationAdapter();

    long loadUpTime() throws CyberixException;

    /** Firmware version read from the device. */
    Version loadVersion(EmsSessionType session) throws CyberixException;

    /**
     * Unlike the other calls this one declares no checked exception, so its outcome is only the
     * returned boolean.
     */
    boolean checkTunnelIp(String tunnelIp, boolean isSync, ProcessContext context);

    /** Marks the next reset as a reset to factory defaults (keeping management when asked). */
    void setResetToFactoryDefault(boolean withManagement) throws CyberixException;

    /** Makes the alternative (backup) firmware image the active one. */
    void switchToAlternativeFirmwareRevision() throws CyberixException;

    /** Version of the alternative (backup) firmware image. */
    String getAlternativeFirmwareRevision(EmsSessionType session) throws CyberixException;
}
