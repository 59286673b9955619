/*
 * Guards construction of the NBI client with a circuit breaker whose state lives in the store
 * shared with NbiApi. action first lets checkTime refuse or half-open an open circuit, then runs
 * the factory. Success from HALFOPEN resets the store and publishes a recovery alert, while any
 * exception opens the circuit with a loss alert and is rethrown as WebServiceException.
 */
package org.cyberix.ems.web.server.module.nbi;

import java.util.Date;
import java.util.concurrent.Callable;

import javax.xml.ws.WebServiceException;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.command.CircuitBreakerStateEnum;
import org.cyberix.ems.web.server.command.CircuitBreakerStateStore;
import org.cyberix.radius.nbi.client.RadiusNbiClient;

/**
 * Циркуит-брейкер подключения к Cyberix.RadiusNbi (SoftWlcNbi).
 */
public class NbiCircuitBreaker {

    private static volatile NbiCircuitBreaker instance;
    /**
     * Initialised from the NbiApi singleton when this class loads, so both classes read and change
     * the same store.
     */
    private static volatile CircuitBreakerStateStore nbiApiStateStore = NbiApi.getInstance().getStateStore();

    private NbiCircuitBreaker() {
    }

    /**
     * An OPEN circuit whose last change date is before now moves to HALFOPEN and lets the call
     * through; otherwise the call is refused with WebServiceException.
     */
    private void checkTime() {
        if (nbiApiStateStore.checkState().equals(CircuitBreakerStateEnum.OPEN)) {
            if (nbiApiStateStore.getLastChangeDate().before(new Date())) {
                nbiApiStateStore.halfOpen();
            } else {
                throw new WebServiceException("Now is the time to reconnect with NBI");
            }
        }
    }

    private void stateStoreReset() {
        if (nbiApiStateStore.checkState().equals(CircuitBreakerStateEnum.HALFOPEN)) {
            nbiApiStateStore.reset();
            AlertCyberix alert = AlertUtils.createConnectToNbiAlert(false, "Connect with NBI recovered");
            AlertDispatcher.getInstance().publish(alert);
        }
    }

    private void circuitBreakerOpen(Exception e) {
        // Skipping when already OPEN keeps repeated failures from re-opening the circuit and
        // publishing an alert each time.
        if (!nbiApiStateStore.checkState().equals(CircuitBreakerStateEnum.OPEN)) {
            nbiApiStateStore.open();
            String errorMsg = "Loss of connection to SoftWLC NBI (" + e.getMessage() + ").";
            AlertCyberix alert = AlertUtils.createConnectToNbiAlert(true, errorMsg);
            AlertDispatcher.getInstance().publish(alert);
        }
    }

    // Singleton
    public static NbiCircuitBreaker getInstance() {
        if (instance == null) {
            synchronized (NbiCircuitBreaker.class) {
                if (instance == null) {
                    instance = new NbiCircuitBreaker();
                }
            }
        }
        return instance;
    }

    public RadiusNbiClient action(Callable<RadiusNbiClient> method) throws WebServiceException {
        try {
            checkTime();
            RadiusNbiClient returnMethod = method.call();
            stateStoreReset();
            return returnMethod;
        } catch (Exception e) {
            // A refusal thrown by checkTime also lands here, but the circuit is then already OPEN,
            // so no new alert is published.
            circuitBreakerOpen(e);
            throw new WebServiceException(e.getMessage(), e);
        }
    }

}
