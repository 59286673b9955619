package org.cyberix.ems.web.server.module.airtune.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.client.utils.URIBuilder;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneGlobalSettings;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;
import org.cyberix.ems.web.server.module.airtune.commander.AirtuneGetGlobalConfigCommand;

/**
 * Асинхронная операция включения поддержки Airtune на всех беспроводных устройствах данного домена.
 */
public class AirtuneDomainApsEnableProcess extends CyberixAsyncProcess<String, Function> {
    /**
     * Fixed scheme and path of the URL the devices are given; only the host and port vary.
     */
    private static final String AIRTUNE_PROTOCOL = "ws";
    private static final String AIRTUNE_PATH = "/apb/rrm";

    public AirtuneDomainApsEnableProcess(User user, String sessionId, String processName, Function function) {
        super(user, sessionId, processName, function);
    }

    /**
     * Left empty: all progress messages are published from doInBackground, and strings passed here
     * are ignored.
     */
    @Override
    public void processResp(String str) {
        // Empty
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // Renames the worker thread after this class, so thread dumps show which task is running.
        Thread.currentThread().setName(getClass().getSimpleName());
        Function function = getFunction();
        // The function's object must be the domain name as a String; any other type fails here
        // with ClassCastException before any message is published.
        String domainName = (String) function.getObject();

        // Find domain node
        TreeObj node = CCons.TREE_MANAGER.getNodeByDomain(CCons.TREE_MANAGER.getRoot(), domainName);
        // An unknown domain ends the task with a single WARN message; no device is contacted, and
        // getInfo() is returned as on a normal finish.
        if (node == null) {
            publish(new AsyncResponse(
                    ProcessStatus.WARN,
                    Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.nodeNotFound", domainName)));
            return getInfo();
        }

        // Enumerate all child nodes belong to this domain and find all its wifi devices
        Collection<TreeObj> allChildNodes = node.getAllChildren();
        // Keeps only WirelessPointObj nodes from getAllChildren; every other node type is dropped
        // by the instanceof filter.
        List<WirelessPointObj> wifiDevices = allChildNodes.stream()
                .filter(obj -> obj instanceof WirelessPointObj)
                .map(obj -> (WirelessPointObj) obj)
                .collect(Collectors.toList());

        // A domain with no wireless devices is reported as FINISHED, not as a warning.
        if (wifiDevices.isEmpty()) {
            publish(new AsyncResponse(
                    ProcessStatus.FINISHED,
                    Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.noWirelessDevices", domainName)));
            return getInfo();
        }

        // Collects both unreachable devices and devices whose adapter call threw; the lambda below
        // adds to it, and its emptiness alone picks the final status.
        List<WirelessPointObj> erroneusDevices = new ArrayList<>();

        // The URL is resolved once, outside the per-device loop, so a CyberixException from it
        // ends doInBackground before any device is touched.
        String airtuneUrl = getAirtuneUrl();
        wifiDevices.forEach(wifiDevice -> {
            // Devices whose status is not alive are never contacted; they get a notAvailable WARN
            // and count as failed.
            if (wifiDevice.getDeviceStatus().isAlive()) {
                try {
                    // Call adapter to enable airtune
                    wifiDevice.getWirelessAdapter().enableAirtune(airtuneUrl);
                    // The flag is set only after enableAirtune returns normally; if the adapter
                    // throws, the device's flag is left as it was.
                    wifiDevice.setAirtuneEnable(true);
                    // Report about successfull operation on device
                    publish(new AsyncResponse(
                            ProcessStatus.RESPONSE,
                            Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.doneOnDevice", wifiDevice.getName(), wifiDevice.getIpAddress())));
                } catch (CyberixException ex) {
                    // Only CyberixException is caught per device; any other exception leaves forEach
                    // and skips the remaining devices.
                    publish(new AsyncResponse(
                            ProcessStatus.WARN,
                            Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.errorOnDevice", wifiDevice.getName(), wifiDevice.getIpAddress(), ex.getMessage())));
                    erroneusDevices.add(wifiDevice);
                }
            } else {
                publish(new AsyncResponse(
                        ProcessStatus.WARN,
                        Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.notAvailable", wifiDevice.getName())));
                erroneusDevices.add(wifiDevice);
            }
        });

        // Example: three devices, one of them offline, leave one entry here, so the domain gets
        // LOCALE_ERROR even though two devices succeeded.
        if (erroneusDevices.isEmpty()) {
            publish(new AsyncResponse(
                    ProcessStatus.FINISHED,
                    Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.success", domainName)));
        } else {
            publish(new AsyncResponse(
                    ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage("server.module.wireless.airtune.AirtuneDomainApsEnableProcess.failure", domainName)));
        }

        return getInfo();
    }

    /**
     * Возвращает строку - URL для подключения Airtune-устройств к шлюзу EMS.
     * @return URL для подключения Airtune-устройств к шлюзу EMS
     * @throws CyberixException
     */
    private String getAirtuneUrl() throws CyberixException {
        // Host and port come from two sources: the host from the Airtune API client's EMS config,
        // the port from the global settings read below.
        String airtuneHost = AirtuneApiClient.getInstance().getAirtuneEmsConfig().getHost();
        Response response = new Response();
        AirtuneGetGlobalConfigCommand command = new AirtuneGetGlobalConfigCommand();
        // The command runs with no target object and fills the fresh Response; the cast assumes
        // its first element is the AirtuneGlobalSettings.
        command.execute(null, response);
        AirtuneGlobalSettings airtuneSettings = (AirtuneGlobalSettings) response.get(0);
        int airtunePort = airtuneSettings.getListenPort();
        URIBuilder uriBuilder = new URIBuilder();
        uriBuilder.setScheme(AIRTUNE_PROTOCOL);
        uriBuilder.setHost(airtuneHost);
        uriBuilder.setPort(airtunePort);
        uriBuilder.setPath(AIRTUNE_PATH);
        return uriBuilder.toString();
    }

}
