/*
 * Implements the access point protocol operations over NETCONF by building RPC elements and
 * sending them through Netconf.rpc, with Netconf.get for reads and Netconf.save for commits.
 * Configuration upload and download share tftpUrl, which picks the file and server from the
 * property container and falls back to the EMS TFTP settings. Firmware update builds its URL the
 * same way or takes the URL as given. General parameters flatten the returned state tree into
 * slash-separated paths, while backup image operations go through the device's configuration
 * protocol instead of NETCONF.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.LinkedHashMap;
import java.util.Map;

import com.tailf.jnc.Element;
import com.tailf.jnc.NodeSet;
import com.tailf.jnc.RpcError;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.adapter.NetconfAdapter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.netconf.api.NetconfHandler;
import org.cyberix.ems.web.server.module.netconf.impl.Netconf;

/**
 * NETCONF protocol handler of the wireless access points that are managed over NETCONF. The
 * general parameters are the leaves of the device's state data; configuration transfers use the
 * base copy-config with a URL, restart the ietf-system RPC and firmware update an RPC of
 * {@link #WP_NS}.
 */
public class WpNetconfHandler extends NetconfHandler implements WpProtocolHandler {

    /**
     * Namespace of the access point data and RPCs that no standard model covers (client list,
     * firmware-update). The namespace and names are chosen here, not taken from device
     * documentation.
     */
    public static final String WP_NS = "urn:cyberix:params:xml:ns:yang:wp-system";
    /** Namespace of the ietf-system model (RFC 7317). */
    public static final String IETF_SYSTEM_NS = "urn:ietf:params:xml:ns:yang:ietf-system";
    /**
     * Well-known TFTP port; a URL for this port carries no port part.
     */
    private static final int TFTP_PORT = 69;

    @Override
    public Map<String, PropItem> getGeneral(SnmpObj object) throws CyberixException {
        // LinkedHashMap keeps the leaves in document order.
        Map<String, PropItem> result = new LinkedHashMap<>();
        // Reads with no filter element, so every returned top-level element is walked.
        NodeSet nodes = Netconf.get(object, null);
        for (Element element : nodes) {
            collectLeaves(element, element.getName(), result);
        }
        return result;
    }

    private static void collectLeaves(Element element, String path, Map<String, PropItem> result) {
        // An element with no children is a leaf, and its key is the path of names from the top
        // element, e.g. 'system/hostname'. Leaves of repeated list entries share a path, so the
        // last one read wins.
        if (element.getChildren() == null || element.getChildren().isEmpty()) {
            result.put(path, new PropItem(path, element.getValue()));
            return;
        }
        for (Element child : element.getChildren()) {
            collectLeaves(child, path + "/" + child.getName(), result);
        }
    }

    /**
     * Copies the running configuration to the TFTP server (base copy-config with a URL target):
     * file "omsFilename" of the container (or "FilePath"), server "omsAddress" (else the TFTP
     * server of EMS).
     */
    @Override
    public void setUploadConfig(SnmpObj object, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        // The source is the running datastore and the target is the TFTP URL. Unlike the download,
        // this call does not check for returned errors.
        Netconf.rpc(object, copyConfig(datastore("running"), url(tftpUrl(container, tftpConfig))));
    }

