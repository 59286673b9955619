/*
 * Counts connection errors for one object and switches to OPEN once enough have built up,
 * recording a time one minute ahead. Callers read the state, call halfOpen themselves, and call
 * reset after a success. Nothing in this class changes state when time passes.
 */
package org.cyberix.ems.web.server.command;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Хранилище состояния условного предохранителя
 * Подсчет ошибок для текущего обьекта
 * Метод на проверку состояния условного предохранителя
 */
public class CircuitBreakerStateStore implements ICircuitBreaker {
    private static final int NUMBER_OF_ERRORS_TO_OPEN = 2; //максимальное число ошибок
    private static final int OPEN_TO_HALFOPEN_WAIT_TIME = 1; //минуты, через которые пробуем данное устройство
    private AtomicInteger connectionErrors = new AtomicInteger(0);
    private CircuitBreakerStateEnum state = CircuitBreakerStateEnum.CLOSED;
    /**
     * Null until the breaker first opens; reset leaves it unchanged.
     */
    private Date dateTime = null;

    /**
     * Проверка состояния условного предохранителя
     * Если закрыт - действуем по зон логике
     * Если открыт - не используем устройство
     * Если на пробу - дадим попробовать 1 раз
     */
    @Override
    public CircuitBreakerStateEnum checkState() {
        return state;
    }

    /**
     * Если после операции не осталось ошибок - нужно сбросить
     */
    @Override
    public void reset() {
        state = CircuitBreakerStateEnum.CLOSED;
        connectionErrors.set(0);
    }

    /**
     * Если число ошибок больше 2, то заносим состояние условного предохранителя как открытый
     */
    @Override
    public void open() {
        // getAndIncrement compares the count before this error. With the limit of 2, the first and
        // second calls stay CLOSED and the third call, seeing 2, opens the breaker. Every later
        // call opens it again and moves the time to one minute past now.
        if (connectionErrors.getAndIncrement() >= NUMBER_OF_ERRORS_TO_OPEN) {
            state = CircuitBreakerStateEnum.OPEN;
            dateTime = DateUtils.addMinutes(new Date(), OPEN_TO_HALFOPEN_WAIT_TIME);
        }
    }

    @Override
    public void halfOpen() {
        state = CircuitBreakerStateEnum.HALFOPEN;
    }

    /**
     * Returns the time one minute after the breaker last opened, not the moment it opened; null
     * before the first opening.
     */
    @Override
    public Date getLastChangeDate() {
        return dateTime;
    }
}
