/*
 * Guards PCRF calls with the CircuitBreakerStateStore owned by PcrfApi. action checks the state
 * and runs the call. After a successful trial it closes the circuit and publishes a recovery
 * alert; any failure opens it and publishes a loss-of-connection alert once per outage. While the
 * store is OPEN and its last-change date has not passed, calls are refused without reaching PCRF;
 * after that date the state moves to HALFOPEN and the next call goes through as a trial. Loading
 * this class calls PcrfApi.getInstance, because the store is read in a static initializer.
 */
package org.cyberix.ems.web.server.module.pcrf;

import java.util.Date;
import java.util.concurrent.Callable;

import javax.xml.ws.WebServiceException;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.lang.PcrfLanguageLabel;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.command.CircuitBreakerStateEnum;
import org.cyberix.ems.web.server.command.CircuitBreakerStateStore;
import org.cyberix.softwlc.pcrf.client.model.Reply;

/**
 * CircuitBreaker for PCRF module
 * Makes calls when PCRF is available, otherwise fails all calls with an exception.
 */
public class PcrfCircuitBreaker extends CircuitBreakerStateStore {
    private static volatile PcrfCircuitBreaker instance = null;
    private static volatile CircuitBreakerStateStore pcrfApiStateStore = PcrfApi.getInstance().getStateStore();

    private PcrfCircuitBreaker() {}

    private void checkTime() {
        if (pcrfApiStateStore.checkState().equals(CircuitBreakerStateEnum.OPEN)) {
            // Refuses while the last-change date is now or later; once it lies in the past the
            // store goes to HALFOPEN and the call proceeds as a trial.
            if (!pcrfApiStateStore.getLastChangeDate().before(new Date())) {
                throw new WebServiceException("PCRF didn't respond, waiting for 1 minute");
            } else {
                pcrfApiStateStore.halfOpen();
            }
        }
    }

    private void stateStoreReset() {
        // Only success in HALFOPEN resets and alerts, so ordinary successes while closed send no
        // alerts.
        if (pcrfApiStateStore.checkState().equals(CircuitBreakerStateEnum.HALFOPEN)) {
            pcrfApiStateStore.reset();
            AlertCyberix alert = AlertUtils.createConnectToPcrfAlert(false,"Connect with PCRF recovered");
            AlertDispatcher.getInstance().publish(alert);
        }
    }

    private void circuitBreakerOpen(Exception e) {
        // Opening only from a non-OPEN state gives one alert per outage; a refusal thrown by
        // checkTime also reaches action's catch, finds OPEN, and sends nothing.
        if (!pcrfApiStateStore.checkState().equals(CircuitBreakerStateEnum.OPEN)) {
            pcrfApiStateStore.open();
            String error = PcrfLanguageLabel.PcrfNbiError.getName(
                    "Loss of connection to PCRF NBI (" + e.getMessage() + ")."
            );
            AlertCyberix alert = AlertUtils.createConnectToPcrfAlert(true,error);
            AlertDispatcher.getInstance().publish(alert);
        }
    }

    /**
     * get instance of singleton for CircuitBreaker
     */
    public static PcrfCircuitBreaker getInstance() {
        if (instance == null) {
            synchronized (PcrfCircuitBreaker.class) {
                if (instance == null) {
                    instance = new PcrfCircuitBreaker();
                }
            }
        }

        return instance;
    }

    /**
     * Process application request
     *
     * @param  method - application call - Callable
     * @return @link (org.cyberix.softwlc.pcrf.client.model.Reply).
     * @exception  WebServiceException if problems on PcrfAPI.
     */
    public Reply action(Callable<Reply> method) throws WebServiceException {

        Reply reply;
        try {
            // checkTime must come first so a refusal skips PCRF; the reset follows the call so
            // only a successful trial closes the circuit.
            checkTime();
            reply = method.call();
            stateStoreReset();
        } catch (Exception e) {
            // Any exception, whether refusal, call failure or trial failure, ends here; a failed
            // HALFOPEN trial reopens the circuit with a new alert, and the caller always gets a
            // WebServiceException keeping the original message and cause.
            circuitBreakerOpen(e);
            throw new WebServiceException(e.getMessage(), e);
        }
        return reply;
    }
 }
