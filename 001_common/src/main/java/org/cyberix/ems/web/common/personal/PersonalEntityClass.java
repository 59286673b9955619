/*
 * Describes one class of a personal-data profile. Its id, owning profile id, name, value pattern,
 * relation type and description are fixed when it is built, and the value for one object is
 * attached later with setProfileValue. equals and hashCode use only the fixed fields, so two
 * instances holding different values are equal and hash alike, and setting a value never changes
 * the hash of an instance already in a set or map.
 */
package org.cyberix.ems.web.common.personal;

import java.io.Serializable;
import java.util.Objects;

/**
 * Class (field) of a personal-data profile: name, value pattern and relation type, with the
 * value given for one object.
 */
public class PersonalEntityClass implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int id;
    private final int profileId;
    private final String name;
    /**
     * Pattern text only; nothing here compiles it or checks a value against it.
     */
    private final String valueRegex;
    private final RelationTypeEnum relationType;
    private final String description;
    private PersonalEntityValue profileValue;

    public PersonalEntityClass(int id, int profileId, String name, String valueRegex, RelationTypeEnum relationType,
                               String description) {
        this.id = id;
        this.profileId = profileId;
        this.name = name;
        this.valueRegex = valueRegex;
        this.relationType = relationType;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public String getValueRegex() {
        return valueRegex;
    }

    public RelationTypeEnum getRelationType() {
        return relationType;
    }

    public String getDescription() {
        return description;
    }

    public PersonalEntityValue getProfileValue() {
        return profileValue;
    }

    public void setProfileValue(PersonalEntityValue profileValue) {
        this.profileValue = profileValue;
    }

    /** Same id, profile, name, pattern, relation and description (the value is not compared). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class match, so an instance of a subclass with the same
        // fields compares equal.
        if (!(o instanceof PersonalEntityClass)) {
            return false;
        }
        PersonalEntityClass c = (PersonalEntityClass) o;
        // relationType is an enum, so == is enough for it; Objects.equals treats two null strings
        // as equal.
        return id == c.id && profileId == c.profileId && Objects.equals(name, c.name)
                && Objects.equals(valueRegex, c.valueRegex) && relationType == c.relationType
                && Objects.equals(description, c.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, profileId, name, valueRegex, relationType, description);
    }
}
