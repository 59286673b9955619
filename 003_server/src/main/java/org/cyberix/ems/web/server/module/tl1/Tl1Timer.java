/*
 * Wraps a Swing timer for a TL1 session and records why and when it was last restarted. rrestart
 * stores the cause and the current time, then restarts the timer, so its next tick comes one full
 * delay later.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

import org.cyberix.ems.web.common.module.tl1.RestartTimerCause;

/**
 * Таймер TL1-сессии, включает в себя причину перезапуска.
 *
 */
public class Tl1Timer extends Timer {

    /**
     * Both fields stay null until the first rrestart call, so callers of the getters must allow
     * null.
     */
    private RestartTimerCause lastRestartCause;
    private Date              lastRestartDate;

    /**
     * Конструктор. Устанавливает таймер на определенное количество времени. Для каждого тика вызывает метод
     * actionPerformed у обработчика actionListener.
     *
     * @param delay          время в милисекундах до наступления первого тика. Это так же время, между двумя тиками.
     * @param actionListener обработчик, вызываемый по тику.
     */
    public Tl1Timer(int delay, ActionListener actionListener) {
        super(delay, actionListener);
    }

    /**
     * Getter.
     *
     * @return Возвращает причину последнего перезапуска.
     */
    public RestartTimerCause getLastRestartCause() {
        return lastRestartCause;
    }

    /**
     * Getter.
     *
     * @return Возвращает дату последнего перезапуска.
     */
    public Date getLastRestartDate() {
        return lastRestartDate;
    }

    /**
     * Рестарт таймера.
     *
     * @param cause Причина рестарта.
     */
    public void rrestart(RestartTimerCause cause) {
        // The cause and time are recorded before restart(), so they always describe the restart
        // that started the current countdown.
        lastRestartCause = cause;
        lastRestartDate = new Date();
        this.restart();
    }

}
