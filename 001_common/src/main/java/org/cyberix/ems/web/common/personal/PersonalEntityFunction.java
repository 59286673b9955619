/*
 * Carries the arguments of a personal-data command: a list of profiles to save, and a key name
 * with a relation type for reading.
 */
package org.cyberix.ems.web.common.personal;

import java.util.ArrayList;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the personal-data commands: the profiles to save and the key/relation to read.
 */
public class PersonalEntityFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null; setProfiles stores the given list itself, so later changes
     * the caller makes to that list show through here.
     */
    private ArrayList<PersonalEntity> profiles = new ArrayList<>();
    private String keyName;
    private RelationTypeEnum relationTypeEnum;

    public ArrayList<PersonalEntity> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<PersonalEntity> profiles) {
        this.profiles = profiles;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public RelationTypeEnum getRelationTypeEnum() {
        return relationTypeEnum;
    }

    public void setRelationTypeEnum(RelationTypeEnum relationTypeEnum) {
        this.relationTypeEnum = relationTypeEnum;
    }
}
