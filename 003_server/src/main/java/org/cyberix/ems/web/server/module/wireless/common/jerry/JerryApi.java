/*
 * Holds one lazily created, process-wide holder for the gRPC blocking stub used to call the Jerry
 * service. On first use, init reads the wirelessCommon module config, stores the enabled flag, and
 * builds a plaintext channel and stub only when the service is enabled and a URL is set. In any
 * other case getGrpc returns null. If the module is missing, init logs and returns early, so
 * enabled stays false and the stub stays null.
 */
package org.cyberix.ems.web.server.module.wireless.common.jerry;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.ott.jerry.proto.JerryGrpc;

public class JerryApi {

    private boolean enabled;
    private JerryGrpc.JerryBlockingStub grpc;

    /**
     * Volatile, so threads that read the field outside the lock see a fully initialised object.
     */
    private static volatile JerryApi instance;

    private JerryApi () {
    }

    public static JerryApi getInstance() {
        if(instance == null) {
            synchronized (JerryApi.class) {
                if(instance == null) {
                    // The object is built and initialised in a local variable and only then
                    // published, so no caller sees it before init has run.
                    JerryApi api = new JerryApi();
                    api.init();
                    instance = api;
                }
            }
        }
        return instance;
    }

    public void init() {
        ServerModule serverModule = Server.getInstance().getModule("wirelessCommon");
        if (serverModule == null) {
            LogWriter.l.error(Convert.moduleAccessError("wirelessCommon"));
            return;
        }

        WirelessCommonConfig config = (WirelessCommonConfig) serverModule.getConfig();

        this.enabled = config.isJerryEnabled();

        // An enabled flag with an empty or null URL still leaves the stub null.
        if (enabled  && !StringUtils.isEmpty(config.getJerryServiceUrl())) {
            ManagedChannel mc = ManagedChannelBuilder.forTarget(config.getJerryServiceUrl()).usePlaintext().build();
            grpc = JerryGrpc.newBlockingStub(mc);
        } else {
            grpc = null;
        }
    }

    public JerryGrpc.JerryBlockingStub getGrpc() {
        return grpc;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
