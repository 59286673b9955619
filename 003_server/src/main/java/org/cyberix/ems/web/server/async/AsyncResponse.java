/*
 * Carries one message from an asynchronous process to its manager: a result object, a status with
 * text, a progress value, an error or a finish mark. Each constructor sets only the fields of its
 * case, so unset fields keep their defaults (null, -1 or false). The noStep and updateChangeDate
 * flags can be set after construction. isFailed classifies the response from the status's action.
 */
package org.cyberix.ems.web.server.async;

import java.util.Date;

import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.async.ProcessStatusAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Класс для хранения результата работы, процесса или его статуса
 *
 */
@SuppressWarnings("UnusedVariable")
public class AsyncResponse<R> {
    /**
     * Status of this response; every constructor sets it, but setType can change it and isFailed
     * reads it.
     */
    private ProcessStatus type;
    /** Передаваемый объект */
    private R object;
    /** Признак не обновления индикаторной строки */
    private boolean noStep = false;

    /** Текст сообщения */
    private String msg;
    /**
     * Time of stopping; set by the no-argument constructor to now, or passed explicitly, otherwise
     * null.
     */
    private Date stopDate;

    /**
     * -1 means no progress value was given; only the progress constructor or setProgress change
     * it.
     */
    private int progress = -1;
    private boolean updateChangeDate = false;
    /**
     * Error carried by the response, null unless an exception-taking constructor was used.
     */
    private CyberixException ex;

    /**
     * Ответ с передаваемым объектом
     */
    public AsyncResponse(R object) {
        this.object = object;
        this.type = ProcessStatus.RESPONSE;
    }

    /**
     * Finish response: status FINISHED, a localized finish message and the current time as stop
     * date.
     */
    public AsyncResponse() {
        this.msg = Msg.getMessage("system.server.string.async.finished");
        this.stopDate = new Date();
        this.type = ProcessStatus.FINISHED;
    }

    public AsyncResponse(ProcessStatus type, CyberixException ex) {
        this.ex = ex;
        this.type = type;

    }

    public AsyncResponse(ProcessStatus type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Progress is the first parameter, which keeps this signature apart from the (type, msg) one.
     */
    public AsyncResponse(int progress, ProcessStatus type, String msg) {
        this.type = type;
        this.msg = msg;
        this.progress = progress;
    }

    public AsyncResponse(ProcessStatus type, String msg, Date stop) {
        this.type = type;
        this.msg = msg;
        this.stopDate = stop;
    }

    /**
     * Message is built from all given values by Convert.concatObj. Java picks non-varargs
     * overloads first, so (type, "text") goes to the String constructor and (type, "text", ex) to
     * the exception one, not here.
     */
    public AsyncResponse(ProcessStatus type, Object... msgs) {
        this.type = type;
        this.msg = Convert.concatObj(msgs);
    }

    public AsyncResponse(ProcessStatus type, String msg, CyberixException ex) {
        this.ex = ex;
        this.type = type;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Goes through the getters, so nulls print as the text null and progress prints -1 when
        // unset.
        StringBuilder sb = new StringBuilder(128);
        sb.append("[ AsyncResponse : ");
        sb.append("type = ");
        sb.append(this.getType());
        sb.append("; progress = ");
        sb.append(this.getProgress());

        sb.append("; stopDate = ");
        sb.append(this.getStopDate());
        sb.append("; updateChangeDate = ");
        sb.append(this.isUpdateChangeDate());

        sb.append("; ex = ");
        sb.append(this.getException());
        sb.append("; object = ");
        sb.append(this.getObject());
        sb.append("; msg = ");
        sb.append(this.getMsg());
        sb.append("; noStep = ");
        sb.append(this.isNoStep());

        sb.append(" ]");
        return sb.toString();
    }


    public ProcessStatus getType() {
        return this.type;
    }

    public void setType(ProcessStatus type) {
        this.type = type;
    }

    public R getObject() {
        return object;
    }

    public String getMsg() {
        return this.msg;
    }

    public Date getStopDate() {
        return this.stopDate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public CyberixException getException() {
        return ex;
    }

    public boolean isUpdateChangeDate() {
        return updateChangeDate;
    }

    public void setUpdateChangeDate(boolean updateChangeDate) {
        this.updateChangeDate = updateChangeDate;
    }

    public boolean isNoStep() {
        return noStep;
    }

    /**
     * Returns this so the flag can be set in the same expression as construction.
     */
    public AsyncResponse<R> noStep() {
        this.noStep = true;
        return this;
    }

    public boolean isFailed() {
        // Failed only when the action equals ProcessStatusAction.failed. A null status or a status
        // without an action also counts as failed. For example, a response built with a null type
        // makes isFailed return true.
        if(type != null && type.getAction() != null) {
            return type.getAction().equals(ProcessStatusAction.failed);
        }
        return true;
    }

    /**
     * Перечень типов возвращаемый информации диалога
     */
    public static enum Type {
        /** Завершение, сработала прогрессбара */
        FINISH,
        /** Получен ответ от системы, результат работы */
        RESPONSE,
        /** Произошла ошибка, вывод сообщения лог файл */
        FATAL_ERROR,
        /** Произошла ошибка, вывод сообщения в alert на клиенте */
        LOCALE_ERROR,
        /** Процесс был отменен или прерван */
        CANCEL,
        /** Выводит сообщение в лог файл */
        WARN
    }


}
