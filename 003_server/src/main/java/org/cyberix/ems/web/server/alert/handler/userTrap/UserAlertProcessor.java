/*
 * Base for one user trap rule, identified by a name that the rules parser uses as its table key.
 * The parser calls addParam for each setting tag and validate at the rule's end; handle then runs
 * for every alert, and getInfo supplies status text.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * 
 * ems
 * 
 * Определение пользовательского правила обработки ловушек
 * 
 * 
 */
public abstract class UserAlertProcessor {

    private String name;

    /**
     * Конструктор
     * 
     * @param name
     *            - уникальный идентификатор правила
     */
    protected UserAlertProcessor(String name) {
        this.name = name;
    }

    public abstract void addParam(String tagName, String value) throws Exception;

    public abstract void handle(AlertCyberix alert) throws CyberixException;

    public abstract void validate() throws CyberixException;

    public abstract String getInfo();

    public String getName() {
        return name;
    }

}
