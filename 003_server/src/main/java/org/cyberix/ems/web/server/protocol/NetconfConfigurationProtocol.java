package org.cyberix.ems.web.server.protocol;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.adapter.NetconfAdapter;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;

/**
 * Configuration protocol of the devices managed over NETCONF. Its adapter is a
 * {@link NetconfAdapter} of the host device, created when the device is set.
 */
public class NetconfConfigurationProtocol extends BaseConfigurationProtocol {

    @Override
    public void updateDeviceInformation(SnmpObj snmpObj) {
        boolean changed = hostObject != snmpObj;
        super.updateDeviceInformation(snmpObj);
        if (changed || !(configurationAdapter instanceof NetconfAdapter)) {
            configurationAdapter = snmpObj == null ? null : new NetconfAdapter(snmpObj);
        }
    }

    @Override
    public void setConfigurationAdapter(IConfigurationAdapter configurationAdapter) {
        super.setConfigurationAdapter(configurationAdapter);
    }

    /** The NETCONF adapter of the host device, or null before the device is known. */
    public NetconfAdapter getNetconfAdapter() {
        if (configurationAdapter instanceof NetconfAdapter adapter) {
            return adapter;
        }
        if (hostObject != null) {
            NetconfAdapter adapter = new NetconfAdapter(hostObject);
            configurationAdapter = adapter;
            return adapter;
        }
        return null;
    }

    /**
     * The version known for the device; the NETCONF session is opened (hello) to check that the
     * device answers.
     */
    @Override
    public Version loadVersion(EmsSessionType session) throws CyberixException {
        if (hostObject == null) {
            throw new CyberixException("No device for the NETCONF protocol");
        }
        Netconf.hello(hostObject);
        return hostObject.getRealVersion();
    }

    @Override
    public void setResetToFactoryDefault(boolean withManagement) throws CyberixException {
        throw new NotImplementedException(null, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName());
    }

    @Override
    public void switchToAlternativeFirmwareRevision() throws CyberixException {
        throw new NotImplementedException(null, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName());
    }

    @Override
    public String getAlternativeFirmwareRevision(EmsSessionType session) throws CyberixException {
        throw new NotImplementedException(null, SystemLanguageLabel.RESET_TO_DEF_TITLE_MESSAGE.getName());
    }
}
