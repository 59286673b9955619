/*
 * Holds one RadiusNbiClient for the whole server and wraps every NBI call. init reads NbiConfig
 * from the softwlc.nbi module, builds the client through NbiCircuitBreaker and records the outcome
 * as an InitState. getApi triggers init and hands out the client's port. action runs a call,
 * checks its response code, and on a connection failure forces one rebuild and retries once. The
 * CircuitBreakerStateStore held here is the object NbiCircuitBreaker reads through getStateStore,
 * so both singletons share breaker state.
 */
package org.cyberix.ems.web.server.module.nbi;

import java.net.ConnectException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.ws.WebServiceException;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.NbiLanguageLable;
import org.cyberix.ems.web.common.module.nbi.NbiConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.CircuitBreakerStateStore;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.radius.nbi.RadiusNbiServicePortType;
import org.cyberix.radius.nbi.client.RadiusNbiClient;
import org.cyberix.radius.nbi.object.response.xsd.NbiResponse;

/**
 * Контейнер для загрузки и получения API NBI.
 *
 */
public class NbiApi {

    /**
     * Double-checked locking: the volatile write makes the constructed instance visible to threads
     * that skip the synchronized block.
     */
    private static volatile NbiApi instance = null;

    /**
     * Starts at NONE so the first init builds the client; NbiServerModule.updateParams sets REINIT
     * to force a rebuild.
     */
    private AtomicReference<InitState> state = new AtomicReference<>(InitState.NONE);

    private RadiusNbiClient client = null;

    private CircuitBreakerStateStore stateStore = new CircuitBreakerStateStore();

    private NbiApi() {
    }

    public static NbiApi getInstance() {
        if (NbiApi.instance == null) {
            synchronized (NbiApi.class) {
                if (NbiApi.instance == null) {
                    NbiApi.instance = new NbiApi();
                }
            }
        }
        return NbiApi.instance;
    }

    /**
     * Rebuilds only when the current state asks for it or reinit is true; the second check inside
     * the lock stops two threads that both passed the first check from building two clients. A
     * disabled config ends in state DISABLED, after which init(false) does nothing; a failed build
     * ends in REINIT, so the next call tries again; both throw WebServiceException.
     */
    public void init(boolean reinit) throws WebServiceException {
        if (state.get().isReinit() || reinit) {
            synchronized (RadiusNbiClient.class) {
                if (state.get().isReinit() || reinit) {
                    // Доступ к конфигурации Nbi модуля.
                    ServerModule serverModule = Server.getInstance().getModule("softwlc.nbi");
                    if (serverModule == null) {
                        String initError = Convert.moduleAccessError("softwlc.nbi");
                        LogWriter.nbi.error(initError);
                        throw new WebServiceException(initError);
                    }
                    NbiConfig nbiConfig = (NbiConfig) serverModule.getConfig();

                    LogWriter.nbi.info("NBI module config (%b): %s, %s, %s, %d s, %d s",
                                       nbiConfig.isEnabled(), nbiConfig.getUrl(), nbiConfig.getUsername(), Msg.getCurrent(),
                                       nbiConfig.getConnectionTimeout(), nbiConfig.getRequestTimeout());

                    if (!nbiConfig.isEnabled()) {
                        state.set(InitState.DISABLED);
                        client = null;
                        String initError = "NbiConfig: set as not Enabled.";
                        LogWriter.nbi.error(initError);
                        throw new WebServiceException(initError);
                    } else {
                        try {
                            // Timeouts are configured in seconds and passed in milliseconds, e.g.
                            // 30 s becomes 30000.
                            client = NbiCircuitBreaker.getInstance()
                                .action(() -> new RadiusNbiClient(new URL(nbiConfig.getUrl()), nbiConfig.getUsername(), nbiConfig.getPassword(),
                                        Msg.getCurrent(), LogWriter.nbi, nbiConfig.getConnectionTimeout() * 1000, nbiConfig.getRequestTimeout() * 1000));
                            state.set(InitState.ACTIVE);

                        } catch (Exception e) {
                            client = null;
                            state.set(InitState.REINIT);
                            String initError = "Loss of connection to SoftWLC Nbi (" + e.getMessage() + ").";
                            LogWriter.nbi.error((Supplier<?>) () -> "Error while init Cyberix.RADIUS.NBI client: " + initError, e);
                            throw new WebServiceException(e.getMessage(), e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null without throwing once the state is DISABLED, because init(false) then skips the
     * rebuild and client stays null.
     */
    public RadiusNbiServicePortType getApi() throws WebServiceException {
        init(false);
        if (client != null) {
            return client.getPort();
        }
        return null;
    }

    public CircuitBreakerStateStore getStateStore() {
        return stateStore;
    }

    /**
     * ignore lists non-zero response codes the caller accepts as success. Only a
     * WebServiceException caused by ConnectException triggers init(true) and one retry of the same
     * call; with no cause or any other cause it is rethrown unchanged. If no client exists after
     * the rebuild, null is returned instead of calling again.
     */
    public <T extends NbiResponse> T action(Callable<T> method, int... ignore) throws Exception {
        try {
            return check(method.call(), ignore);
        } catch (WebServiceException ctx) {
            if (ctx.getCause() == null) {
                throw ctx;
            } else if (ctx.getCause() instanceof ConnectException) {
                //Только в том случае, если проблема возникла в установлении соединения
                init(true);
                if (getApi() != null) {
                    return check(method.call(), ignore);
                } else {
                    return null;
                }
            }
            throw ctx;
        }
    }

    /**
     * Code 0 passes; e.g. a response with code 16 passes only if 16 is in ignore, otherwise its
     * detail text becomes a MessageException.
     */
    private <T extends NbiResponse> T check(T response, int... ignore) throws CyberixException {
        if (response == null) {
            throw new MessageException(NbiLanguageLable.NoResponseFound.getName());
        }
        if (response.getCode() == 0) {
            return response;
        }
        for (int i : ignore) {
            if (response.getCode() == i) {
                return response;
            }
        }

        throw new MessageException(response.getDetail(), false);
    }

    /**
     * Returns the previous state so the caller can log the transition.
     */
    public InitState setState(InitState newState) {
        return state.getAndSet(newState);
    }

}
