/*
 * Runs one worker thread that waits for a socket handed over through publish, passes it to the
 * subclass's handle, then closes it and logs timing and statistics before waiting again. publish
 * and run share the socket field under the newSocket monitor: publish sets the field and notifies,
 * and run wakes, marks itself busy and leaves the monitor before handling. start must be called to
 * create the daemon thread. stop clears the started flag, interrupts the wait through reset,
 * pauses one second and closes any socket still held. Subclasses supply the user, action,
 * time-detail and extra text that feed both the log line and the SocketStatisticInfo note.
 */
package org.cyberix.ems.web.server.socket.v2;

import java.net.Socket;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NeedAuthException;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

public abstract class SocketHandler implements Runnable {
    /**
     * Monitor for the socket handover: publish notifies on it and run waits on it.
     */
    private final Object newSocket = new Object();
    private final SocketStatisticInfo sStat = new SocketStatisticInfo();

    /**
     * True from the moment a socket is taken until the finally block of that pass ends; isFree and
     * getSocketStatistic read it.
     */
    private boolean busy = false;
    private boolean started = false;
    private Socket socket = null;
    private String name = "SocketProcess";
    private Thread thread = null;

    public abstract void handle(Socket socket) throws CyberixException;

    protected abstract StringBuilder getUserInfo();

    protected abstract String getActionInfo();

    protected abstract StringBuilder getTimeDetailInfo();

    protected abstract StringBuilder getAdditionalInfo();

    public abstract boolean interruptHandle(String commandId, Logger logger);

    /**
     * run checks the field before waiting, so a socket published before the worker reaches wait is
     * still picked up without needing the notify.
     */
    public void publish(Socket socket) {
        synchronized (newSocket) {
            this.socket = socket;
            newSocket.notify();
        }
    }

    @Override
    public void run() {
        StringBuilder info = new StringBuilder();

        while (started) {
            long startTime = -1;
            Exception exc = null;
            try {
                synchronized (newSocket) {
                    // A socket already present is taken at once; otherwise the thread waits, and
                    // each wake loops back to check the field, so a wake with no socket just waits
                    // again.
                    while (true) {
                        if (socket != null) {
                            setBusy();
                            break;
                        }
                        // startTime is stamped only after a real wait, so a socket found on entry
                        // is reported as Work=-1.
                        startTime = -1;

                        // A fresh builder before each wait keeps the next request's timing text
                        // separate from the previous one.
                        info = new StringBuilder();

                        newSocket.wait();

                        startTime = System.currentTimeMillis();

                        // Ключевое место!!! Спим, пока не выставят признак!
                        if (!started) {
                            LogWriter.l.info("Server is down. Stoping work.");
                            return;
                        }
                    }
                }
                // handle runs outside the monitor, so publish is not blocked while a request is
                // processed.
                handle(socket);
            } catch (InterruptedException iex) {
                exc = iex;
                LogWriter.l.info("Interrupted", iex);
            } catch (NeedAuthException ne) {
                // exc stays null here, so the request is logged as finished without an error.
                LogWriter.l.info("NEED_AUTH");
            } catch (CyberixException ee) {
                exc = ee;
                // Code 1000 is logged only at debug; other codes go to error or to a one-line info
                // message, depending on CyberixException.checkError.
                if (ee.getCode() == 1000) {
                    LogWriter.l.debug(() -> "Error: " + ee, ee);
                } else {
                    if (CyberixException.checkError(ee)) {
                        LogWriter.l.error(() -> "Error: " + ee, ee);
                    } else {
                        LogWriter.l.info(() -> getName() + ": " + ee.getMessage());
                    }
                }
            } catch (Exception e) {
                exc = e;
                LogWriter.l.error(() -> "System error: " + e, e);
            }
            finally {
                // Worked example: startTime 1000 and t1 1250 give "Work=250", then closing the
                // socket adds "; CloseSocket=" with its own elapsed milliseconds.
                long t1 = System.currentTimeMillis();
                info.append("Work=");
                long tt;
                if (startTime > 0) {
                    tt = t1 - startTime;
                } else {
                    tt = -1;
                }
                info.append(tt);
                closeSocket();
                info.append("; CloseSocket=");
                info.append(System.currentTimeMillis() - t1);

                // Logging comes before setFree, so both use the subclass's user and action text
                // from the request that just ended.
                processTime(info, exc);
                setFree();
            }
        }
    }

    // Закрытие сокета и установка его в NULL
    public void closeSocket() {
        CommonTools.closeSocket(socket);
        socket = null;
    }

    /**
     * Nothing is logged when the action text is null or contains "Action=PING_ALERT;".
     */
    private void processTime(StringBuilder workTime, Exception exc) {
        if (getActionInfo() != null && !getActionInfo().contains("Action=PING_ALERT;")) {
            LogWriter.l.info(Convert.time(workTime, getUserInfo(), getActionInfo(), getTimeDetailInfo(), exc, getAdditionalInfo()));
        }
    }

    /**
     * @return free or not
     */
    public boolean isFree() {
        return !busy;
    }

    /**
     * A second call while started does nothing; the daemon thread does not keep the JVM alive.
     */
    public void start() {
        if (!started) {
            started = true;
            thread = new Thread(this, name);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void stop() {
        started = false;

        // reset interrupts a thread blocked in newSocket.wait, which makes the wait throw.
        synchronized (newSocket) {
            reset();
        }
        try {
            Thread.sleep(1000);
        } catch(InterruptedException ee) {
        }

        CommonTools.closeSocket(socket);
        socket = null;
    }

    public void setBusy() {
        busy = true;
        getSocketStatistic().setStartDate();
    }

    /**
     * busy is cleared before getSocketStatistic runs, so the note is not refreshed there;
     * handleStat receives the combined user and action text instead.
     */
    public void setFree() {
        busy = false;
        getSocketStatistic().handleStat(concatInfo(getUserInfo(), getActionInfo()));
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public Thread getThread() {
        return thread;
    }

    // Метод, чтобы принудительно разбудить поток.
    public void reset() {
        try {
            // Внимание!!! Это сильное место! Используется метод thread.interrupt(), который прерывает ожидание
            // newSocket.wait()!!!
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            LogWriter.l.error(getName() + ": Error", e);
        }
    }

    /**
     * While busy, the note is refreshed from the current user and action; the free flag is updated
     * on every call and the same instance is returned.
     */
    public SocketStatisticInfo getSocketStatistic() {
        if (!isFree()) {
            sStat.setNote(concatInfo(getUserInfo(), getActionInfo()));
        }
        sStat.setFree(isFree());
        return sStat;
    }

    /**
     * Example: user "U" and action "A" give "U; A"; only the action gives "A"; only the user gives
     * "U; "; both null give null.
     */
    private String concatInfo(StringBuilder userInfo, String actionInfo) {
        if (userInfo == null && actionInfo == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (userInfo != null) {
            sb.append(userInfo);
            sb.append("; ");
        }
        if (actionInfo != null) {
            sb.append(actionInfo);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // getSocketStatistic is called here, so printing a busy handler also refreshes its note.
        StringBuilder result = new StringBuilder(512);
        result.append("[ SocketHandler : ");
        result.append("free = ").append(isFree());
        result.append("; name = ").append(getName());
        result.append("; ");
        result.append(getSocketStatistic());
        result.append(" ]");
        return result.toString();
    }
}
