/*
 * Delivers server alerts to registered ActionListener objects through one instance created
 * eagerly. Alerts arrive in batches through handle, which wraps each one in an ActionEvent and
 * passes it to every registered listener. addActionListener and removeActionListener change that
 * list. One lock object guards the list and the running alert counter, and a volatile flag lets
 * handle return without locking while no listener is registered.
 */
package org.cyberix.ems.web.server.alert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * ServerAlertSubscriber класс уведомления событий
 * 
 */
public class ServerAlertSubscriber extends ObjectHandler<AlertCyberix> {
    private static ServerAlertSubscriber ourInstance = new ServerAlertSubscriber();
    /**
     * Read without the lock as a quick exit in handle. It is written only while sync_listeners is
     * held, so that it follows whether the list is non-empty.
     */
    private static volatile Boolean hasListeners = false;
    final Object sync_listeners = new Object();
    private final Collection<ActionListener> listeners;
    /**
     * Counts every alert handed to listeners, across all batches. It becomes the event id and
     * wraps to a negative value after Integer.MAX_VALUE.
     */
    private int alertCounter;

    private ServerAlertSubscriber() {
        this.setTitle("ServerAlertSubscriber");
        synchronized (sync_listeners) {
            listeners = new ArrayList<ActionListener>();
            alertCounter = 0;
        }
    }

    /**
     * возвращает экземпляр класса ServerAlertSubscriber(singleton)
     * 
     * @return экземпляр класса ServerAlertSubscriber
     */
    public static ServerAlertSubscriber getInstance() {
        return ourInstance;
    }

    @Override
    public void handleEmpty() {
    }

    @Override
    public void handle(final List<AlertCyberix> alerts) throws CyberixException {
        if (!hasListeners) {
            return;
        }
        synchronized (sync_listeners) {
            LogWriter.alert.debug("Start. listener size = ",
                    listeners.size());

            // The flag is read outside the lock and can be stale, so emptiness is checked again
            // here under the lock.
            if (listeners.isEmpty()) {
                return;
            }

            for (final AlertCyberix alert : alerts) {
                alertCounter++;
                LogWriter.alert.debug("alertCounter = ",
                        alertCounter);
                // The alert is the event source and the counter is its id. For example, two alerts
                // arriving after 10 earlier ones get ids 11 and 12.
                ActionEvent event = new ActionEvent(alert,
                        alertCounter,
                        "alert");
                // Listeners run in registration order while the lock is held, so they must not add
                // or remove listeners from inside actionPerformed. An exception from one listener
                // is logged and the rest still get the event.
                for (final ActionListener listener : listeners) {
                    LogWriter.alert.debug("listener = ",
                            listener);
                    try {
                        listener.actionPerformed(event);
                    } catch (Exception e) {
                        LogWriter.alert.error(Convert.concatObj("fireAlert: error fire for alert = '",
                                alert,
                                "' and listener = ",
                                listener),
                                e);
                    }
                }
            }
        }
    }

    @Override
    public void waitRunning() {
    }

    /**
     * Setup of event listeners
     */
    public void addActionListener(final ActionListener actionListener) {
        // Null is ignored. A listener added twice is kept twice and gets each event twice.
        if (actionListener != null) {
            synchronized (sync_listeners) {
                listeners.add(actionListener);
                hasListeners = true;
            }
        }
    }

    /**
     * Действие по удалению слушателя событий
     */
    public void removeActionListener(final ActionListener actionListener) {
        if (actionListener != null) {
            synchronized (sync_listeners) {
                listeners.remove(actionListener);
                // ArrayList.remove drops only the first matching entry, so a listener that was
                // added twice stays registered after one removal.
                hasListeners = !listeners.isEmpty();
            }
        }
    }

    /**
     * возвращаем количество слушателей событий зарегистрированных у ServerAlertSubscriber
     * с помощью ActionListener
     * 
     * @return количество слушателей событий зарегистрированных у ServerAlertSubscriber,
     *         -1 если список слушателей == null
     */
    public int getCurrentActionListenersSize() {
        synchronized (sync_listeners) {
            if (listeners != null) {
                return listeners.size();
            } else {
                return -1;
            }
        }
    }

    @Override
    public void handleError(final Exception e) {
    }

    @Override
    public void setProperties(Properties prop) throws CyberixException {
    }
}
