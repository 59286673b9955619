package org.cyberix.ems.web.server.session;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.locks.ReentrantLock;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.AlertTabConstraint;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.AlertGuiStatistic;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.change.GuiNeeded;
import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.math.MapSizer;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.session.LockObjInfo;
import org.cyberix.ems.web.common.session.UserSessionInfo;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;

/**
 * Информация о сессии пользователя
 * независимо от ее типа = REST или GUI
 */
public class UserSessionEntry implements Serializable {

    /**
     * Синхронизатор для работы с сессией
     *
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Список блокированных сущностей
     */
    private final ConcurrentSkipListMap<Integer, LockObjInfo> lockedObjects = new ConcurrentSkipListMap<>();

    /**
     * Очередь отложенных сообщений
     * Используется только для GUI-сессий
     */
    private final ConcurrentLinkedQueue<AlertCyberix> alertQueue;
    /**
     * Source of the session
     */
    private final EmsSessionType origin;

    /**
     * Задаем дефолтные значения полей
     */
    /**
     * Имя пользователя
     */
    private String userName = "unknown";

    /**
     * IP-адрес
     */
    private String host = null;

    /**
     * Time of last user activity
     */
    private Date userLastActivity;
    /**
     * Дата последней активности пользователя по сессии
     */
    private Date lastActivity;
    /**
     * Action-info of last activity
     */
    private String lastAction;

    /**
     * Set once in the constructor; printSession and getInfoObj measure uptime from it.
     */
    private Date startActivity;

    /**
     * Идентификатор сессии
     */
    private String sessionId = null;

    /**
     * Описатель пользователя
     */
    private User user = null;
    /**
     * Flag for system session
     */
    private boolean system;

    /**
     * Session status
     */
    private UserSessionStatus status;

    /**
     * Counters for response
     */
    private MapSizer responseSizer = new MapSizer();

    /**
     * Counters for queue
     */
    private MapSizer queueSizer = new MapSizer();

    /**
     * Tab list of the user
     */
    private AlertTabConstraint userTabs;

    private AlertGuiStatistic alertGuiStatistic = null;

