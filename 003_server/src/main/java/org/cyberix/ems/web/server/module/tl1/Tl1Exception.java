package org.cyberix.ems.web.server.module.tl1;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;

/**
 * Исключение TL1 
 */
public class Tl1Exception extends CyberixException {
    /**
     * Код ошибки
     */
    private Tl1ErrorCode tl1ErrorCode;
    /**
     * Сообщение об ошибке
     */
    private String errorMsg;
    
    /**
     * Конструктор исключения
     * @param errorCode
     */
    public Tl1Exception(Tl1ErrorCode errorCode) {
        // With no text, isErrorMsg() is false and no data line is added to the DENY response.
        this(errorCode, null);
    }

    /**
     * Конструктор исключения
     * @param errorCode
     * @param errorMsg
     */
    public Tl1Exception(Tl1ErrorCode errorCode, String errorMsg) {
        // The base message is always the fixed "tl1 error". The detail that is sent to the client
        // lives in errorMsg.
        super("tl1 error");
        this.tl1ErrorCode = errorCode;
        this.errorMsg = errorMsg;
        
    }

    /* --- Геттеры --- */
    
    public Tl1ErrorCode getTl1ErrorCode() {
        return tl1ErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
    
    /* --- Проверка наличия сообщения об ошибке --- */
    
    public boolean isErrorMsg() {
        // process() uses this to decide whether to append errorMsg to the response.
        return getErrorMsg() != null;
    }
}
