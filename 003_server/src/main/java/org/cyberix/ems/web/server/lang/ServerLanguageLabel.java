/*
 * Holds server-side message labels, each carrying a built-in English format template with
 * positional specifiers. getNameFormat swaps in a translated template when the message bundle has
 * one, then fills the template with String.format.
 */
package org.cyberix.ems.web.server.lang;

import org.cyberix.ems.web.common.lang.ILanguageLabel;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

/**
 * Веб-сервер. Серверные лэйблы
 */
public enum ServerLanguageLabel implements ILanguageLabel {
    /**
     * 0 - object ID
     */
    ACQUIRE_ASSOCIATED_ERROR("System error while getting tree object and EMS service association: object ID = %1$d"),
    /**
     * 0 - object ID
     * 1 - service ID string
     */
    CREATE_UPDATE_DUPLICATE_ASSOCIATED_ERROR("System error while creating (updating) tree object and EMS service association: object ID = %1$d, service ID = '%2$s'"),
    /**
     * 0 - таблица
     */
    ALL_STATUSES_GET_ERROR("Error in getting all device statuses from table: '%1$s'"),
    /**
     * 0 - строка запроса
     */
    SQL_ERROR_LOG("SQL error: query = '%1$s'"),
    /**
     * 0 - строка запроса
     * 1 - object_id
     */
    SQL_ERROR_LOG_WITH_OBJECT("SQL error: query = '%1$s', object_id = '%2$d'"),
    /**
     * 0 - object ID
     * 1 - service ID string
     */
    CREATE_UPDATE_DUPLICATE_CLUSTER_PING_ERROR("System error while creating (updating) ping status for tree object: object ID = %1$d, service ID = '%2$s'");

    private final String name;

    ServerLanguageLabel(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    private String getLocaleName() {
        // The lookup key combines this enum's class, the constant name and the suffix "name".
        String key = LanguageTools.getClassItemKey(getClass(), name(), "name");
        String value = Msg.getMessage(key);
        // A result equal to the key counts as no translation, so the built-in template is used
        // instead.
        return !key.equals(value) ? value : getName();
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Arguments fill positional specifiers, e.g. ACQUIRE_ASSOCIATED_ERROR with 42 gives "...
        // object ID = 42"; a type mismatch such as a String for %1$d makes String.format throw.
        return String.format(getLocaleName(), objects);
    }
}
