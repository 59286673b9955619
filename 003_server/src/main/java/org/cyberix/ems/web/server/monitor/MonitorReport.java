package org.cyberix.ems.web.server.monitor;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Отчет о проведенной проверке.
 */
public class MonitorReport {
    /**
     * Имя монитора.
     */
    private String name;

    /**
     * Тип результата проверки.
     */
    private Type   type;
    /**
     * Текст результата проверки.
     */
    private StringBuilder   msg;
    /**
     * Возникшее в ходе мониторинга исключение.
     */
    private Throwable       throwable;

    /**
     * Every report starts with the shared monitor logger; setLogger can replace it for a single
     * report.
     */
    private Logger logger = LogWriter.monitor;

    /**
     * Допустимые значения поля STATUS.
     */
    public static enum Type {
        /**
         * Всё ок.
         */
        OK,
        /**
         * Имеется ошибка.
         */
        ERROR,
        /**
         * Бэкап состояния EMS для последующего восстановления этого состояния.
         */
        EMS_BACKUP,
    }
    
    /**
     * Конструктор.
     */
    public MonitorReport() {
        // The cast selects the three-argument constructor, so msg stays null and getMsg returns
        // "".
        this(Type.OK, (String) null, null);
    }
    
    /**
     * Конструктор.
     *     
     * @param msg Сообщение.
     */
    public MonitorReport(String msg) {
        this(Type.OK, msg, null);
    }
    
    /**
     * Конструктор.
     *
     * @param type Тип.
     * @param msg Сообщение.
     * @param throwable Возникшее исключение во время выполнения мониторинга.
     */
    public MonitorReport(Type type, String msg, Throwable throwable) {
        this.type      = type; 
        // A null message leaves the builder unset instead of holding the text "null".
        if (msg != null) { this.msg = new StringBuilder(msg); }
        this.throwable = throwable;
    }
    
    /**
     * Конструктор.
     *
     * @param type Тип.
     * @param msg Части сообщения.
     */
    public MonitorReport(Type type, Object... msg) {
        this.type      = type; 
        // Unlike the String constructor, this one always creates a builder, even when no parts are
        // given.
        this.msg       = new StringBuilder(Convert.concatObj(msg));
        this.throwable = null;
    }
    
    /**
     * Задает стутус ошибки.
     */
    public void setErrorStatus() {
        setType(Type.ERROR);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(128);
        result.append("MonitorReport [ type = "); 
        result.append(getType()); 
        result.append("; name = "); 
        result.append(getName()); 
        result.append("; msg = "); 
        result.append(getMsg());        
        result.append(" ]");
        return result.toString();
    }
    
    /**
     * Возвращает тип проверки.
     * 
     * @return Тип {@link Type#OK} - успешно проведенная проверка, 
     * {@link Type#ERROR} - во время проверки возникла ошибка. 
     */
    public Type getType() {
        return type;
    }
    
    /**
     * Задать тип проверки.
     * 
     * @param type Одно из предопределенных значений 
     * {@link Type#OK} - успешно проведенная проверка, 
     * {@link Type#ERROR} - во время проверки возникла ошибка.
     */
    public void setType(Type type) {
        this.type = type;
    }
    
    /**
     * Проверяет, что тип поля проверки успешно проведена.
     * 
     * @return {@code true} - проверка прошла без ошибок, иначе {@code false}
     */
    public boolean isOk() {
        // Depends only on type. A report can be OK and still carry a throwable.
        return Type.OK.equals(type);
    }
    
    /**
     * Возвращает дополнительное сообщение.
     * 
     * @return Сообщение.
     */
    public String getMsg() {
        // A missing message reads as an empty string, so toString never prints "null" for msg.
        return (msg == null) ? "" : msg.toString(); 
    }
    
    /**
     * Задает дополнительное сообщение.
     * 
     * @param msg Сообщение.
     */
    public void setMsg(String msg) {
        if (msg != null) { this.msg = new StringBuilder(msg); }
        else { this.msg = null; }
    }
    
    /**
     * Добавляет дополнительное сообщение.
     * 
     * @param msg Сообщение.
     */
    public void addMsg(String msg) {
        // A null part is dropped only while no text exists yet. Once a builder exists,
        // StringBuilder appends the word "null" after the newline.
        if (this.msg == null) { if (msg != null) { this.msg = new StringBuilder(msg); } }
        else { this.msg.append('\n'); this.msg.append(msg); }
    }

    /**
     * Добавляет дополнительное сообщение.
     * 
     * @param msg Сообщение.
     */
    public void addMsg(Object... msg) {
        // Parts are always joined and appended on their own line, with a newline only between
        // existing text and the new part.
        if (this.msg == null) { this.msg = new StringBuilder(Convert.concatObj(msg)); }
        else { this.msg.append('\n'); this.msg.append(Convert.concatObj(msg)); }
    }
    
    /**
     * Проверяет наличие ошибки.
     * 
     * @return {@code true} если проверка содержит ошибку, иначе {@code false}
     */
    public boolean hasError() {
        // Depends only on throwable, not on type. setErrorStatus does not make this true.
        return (throwable != null);
    }
    
    /**
     * Возвращает возникшее во время проверки исключение.
     * 
     * @return Возникшее исключение или {@code null}.
     */
    public Throwable getThrowable() {
        return throwable;
    }
    
    /**
     * Устанавливает исключение во время проверки.
     * 
     * @param throwable Возникшее исключение или {@code null}.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger log) {
        logger = log;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