    /*
     Конструктор
     */
    public UserSessionEntry(final String login, final String host,
            final String sessionId, final User u,
            final EmsSessionType origin) {
        //задаем установленные значения
        this.userName = login;
        this.host = host;
        this.sessionId = sessionId;
        this.user = u;
        // All three activity times start at construction, so every timeout is first counted from
        // creation.
        this.startActivity = Calendar.getInstance().getTime();
        // CREATED selects Par.V2_SERVER_PING_TIMEOUT_SEC_FOR_CREATED_SESSION and blocks alert
        // queuing until setStatus moves the session to WORK.
        this.status = UserSessionStatus.CREATED;
        this.origin = origin;
        //задаем начальное значение даты активности
        this.lastActivity = Calendar.getInstance().getTime();
        this.userLastActivity = new Date();
        this.alertQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * Получить представление объекта в виде строки
     *
     * @return описатель объекта в виде строки
     */
    @Override
    public String toString() {

        StringBuilder result = new StringBuilder(256);

        result.append("[ UserSessionEntry: ");

        result.append("userName = ").append(getUserName())
                .append("; userHost = ").append(getHost())
                .append("; sessionId = ").append(getSessionId())
                .append("; system = ").append(isSystem())
                .append("; lastActivity = ").append(getLastActivity());

        //Признаки: время истекло ? - сессию нужно удалять
        result.append("; date Expired = ");
        // Each check below reads the clock again and logs when it finds expiry, so printing an
        // expired entry also writes those lines. getUserEntry() must be non-null here.
        final boolean dataExpired = isDataExpired();
        result.append(dataExpired);
        result.append("; timeout ping Expired = ");
        final boolean timeoutPingExpired = isTimeoutPingExpired();
        result.append(timeoutPingExpired);
        result.append("; timeout UserInactivity Expired = ");
        final boolean timeoutUserInactivityExpired = isTimeoutUserInactivityExpired();
        result.append(timeoutUserInactivityExpired);

        result.append("; summary Expired = ").append(timeoutPingExpired || dataExpired || timeoutUserInactivityExpired)
                .append("; origin = ").append(origin.getName())
                .append("; status = ").append(status)
                .append("; alert.queue.size = ").append(getAlertQueueSize())
                .append("; user = ").append(getUserEntry().getInfo())
                .append(" ]");

        return result.toString();
    }

    /**
     * Истекло ли время последней активности по соединению ?
     *
     * @return true если сессия просрочена
     */
    boolean isTimeoutPingExpired() {
        //Если пользователь-сессия - NBI или системная
        if (getUserEntry().getRole().getName().equals("Northbound") || isSystem()) {
            // NBI - неограниченный таймаут, будем только в явную убивать ее
            return false;
        } else {
            // V2 - неограниченный таймаут заменяем на небольшой, фиксированный
            final int inactivityTimeSec
                    = getTimeoutForStatus();

            // The deadline is lastActivity plus the status timeout. Last activity at 12:00:00 with
            // 60 s expires at any moment after 12:01:00. This clock is moved by
            // setLastActivityNow, not by user actions.
            final Calendar last = Calendar.getInstance();
            last.setTime(getLastActivity());
            last.add(Calendar.SECOND, inactivityTimeSec);
            final Calendar current = Calendar.getInstance();

            if (current.after(last)) {
                LogWriter.l.debug("Ping timeout expired: session"
                        + " = %s; getLastUserActivity = %s;"
                        + " created last time = %s; current = %s;"
                        + " inactivityTimeSec = %d; delta (current-last), msec = %d;"
                        + " lastAction = %s; socket status = %s;"
                        + " Par.V2_SERVER_PING_TIMEOUT_SEC_FOR_CREATED_SESSION"
                        + " = %d; Par.V2_SERVER_PING_TIMEOUT_SEC = %d",
                        getSessionId(),
                        getLastActivity(),
                        last.getTime(),
                        current.getTime(),
                        inactivityTimeSec,
                        current.getTimeInMillis() - last.getTimeInMillis(),
                        getLastAction(),
                        getStatus(),
                        Par.V2_SERVER_PING_TIMEOUT_SEC_FOR_CREATED_SESSION,
                        Par.V2_SERVER_PING_TIMEOUT_SEC);

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Timeout for actual status of the session
     *
     * @return timeout, sec
     */
    int getTimeoutForStatus() {
        // A null status throws NullPointerException at this switch.
        switch (getStatus()) {
            case CREATED:
                return Par.V2_SERVER_PING_TIMEOUT_SEC_FOR_CREATED_SESSION;
            case WORK:
                return Par.V2_SERVER_PING_TIMEOUT_SEC;
        }
        // Reached only by a status other than CREATED and WORK.
        return Par.V2_SERVER_PING_TIMEOUT_SEC;
    }

    /**
     * Неактивность пользователя более допустимого времени ?
     *
     * @return true если неактивность была проявлена
     */
    boolean isTimeoutUserInactivityExpired() {
        //берем допустимое время неактивности пользователя из его роли
        final int inactivityTimeSec
                = getUserEntry().getRole().getInactivityTimeSec();
        // Zero or any negative value from the role means no limit.
        if (inactivityTimeSec <= 0) {
            //-1 = неограничено
            //ничего не проверяем и выходим с признаком отсутствия просроченности
            return false;
        }
        //получаем момент от последнего действия пользователя
        final Calendar last = Calendar.getInstance();
        // Measured from setUserLastActivityNow, independent of the ping clock kept in
        // lastActivity.
        last.setTime(getUserLastActivity());
        //добавляем к нему интервал в секундах
        last.add(Calendar.SECOND, inactivityTimeSec);
        //проверяем - текущая дата уже после даты окончания?
        final Calendar current = Calendar.getInstance();
        if (current.after(last)) {
            //информируем о просроченности сессии / неактивности пользователя
            LogWriter.l.error("User inactivity expired: session"
                    + " = %s; getUserLastActivity = %s;"
                    + " created last = %s; current = %s;"
                    + " inactivityTimeSec = %d",
                    getSessionId(),
                    getUserLastActivity(),
                    last,
                    current,
                    inactivityTimeSec);

            //есть просроченность
            return true;
        }
        //есть еще время для работы
        return false;
    }

    /**
     * Истекло ли время действия пользователя (время "tillDate") ?
     *
     * @return true если время истекло
     */
    boolean isDataExpired() {
        //время действия у системных пользователей не проверяем
        if (isSystem()) {
            // Only system sessions are exempt; Northbound sessions are still bound by the user's
            // expire date.
            return false;
        }

        //получаем дату окончания действия пользователя
        Date expireDate = getUserEntry().getExpireDate();
        Date now = new Date();
        //проверяем
        final boolean expired = now.after(expireDate);
        //если нужно - выводим сообщение и возвращаем отметку о просроченности
        if (expired) {
            //информируем о просроченности пользователя
            LogWriter.l.error("User finished date expired: session"
                    + " = %s; expireDate = %s; current = %s",
                    getSessionId(),
                    expireDate,
                    now);
        }
        return expired;
    }

    /**
     * Истекло ли время действия сессии ?
     *
     * @return true если время истекло
     */
    public boolean isExpired() {
        // Short-circuits in this order, so only the first true check runs and writes its log line.
        return isTimeoutPingExpired()
                || isDataExpired()
                || isTimeoutUserInactivityExpired();
    }

    /**
     * Добавить alert в очередь к пользователю (только для GUI)
     *
     * @param alert уведомление
     * @return - -1 - если не удалось добавить, 0 - добавлен (в очереди много,
     * но места еще достаточно), >0 удалено ровно
     */
    int addAlertIntoQueue(final AlertCyberix alert) {
        // -1 covers null alerts, sessions still CREATED, alerts filtered out by a GUI checker, and
        // failures while queuing.
        int result = -1;

        if (alert == null) {
            return result;
        }

        if (status == UserSessionStatus.CREATED) {
            //still not initialized
            return result;
        }

        //Проверка необходимости показать "изменение состояния итема"
        if (isGui()
                && alert.getSubcode() != null
                && alert.getAlertType() == AlertType.SYSTEM
                && alert.getCode().equals("change_device")) {

            // Alerts of this code and type are cast to ChangeAlert outside the try, so any other
            // class throws ClassCastException to the caller.
            if (!checkGuiNeeded((ChangeAlert) alert)) {
                // A filtered alert is still counted, with its size in the third argument where
                // queued alerts use the second.
                getQueueSizer().inc(alert.getCounterLabel(), 0, CommonTools.sizeOfObject(alert));
                return result;
            }

        }

        try {

            //размер очереди 
            int ic = alertQueue.size();

            // Trimming starts only above the limit and polls the oldest alerts first. With 150
            // queued, 100 are removed; with 60 queued and a limit below 60, 30 are removed. The
            // return value is that count.
            if (ic > Par.MAX_GUI_QUEUE_ALERT_SIZE) {
                //сколько хотим удалить
                if (ic > 100) {
                    result = 100;
                } else {
                    result = ic / 2;
                }
                LogWriter.l.debug("[ALERT] alert queue is full (%d). Delete %d alerts.", ic, result);

                for (int i = 0; i < result; i++) {
                    alertQueue.poll();
                }

            } else {
                // Below the limit nothing is removed. In both branches a clone is queued, not the
                // caller's instance.
                result = 0;
            }

            //всегда добавляем
            alertQueue.add(alert.clone());
            // Update queue statistic
            getQueueSizer().inc(alert.getCounterLabel(), CommonTools.sizeOfObject(alert), 0);

        } catch (Exception ex) {
            // On failure the alert is not queued, but alerts already polled by the trim stay
            // removed.
            LogWriter.l.error("[Alert Queue] Added alert error (alert dropped) to gui-queue"
                    + " for session '" + sessionId + "'."
                    + " Queue size = " + alertQueue.size()
                    + "; user entry = " + this
                    + "; alert = " + alert.getSimpleInfo(), ex);

            //drop alert
            result = -1;
        }
        return result;
    }

    /**
     * Проверка необходимости показать "изменение состояния итема"
     *
     * @param alert извещение
     * @return true - нужно, false - отложен для проверки
     */
    private boolean checkGuiNeeded(final ChangeAlert alert) {
        boolean result = true;

        //получаем имплементацию исполнителя
        IGuiAlertChecker checker = (IGuiAlertChecker) (UserSessionManager.getInstance().getGuiAlertCheckerList()).get(alert.getSubcode());

        // With no registered checker for the subcode, the alert is shown.
        if (checker == null) {
            //в реестре нет исполнителя - он должен был быть
            return true;
        }

        if (checker != null) {

            AlertTabConstraint userTabs = getUserTabs();

            // getUserTabs may be null after clearUserTabs; the checker receives it as is.
            GuiNeeded guiNeeded = checker.checkGuiNeeded(alert, userTabs);

            switch (guiNeeded) {
                case NONE:
                    // Only NONE suppresses the alert; YES and any other value show it.
                    result = false;
                    break;
                case YES:
                    //выводим всегда
                    result = true;
                    break;
                default:
                    //да да - выводим как неизвестно
                    //наверное такого не может быть
                    result = true;
            }
        }

        return result;

    }

    /**
     * Получение из сессии списка отложенных уведомлений
     *
     */
    void getAllAlertsFromQueue(LinkedList<AlertCyberix> list) {
        try {
            // The cap counts entries already in the list. A list holding 30 receives at most 70
            // more; one holding 100 or more receives none.
            final int maxSize = 100;

            //вынимаем, пока в списке не более maxSize
            while (list.size() < maxSize) {

                // Polling removes the alert from the session queue, so each alert is handed out
                // once.
                final AlertCyberix alert = alertQueue.poll();

                if (alert == null) {
                    //в очереди уже нет
                    return;
                } else {
                    list.add(alert);
                }
            }
        } catch (Exception ex) {
            LogWriter.l.error("Error getting alert list from Session '" + sessionId + "'.", ex);
        }
    }

    /**
     * Установить дату последней активности пользователя
     *
     * @param action action
     */
    void setLastActivityNow(final String action) {
        lastActivity = new Date();
        lastAction = action;
    }

    /**
     * Вернуть краткую информацию о пользователе
     *
     * @return Инфо
     */
    String getUserInfo() {
        return Convert.concatObj(getUserName(),
                '@',
                getHost());
    }

    /**
     * Вернуть дату последней активности
     *
     * @return дата
     */
    Date getLastActivity() {
        return lastActivity;
    }

    /**
     * Start date of the session
     *
     * @return дата
     */
    Date getStartActivity() {
        return startActivity;
    }

    /**
     * Вернуть имя пользователя
     *
     * @return имя
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Установить имя пользователя
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Вернуть адрес пользователя
     *
     * @return адрес
     */
    public String getHost() {
        return host;
    }

    /**
     * Установить адрес пользователя
     *
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Вернуть идентификатор сессии
     *
     * @return идентификатор
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Задать идентификатор сессии
     *
     * @param sessionId
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Получить список блокированных объектов
     *
     * @return результат
     */
    Collection<LockObjInfo> getLockList() {
        // Snapshot copy: later lock changes do not affect the returned collection, unlike
        // getLockMap, which exposes the live map.
        final Collection<LockObjInfo> result
                = new ArrayList<>(lockedObjects.size());
        result.addAll(lockedObjects.values());

        return result;
    }

    /**
     * Получить объект блокировки объекта с заданным id
     *
     * @param id идентификатор блокированного объекта
     * @return объект блокировки или null
     */
    public LockObjInfo getLockObjInfo(final int id) {
        // Null when the id is not locked by this session.
        return lockedObjects.getOrDefault(id, null);
    }

    /**
     * Получить мап блокированных объектов id->инфо
     *
     * @return мап
     */
    ConcurrentSkipListMap<Integer, LockObjInfo> getLockMap() {
        return lockedObjects;
    }

    /**
     * Добавить блокированный объект в мап
     *
     * @param id идентификатор объекта
     * @param action произведенное действие над объектом
     */
    void addObjectToLockList(final int id, String action) {
        //Системные сессии не просрочиваются
        if (!isSystem() && isExpired()) {
            // isExpired does not exempt system sessions from the role inactivity check, so the
            // isSystem test is what keeps them able to lock. An expired session's request is only
            // logged; nothing is thrown.
            LogWriter.l.error("Can't lock object by expired session '%s'",
                    getSessionId());
            return;
        }
        // A second lock on the same id replaces the previous LockObjInfo.
        lockedObjects.put(id, new LockObjInfo(id, action));
    }

    /**
     * Удалить блокированный объект из мапа
     *
     * @param id идентификатор объекта
     * @return удаленный объект блокировки или null
     */
    LockObjInfo deleteObjectFromLockList(final int id) {
        return lockedObjects.remove(id);
    }

    /**
     * Удалить все блокированные объекты из мапа
     *
     */
    void deleteAllObjectFromLockList() {
        lockedObjects.clear();
    }

    /**
     * Проверить объект на блокировку в мапе
     *
     * @param id идентификатор объекта
     * @return true - объект блокирован, false - свободен
     */
    boolean checkObjectInLockList(final int id) {
        //Системные сессии не просрочиваются
        if (!isSystem() && isExpired()) {
            // For an expired session an id is reported as not locked even when it is in the map.
            LogWriter.l.error("Can't lock object by expired session '%s'",
                    getSessionId());
            return false;
        }
        return lockedObjects.containsKey(id);
    }

    /**
     * @return the userEntry
     */
    public User getUserEntry() {
        return user;
    }

    /**
     * @return the userLastActivity
     */
    private Date getUserLastActivity() {
        return userLastActivity;
    }

    /**
     * Update user last activity date
     */
    void setUserLastActivityNow() {
        this.userLastActivity = new Date();
    }

    /**
     * @return the system
     */
    public boolean isSystem() {
        return system;
    }

    /**
     * @param system the system to set
     */
    public void setSystem(boolean system) {
        this.system = system;
    }

    /**
     * Get queue size
     *
     * @return size
     */
    public int getAlertQueueSize() {
        return alertQueue.size();

    }

    /**
     * Оценка размера очереди
     *
     * @return размер
     */
    String getAlertQueueSizeB() {
        return CommonTools.sizeOfObjectB(alertQueue);
    }

    /**
     * @return the status
     */
    public UserSessionStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(UserSessionStatus status) {
        this.status = status;
    }

    /**
     * source of the session
     *
     * @return source
     */
    public EmsSessionType getOrigin() {
        return origin;
    }

    public boolean isGui() {
        // Only GUI_USERS sessions count as GUI, and the change_device filtering in
        // addAlertIntoQueue applies only to them.
        return getOrigin() == EmsSessionType.GUI_USERS;
    }

    /**
     * @return the lastAction
     */
    private String getLastAction() {
        return lastAction;
    }

    /**
     * Print simple user session info
     *
     * @param engOnly true - вывод в виде тегов без локализованных сообщений
     */
    String printSession(boolean engOnly) {
        // Requires a non-null user and role, unlike getInfoObj, which tolerates a null role.
        String username = user.getName();
        String role = user.getRole().getName();
        String sessionstarttime = Convert.getDateAsStr(startActivity, "dd-MM-yyyy HH:mm");
        String lastuseractivitytime = Convert.getDateAsStr(userLastActivity, "dd-MM-yyyy HH:mm");
        // Uptime is in whole seconds, truncated: 90500 ms gives 90.
        String useruptime = Convert.secondsToStr(BigDecimal.valueOf((System.currentTimeMillis() - startActivity.getTime()) / 1000));
        if (engOnly) {
            StringBuilder sb = new StringBuilder(1000);
            sb.append("\n\t<username>").append(username).append("</username>\n");
            sb.append("\t<role>").append(role).append("</role>\n");
            sb.append("\t<host>").append(host).append("</host>\n");
            sb.append("\t<sessiontype>").append(origin.getName()).append("</sessiontype>\n");
            sb.append("\t<sessionstarttime>").append(sessionstarttime).append("</sessionstarttime>\n");
            sb.append("\t<lastuseractivitytime>").append(lastuseractivitytime).append("</lastuseractivitytime>\n");
            sb.append("\t<useruptime>").append(useruptime).append("</useruptime>\n");
            return sb.toString();
        } else {
            return Convert.concatObj(username, ":", role, "@", host,
                    " (", origin.getName(), "), \t",
                    Msg.getMessage("system.gui.dialog.apmadmin.sessstart"),
                    ": ", sessionstarttime, "\n   ",
                    Msg.getMessage("system.gui.dialog.apmadmin.userlastactivity"),
                    ": ", lastuseractivitytime, "\t",
                    Msg.getMessage("system.gui.dialog.apmadmin.userworktime"),
                    ": ", useruptime);
        }
    }

    /**
     * Get info about session
     *
     * @return информация о сессии
     */
    UserSessionInfo getInfoObj() {
        final Role role = user.getRole();
        final UserSessionInfo result = new UserSessionInfo();
        result.setUserName(user.getName());
        // A missing role yields an empty role name.
        result.setRoleName(role != null ? role.getName() : "");
        result.setSession(getSessionId());
        result.setHost(getHost());
        result.setOrigin(getOrigin());
        result.setStartActivity(getStartActivity());
        return result;
    }

    /**
     * Удалить ограничения на составление вкладок
     */
    void clearUserTabs() {
        this.userTabs = null;
    }

    /**
     * Получить ограничения на составление вкладок графического интерфейса
     *
     * @return the userTabs
     */
    private AlertTabConstraint getUserTabs() {
        return userTabs;
    }

    /**
     * Установить набор вкладок для фильтрации алертов
     *
     * @param userTabs the userTabs to set
     */
    void setUserTabs(AlertTabConstraint userTabs) {
        this.userTabs = userTabs;
    }

    /**
     * Add statistics of alerts
     *
     * @param alertGuiStatistic
     */
    void addAlertGuiStat(AlertGuiStatistic alertGuiStatistic) {
        this.alertGuiStatistic = alertGuiStatistic;
    }

    /**
     * get statistics of alerts
     *
     * @return the alertGuiStatistic
     */
    public AlertGuiStatistic getAlertGuiStatistic() {
        return alertGuiStatistic;
    }

    /**
     * This class never acquires the lock itself; it is only exposed to callers.
     */
    public ReentrantLock getLock() {
        return lock;
    }

    public MapSizer getResponseSizer() {
        return responseSizer;
    }

    public MapSizer getQueueSizer() {
        return queueSizer;
    }

}
