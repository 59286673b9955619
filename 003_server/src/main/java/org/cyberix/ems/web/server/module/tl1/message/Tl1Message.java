package org.cyberix.ems.web.server.module.tl1.message;

import java.util.Date;

import org.cyberix.ems.web.common.tools.Convert;

/**
 * Абстрактный класс, реализующий методы, общие как для входных, так и для выходных TL1-сообщений.
 */
public abstract class Tl1Message {

    private Date date;

    // Терминатор по умолчанию - ";"
    private String terminator = ";";

    // Имя хоста, посылающего или получающего сообщение
    private String host;

    /**
     * Выдает форматированный текст сообщения.
     * @return Форматированный текст сообщения
     */
    public abstract String getText();

    /**
     * Begins with "; " because subclasses append this after their own fields.
     */
    public String toString() {
        StringBuilder result = new StringBuilder(128);
        result.append("; host = ").append(getHost());
        result.append("; terminator = '").append(getTerminator()).append("'");
        result.append("; date = ").append(Convert.getDateAsStr(getDate(), "yyyy-MM-dd HH:mm:ss"));
        return result.toString();
    }

    /**
     * Добавляет данные в сообщение.
     * Метод должен быть переопределен в дочерних классах
     * 
     * @param msg Добавляемые данные
     */
    public void addData(Object... msg) {
    }

    public String getTerminator() {
        return terminator;
    }

    public void setTerminator(String terminator) {
        this.terminator = terminator;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date timestamp) {
        this.date = timestamp;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
