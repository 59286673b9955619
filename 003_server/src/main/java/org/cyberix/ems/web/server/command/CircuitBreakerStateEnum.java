/*
 * The three states a breaker reports through ICircuitBreaker.checkState.
 */
package org.cyberix.ems.web.server.command;

/**
 * Возможные состояния Circuit Breaker-а.
 */
public enum CircuitBreakerStateEnum {
    CLOSED,    //закрыт
    OPEN,      //открыт
    HALFOPEN   //получаем состояние
}
