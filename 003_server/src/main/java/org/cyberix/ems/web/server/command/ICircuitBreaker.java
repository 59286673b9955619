/*
 * Contract for a circuit breaker: read its state, switch it, and read its stored date.
 */
package org.cyberix.ems.web.server.command;

import java.util.Date;

public interface ICircuitBreaker {
    CircuitBreakerStateEnum checkState();

    void reset();

    void open();

    void halfOpen();

    Date getLastChangeDate();
}