    /**
     * Copies the configuration file of the container from the TFTP server into the candidate
     * datastore and commits it.
     */
    @Override
    public void setDownloadConfig(SnmpParams snmpParams, Map<String, PropItem> container, TFtpServerConfig tftpConfig)
            throws CyberixException {
        // Only the SNMP parameters are given, so the device is found in the tree by their address.
        SnmpObj device = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpParams.getAddress());
        if (device == null) {
            throw new MessageException("Can't get TreeObj by address '", snmpParams.getAddress(), "'!");
        }
        // Loads into the candidate datastore first. The save then commits it, and its first error,
        // if any, fails the call.
        Netconf.rpc(device, copyConfig(url(tftpUrl(container, tftpConfig)), datastore("candidate")));
        checkErrors(Netconf.save(device));
    }

    /** Installs the firmware at "FilePath" of the container (relative to the TFTP root, or "server path"). */
    @Override
    public void setUpdateFW(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> container,
            TFtpServerConfig tftpConfig) throws CyberixException {
        String path = value(container, "FilePath");
        if (path == null) {
            throw new MessageException("FilePath not found");
        }
        String server = tftpConfig.getAddr();
        // A value with exactly one space is read as 'server path', e.g. 'srv images/fw.bin' gives
        // server srv and path images/fw.bin. Any other number of spaces keeps the whole value as
        // the path on the EMS TFTP server.
        String[] parts = path.split(" ");
        if (parts.length == 2) {
            server = parts[0];
            path = parts[1];
        }
        // The port always comes from the EMS TFTP settings, even when the value names its own
        // server.
        Netconf.rpc(object, firmwareUpdate(tftpUrl(server, tftpConfig.getPort(), path)));
    }

    /** Installs the firmware at the URL "FileUrl" of the map. */
    @Override
    public void setUpdateMainFwViaHttp(SnmpObj object, SnmpParams snmpParams, Map<String, PropItem> map)
            throws CyberixException {
        String url = value(map, "FileUrl");
        if (url == null) {
            throw new MessageException("FileUrl not found");
        }
        // The URL is sent as given, with no check of its scheme.
        Netconf.rpc(object, firmwareUpdate(url));
    }

    /** Number of the Wi-Fi clients that the state data of the access point lists. */
    @Override
    public String getWIFIClientsShortStats(SnmpObj device, Logger log) throws CyberixException {
        int clients = 0;
        // The clients element of WP_NS serves as the filter. Every child named client in the
        // answer counts once, and other children are ignored.
        for (Element list : Netconf.get(device, new Element(WP_NS, "clients"))) {
            for (Element client : list.getChildren()) {
                if ("client".equals(client.getName())) {
                    clients++;
                }
            }
        }
        log.debug("Wi-Fi clients of %s: %d", device.getName(), clients);
        // The text is the device name, its IP address in parentheses and the count, e.g. "ap1
        // (<its IP>): 5 clients".
        return String.format("%s (%s): %d clients", device.getName(), device.getIpAddress(), clients);
    }

    /** Restarts the access point (system-restart RPC of ietf-system, RFC 7317). */
    @Override
    public void reboot(SnmpObj object) throws CyberixException {
        Netconf.rpc(object, new Element(IETF_SYSTEM_NS, "system-restart"));
    }

    /** Commits the candidate configuration, which stores it. */
    @Override
    public void setSaveToFlash(SnmpObj snmpObj) throws CyberixException {
        // Any returned error is turned into an exception; no errors means success.
        checkErrors(Netconf.save(snmpObj));
    }

    private static void checkErrors(RpcError[] errors) throws CyberixException {
        // Only the first of several errors is reported.
        if (errors != null && errors.length > 0) {
            throw new MessageException("NETCONF: ", errors[0].getMessage());
        }
    }

    /**
     * Builds copy-config with target before source in the base namespace, while callers pass
     * source first and target second.
     */
    private static Element copyConfig(Element source, Element target) {
        Element rpc = new Element(NetconfAdapter.NETCONF_BASE_NS, "copy-config");
        Element t = new Element(NetconfAdapter.NETCONF_BASE_NS, "target");
        t.addChild(target);
        Element s = new Element(NetconfAdapter.NETCONF_BASE_NS, "source");
        s.addChild(source);
        rpc.addChild(t);
        rpc.addChild(s);
        return rpc;
    }

    private static Element datastore(String name) {
        // An empty base-namespace element named after the datastore, e.g. running or candidate.
        return new Element(NetconfAdapter.NETCONF_BASE_NS, name);
    }

    private static Element url(String url) {
        Element e = new Element(NetconfAdapter.NETCONF_BASE_NS, "url");
        e.setValue(url);
        return e;
    }

    private static Element firmwareUpdate(String url) {
        Element rpc = new Element(WP_NS, "firmware-update");
        Element e = new Element(WP_NS, "url");
        e.setValue(url);
        rpc.addChild(e);
        return rpc;
    }

    /**
     * The file is omsFilename, else FilePath, and the server is omsAddress, else the EMS TFTP
     * address. Blank values count as missing because value() returns null for them.
     */
    private static String tftpUrl(Map<String, PropItem> container, TFtpServerConfig tftpConfig) throws CyberixException {
        String server = value(container, "omsAddress");
        String file = value(container, "omsFilename");
        if (file == null) {
            file = value(container, "FilePath");
        }
        if (file == null) {
            throw new MessageException("Configuration file name is not set!");
        }
        return tftpUrl(server != null ? server : tftpConfig.getAddr(), tftpConfig.getPort(), file);
    }

    private static String tftpUrl(String server, int port, String path) throws CyberixException {
        if (server == null || server.isEmpty()) {
            throw new MessageException("TFTP server address is not set!");
        }
        return "tftp://" + server + (port > 0 && port != TFTP_PORT ? ":" + port : "") + "/" + path.replaceFirst("^/+", "");
    }

    private static String value(Map<String, PropItem> container, String name) {
        PropItem item = container == null ? null : container.get(name);
        // A null container, a missing item, or a null or blank value all give null; otherwise the
        // value is returned trimmed.
        return item == null || item.getValue() == null || item.getValue().trim().isEmpty() ? null : item.getValue().trim();
    }

    /** Version of the backup image, read through the configuration protocol of the AP. */
    @Override
    public String getAlternativeFirmwareRevision(SnmpObj snmpObj, Logger log, EmsSessionType session)
            throws CyberixException {
        // Delegates to the configuration protocol, so no NETCONF request is made here.
        return snmpObj.getConfigurationProtocol().getAlternativeFirmwareRevision(session);
    }

    /** Makes the backup image active through the configuration protocol of the AP. */
    @Override
    public void setSwitchToAlternativeImage(SnmpObj snmpObj) throws CyberixException {
        snmpObj.getConfigurationProtocol().switchToAlternativeFirmwareRevision();
    }
}
