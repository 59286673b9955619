/*
 * Holds one stored value of a personal-data class for one object key, with all four fields fixed
 * when it is built. classId refers to PersonalEntityClass.getId, and the value is kept as given
 * without being checked against the pattern of its class.
 */
package org.cyberix.ems.web.common.personal;

import java.io.Serializable;

/**
 * Value of a personal-data class for one key (object).
 */
public class PersonalEntityValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final int classId;
    private final String key;
    private final String value;

    public PersonalEntityValue(int id, int classId, String key, String value) {
        this.id = id;
        this.classId = classId;
        this.key = key;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getClassId() {
        return classId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
