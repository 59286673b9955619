/*
 * Holds one parsed TL1 input command whose parts (command, tid, aid, ctag, general block and data)
 * are filled in through setters after construction. The constructor fixes a retry budget and an
 * expiry deadline, taken from the TL1 configuration when one is given and otherwise set to 1 retry
 * and 180 seconds. Callers then use performRetry to count the budget down and isMessageExpired to
 * check the deadline, and so decide whether to resend the message or give it up. The inner Command
 * holds the command code and renders it together with its optional attributes.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import java.util.Calendar;

import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Класс, представляющий собой входную TL1 команду.
 */
public class Tl1InputMessage extends Tl1Message {

    /**
     * Starts as a Command that wraps null, so getCommand never returns null even before setCommand
     * is called; only the code inside it is null.
     */
    private Command command = new Command(null);

    private String tid = null; // Target IDentificator

    private String aid = null; // Access IDentifier

    private String ctag = null; // Correlation TAG (идентификатор сообщения)

    private String generalBlock = null; // GB

    private String data = null;

    // Полный IP адрес машины, с которой было отправлено сообщение
    private String ip;

    /**
     * False unless setReverse changes it; toString reports it alongside the retry count.
     */
    private boolean reverse;

    // Количество оставшихся процессов посылки повторных попыток
    private int retries;

    // Конечная дата выполнения сообщения
    private Calendar messageExpires;

    // Исходное исключение, которое было сгенерировано ранее.
    private Exception originalException = null;

    // Исходное сообщение.
    private String originalFullString;

    /**
     * Конструктор
     * 
     * @param config Конфигурация TL1-протокола
     * @param original Исходное сообщение
     */
    public Tl1InputMessage(Tl1Config config, String original) {
        super();
        originalFullString = original;
        // The deadline is the creation time plus a number of seconds, e.g. a message created at
        // time T with getMaxCommandTime() = 60 expires at T + 60 s.
        messageExpires = Calendar.getInstance();
        if (config != null) {
            retries = config.getRetriesCount();
            messageExpires.add(Calendar.SECOND, config.getMaxCommandTime());
        }
        else {
            // Without a configuration one attempt is allowed, so performRetry returns false at
            // once, and the message expires 180 seconds after creation.
            retries = 1;
            messageExpires.add(Calendar.SECOND, 180);
        }
        reverse = false;
        ip = null;
    }

    public String toString() {
        StringBuilder result = new StringBuilder(128);
        result.append("[ Tl1InputMessage: ");
        result.append("command = ").append(command);
        result.append("; tid = ").append(tid);
        // The sender's IP, when known, is printed in parentheses right after tid.
        if (getIp() != null) {
            result.append(" (").append(getIp()).append(")");
        }
        result.append("; aid = ").append(aid);
        result.append("; ctag = ").append(ctag);
        result.append("; generalBlock = ").append(generalBlock);
        result.append("; data = ").append(data);
        result.append("; reverse = ").append(isReverse()).append("; retries = ").append(getRetries());
        result.append("; messageExpires = ");

        if (messageExpires != null) {
            result.append(Convert.getEuroDateTime(messageExpires.getTime()));
        }
        else {
            result.append("null");
        }

        result.append("; isMessageExpired = ").append(isMessageExpired());
        result.append("; originalException = ").append(getOriginalException());
        result.append("; originalFullString = ").append(getOriginalFullString());
        // The base text starts with "; host = ", so it continues the semicolon-separated list
        // before the closing bracket.
        result.append(super.toString());
        result.append(" ]");
        return result.toString();
    }

    @Override
    public String getText() {
        // Входное сообщение не возвращает отформатированный текст
        return null;
    }

    public Command getCommand() {
        return command;
    }

    /**
     * Each call replaces the whole Command object with a new wrapper around the raw string.
     */
    public void setCommand(String command) {
        this.command = new Command(command);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * An empty tid counts as absent, the same as null.
     */
    public boolean hasTid() {
        return tid != null && tid.length() > 0;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCtag() {
        return ctag;
    }

    public void setCtag(String ctag) {
        this.ctag = ctag;
    }

    public String getGeneralBlock() {
        return generalBlock;
    }

    public void setGeneralBlock(String generalBlock) {
        this.generalBlock = generalBlock;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * Decrements only while more than one attempt remains, so retries never drops below 1. With
     * retries = 3 the calls return true (2 left), true (1 left), and then false. A budget of 1 or
     * less from the configuration means false on the first call.
     */
    public boolean performRetry() {
        if (retries > 1) {
            retries--;
            return true;
        }
        return false;
    }

    /**
     * Выполняет проверку того, что обработка сообщения невозможна.
     * @return Признак того, что обработка сообщения невозможна в связи с истечением времени
     */
    public boolean isMessageExpired() {
        // Calendar.after is strict, so at the exact deadline instant the message still counts as
        // live.
        Calendar calendar = Calendar.getInstance();
        return calendar.after(messageExpires);
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public Exception getOriginalException() {
        return originalException;
    }

    public void setOriginalException(Exception originalException) {
        this.originalException = originalException;
    }

    public String getOriginalFullString() {
        return originalFullString;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Класс, представляющий собой TL1-команду.
     */
    public class Command {

        private String command;

        private String atr1;

        private String atr2;

        /**
         * Only the code is set here; atr1 and atr2 stay null.
         */
        public Command(String cmd) {
            this.command = cmd;
        }

        /**
         * Appends the code, then "-atr1" and "-atr2" for whichever are non-null, e.g. code "RTRV"
         * with atr1 "ALM" and no atr2 gives "RTRV-ALM". A null code is rendered as "null".
         */
        public String toString() {
            StringBuilder result = new StringBuilder(32);
            result.append(getCode());
            String str = getAtr1();
            if (str != null) {
                result.append('-').append(str);
            }
            str = getAtr2();
            if (str != null) {
                result.append('-').append(str);
            }
            return result.toString();
        }

        public String getCode() {
            return command;
        }

        public String getAtr1() {
            return atr1;
        }

        public String getAtr2() {
            return atr2;
        }
    }
}
