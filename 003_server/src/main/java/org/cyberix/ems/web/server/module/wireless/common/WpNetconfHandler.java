package org.cyberix.ems.web.server.module.wireless.common;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tailf.jnc.Element;
import com.tailf.jnc.NodeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.module.netconf.api.NetconfHandler;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;

/**
 * NETCONF protocol handler of the wireless access points that are managed over NETCONF. The
 * general parameters are the leaves of the device's state data; the firmware and configuration
 * transfers of these access points are not described by the server and answer
 * {@link NotImplementedException}.
 */
public class WpNetconfHandler extends NetconfHandler implements WpProtocolHandler {

    @Override
    public Map<String, PropItem> getGeneral(SnmpObj object) throws CyberixException {
        Map<String, PropItem> result = new LinkedHashMap<>();
        NodeSet nodes = Netconf.get(object, null);
        for (Element element : nodes) {
            collectLeaves(element, element.getName(), result);
        }
        return result;
    }

    private static void collectLeaves(Element element, String path, Map<String, PropItem> result) {
        if (element.getChildren() == null || element.getChildren().isEmpty()) {
            result.put(path, new PropItem(path, element.getValue()));
            return;
        }
        for (Element child : element.getChildren()) {
            collectLeaves(child, path + "/" + child.getName(), result);
        }
    }

    @Override
    public void setUploadConfig(SnmpObj object, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"NETCONF AP configuration upload"});
    }

    @Override
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"NETCONF AP configuration download"});
    }

    @Override
    public void setUpdateFW(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> container,
            TFtpServerConfig tftpConfig) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"NETCONF AP firmware update over TFTP"});
    }

    @Override
    public void setUpdateMainFwViaHttp(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> map)
            throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"NETCONF AP firmware update over HTTP"});
    }

    @Override
    public String getWIFIClientsShortStats(SnmpObj device, Logger log) throws CyberixException {
        return device.getName() + " " + device.getIpAddress();
    }

    @Override
    public void reboot(SnmpObj object) throws CyberixException {
        throw new NotImplementedException(null, new Object[]{"NETCONF AP restart"});
    }
}
