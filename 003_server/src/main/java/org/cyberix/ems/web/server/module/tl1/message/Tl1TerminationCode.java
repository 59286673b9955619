package org.cyberix.ems.web.server.module.tl1.message;

/**
 * Интерфейс, описывающий терминаторы TL1-последовательностей.
 */
public interface Tl1TerminationCode {

    /**
     * Терминатор неконечного сообщения.
     */
    String MORE_TO_COME = ">";

    /**
     * Терминатор конечного сообщения.
     */
    String END = ";";
}
