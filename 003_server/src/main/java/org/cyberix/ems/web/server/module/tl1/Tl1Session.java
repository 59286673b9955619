/*
 * Represents one TL1 client connection: its socket, id, the authenticated user, ONT notification
 * settings and an optional inactivity timer whose action command is CANC-USER. The constructor
 * reads TL1Par.TMOUT to decide whether that timer exists, starts it, then writes a welcome banner,
 * so a write failure there aborts construction with WrongSocketException. setAuth and setCancel
 * move the session between authenticated and unauthenticated, and isAuth depends only on authDate.
 * All output goes through the synchronized writeString, which turns I/O errors into
 * WrongSocketException and closes the socket when output is already shut down.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.net.Socket;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.WrongSocketException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.tl1.RestartTimerCause;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.listener.SessionTimerListener;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

public class Tl1Session {

    /**
     * Null exactly when dontUseSessionTimer is true; code touching the timer must check one of
     * them.
     */
    private final Tl1Timer sessionTimer;

    private final SessionTimerListener sessionTimerAction;

    private final boolean dontUseSessionTimer;

    /**
     * Synchronized wrapper over an EnumSet; per the Collections contract, iterating it still needs
     * the caller to synchronize on the set. setCancel empties it.
     */
    private final Set<EventPriority> notificationSeverity;

    // ************************* Session

    // *************************  конструкторы
    public Tl1Session(String id, String ip, Socket socket) throws WrongSocketException {
        this.id = id;
        this.ip = ip;
        this.socket = socket;
        if (socket != null) {
            // With a null socket the port stays 0 and every later write is skipped as if output
            // were shut down.
            port = this.socket.getPort();
        }

        sessionTimerAction = new SessionTimerListener(this);

        notificationSeverity = Collections.synchronizedSet(EnumSet.noneOf(EventPriority.class));

        // Таймер сессии создаётся только при положительном таймауте; по его срабатыванию выполняется CANC-USER
        if (TL1Par.TMOUT > 0) {
            dontUseSessionTimer = false;

            sessionTimer = new Tl1Timer(TL1Par.TMOUT, sessionTimerAction);
            sessionTimer.setRepeats(false);
            sessionTimer.setActionCommand(Tl1CommandName.CANC_USER.getName());

            // The timer is started here with cause initSession, so idle time is counted from
            // connection, before any login.
            restartSessionTimer(RestartTimerCause.initSession);
        } else {
            dontUseSessionTimer = true;
            sessionTimer = null;
            LogWriter.tl1.info("sessionTimer not used for '%s'", this.toLogString());
        }

        lastHost = null;
        lastLogin = null;

        // Written from the constructor, so the client sees the banner as soon as the session
        // object exists.
        writeString(Convert.concatObj("\n\nWelcome to CYBERIX TL1 Console (v", CPar.SERVER_VERSION, ")\n"));

    }

    // *************************  toString()

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(64);
        result.append("[ Tl1Session: user = ").append(getUser());
        result.append("; ip = ").append(getIp());
        result.append("; port = ").append(getPort());
        result.append("; id = ").append(getId());
        result.append("; isOntNotice = ").append(isEnableOntNotice());

        if (isAuth()) {
            result.append("; authDate = ").append(Convert.getRussianDateTime(getAuthDate()));
        } else {
            result.append("; not auth");
        }

        result.append("; lastLogin = ").append(getLastLogin());
        result.append("; lastHost = ").append(getLastHost());

        result.append("; dontUseSessionTimer = ").append(dontUseSessionTimer);

        result.append("; enableOntNotice = ").append(isEnableOntNotice());

        result.append(" ]");
        return result.toString();
    }

    /**
     * Определение текста для вывода в лог
     *
     * @return текст для вывода в лог
     */
    public String toLogString() {
        StringBuilder result = new StringBuilder(64);
        if (isAuth()) {
            result.append(getUser()).append("@");
        }
        result.append(getIp()).append(":").append(getPort());

        if (isAuth()) {
            result.append(" auth at ").append(Convert.getRussianDateTime(getAuthDate()));
        } else {
            result.append(" not auth");
        }

        return result.toString();
    }

    private String ip;
    private int port;
    private Socket socket;
    private String id;
    private User user;
    private Date authDate;
    // логин и хост пользователя, сохраняемые при отмене авторизации
    private String lastLogin;
    private String lastHost;

    // флаг отправки ONT-уведомлений в сессию
    private volatile boolean enableOntNotice;

    public String getIp() {
        return this.ip;
    }

    /**
     * Precondition: the session must be authenticated, since user is dereferenced first and a null
     * user throws NullPointerException. Host and login are kept in lastHost and lastLogin so they
     * stay visible after logout.
     */
    public void setCancel() {
        lastHost = user.getHost();
        lastLogin = user.getName();
        user = null;
        authDate = null;
        enableOntNotice = false;
        notificationSeverity.clear();
    }

    public User getUser() {
        return this.user;
    }

    public Date getAuthDate() {
        return this.authDate;
    }

    /**
     * Authentication is derived from authDate alone, which setAuth sets together with user and
     * setCancel clears together with user.
     */
    public boolean isAuth() {
        return (this.authDate != null);
    }

    public void setAuth(User user) {
        if (user != null) {
            this.user = user;
            authDate = new Date();
            // The id grows with each successful setAuth, e.g. "17" with user name "oper" becomes
            // "17_oper". Tl1SessionManager keys sessions by getId at addSession time, so a key
            // taken before this call differs from getId afterwards.
            id = Convert.concatObj(this.id, '_', this.user.getName());
            this.user.setInterFace(UserInterface.TL1);
        }
    }

    public String getId() {
        return this.id;
    }

    public int getPort() {
        return this.port;
    }

    public Socket getSocket() {
        return this.socket;
    }

    /**
     * Закрытие сессии
     */
    @Deprecated
    public void close() {
        setCancel();
        id = null;
    }

    // ************************************* WRITE   ***********************************

    public boolean isOutputShutdown() {
        // A missing socket counts as shut down, so writeString and writeMessages skip sessions
        // without a socket.
        return (getSocket() == null) || getSocket().isOutputShutdown();
    }

    /**
     * Запись сообщения в кокеретный сеанс (передает клиенту уже полностью сформированное сообшение)
     *
     * @param msg шаблон записываемого сообщения
     * @throws WrongSocketException ошибка при записи сообщения
     */
    public synchronized void writeMessage(Tl1Message msg) throws WrongSocketException {
        if (getSocket() == null) {
            LogWriter.tl1.error("socket is null! can't write message '%s' to session '%s'", msg, getId());
            return;
        }
        if (msg == null) {
            LogWriter.tl1.error("msg is null! can't write message to session '%s'", getId());
            return;
        }

        writeString(msg.getText());
    }

    /**
     * вывод сообщения в сессию (в сокет)
     * @param msg текст сообщения
     * @throws WrongSocketException ошибка при записи в сокет
     */
    private synchronized void writeString(String msg) throws WrongSocketException {
        if (!isOutputShutdown()) {
            try {
                // String.getBytes uses the platform default charset; flush after each message
                // sends it immediately.
                getSocket().getOutputStream().write(msg.getBytes());
                getSocket().getOutputStream().flush();
                LogWriter.tl1.debug("OK write message '%s' to session '%s'", msg, getId());
            } catch (Exception e) {
                LogWriter.tl1.error(Convert.concatObj("write to socket error. msg = ", msg, "; session id = ", getId()), e);
                // The original exception is wrapped, so callers such as
                // Tl1SessionManager.sendOntMessage can catch one checked type per session.
                throw new WrongSocketException(e, Msg.getDefMessage("tl1.session.error.write_msg", msg, getId()));
            }

        } else {
            LogWriter.tl1.error("socket output is shutdown! can't write message '%s' to session '%s'", msg, getId());
            // Writing to a shut-down output closes the whole socket and stops the session timer
            // instead of throwing.
            closeSocket();
        }
    }

    /** Закрываем сокет - эмулируем обрыв соединения.
     */
    public void closeSocket() {
        // The timer is stopped before the socket is closed; sessions created with TMOUT of 0 have
        // no timer and skip this.
        if (sessionTimer != null) {
            LogWriter.tl1.info("sessionTimer.stop on close socket for '%s'", this.toLogString());
            sessionTimer.stop();
        }
        CommonTools.closeSocket(getSocket());
    }

    /**
     * Пишет несколько сообщений в сессию.
     *
     * @param msgList - коллекция сообщений (Tl1Message)
     * @throws WrongSocketException ошибка при записи сообщения
     */
    public void writeMessages(Collection<Tl1Message> msgList) throws
            WrongSocketException {
        if (msgList == null) {
            return;
        }

        // Output state is checked once before the loop; an exception from any message leaves the
        // remaining messages unwritten.
        if (!isOutputShutdown()) {
            for (Tl1Message msg : msgList) {
                writeMessage(msg);
            }
        }
    }


    // ------------------------------------------- таймер --------------------------------------

    /**
     * Перезапуск таймера сессии.
     * Если сессии не имеет таймера - ничего не делаем
     */
    public void restartSessionTimer(RestartTimerCause cause) {
        // Sessions without a timer ignore every restart cause, so callers need no null check.
        if (dontUseSessionTimer) {
            return;
        }

        sessionTimer.rrestart(cause);
    }

    public SessionTimerListener getSessionTimerAction() {
        return sessionTimerAction;
    }

    public Tl1Timer getSessionTimer() {
        return sessionTimer;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastHost() {
        return lastHost;
    }

    /**
     * The field is volatile and the accessors are also synchronized, so readers on other threads
     * see the latest value set here or by setCancel.
     */
    public synchronized boolean isEnableOntNotice() {
        return enableOntNotice;
    }

    public synchronized void setEnableOntNotice(boolean enableOntNotice) {
        this.enableOntNotice = enableOntNotice;
    }

    public Set<EventPriority> getNotificationSeverity() {
        return notificationSeverity;
    }
}
