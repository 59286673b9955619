/*
 * A contract for storing profiles (personal entities), the classes attached to a profile and the
 * key/value entries of each class. Every operation reports storage errors as CyberixException.
 */
package org.cyberix.ems.web.server.db.profiles;

import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.personal.PersonalEntity;
import org.cyberix.ems.web.common.personal.PersonalEntityClass;
import org.cyberix.ems.web.common.personal.PersonalEntityValue;
import org.cyberix.ems.web.common.personal.RelationTypeEnum;

/**
 * Storage of the personal entities (profiles), their classes and key/value entries.
 */
public interface PersonalEntityStorage {

    int addProfile(PersonalEntity profile) throws CyberixException;

    int editProfile(PersonalEntity newProfile) throws CyberixException;

    PersonalEntity getProfileById(int id) throws CyberixException;

    int deleteProfileById(int id) throws CyberixException;

    /**
     * The listing is paged by offset and limit.
     */
    Collection<PersonalEntity> getAllProfiles(int offset, int limit) throws CyberixException;

    int addProfileClass(int profileId, PersonalEntityClass personalEntityClass) throws CyberixException;

    Collection<PersonalEntityClass> getProfileClassesByProfileId(int profileId) throws CyberixException;

    PersonalEntityClass getProfileClassById(int id) throws CyberixException;

    /**
     * A lookup by relation takes both an id and a RelationTypeEnum.
     */
    Collection<PersonalEntityClass> getProfileClassesByRelationId(int profileId, RelationTypeEnum relationType)
            throws CyberixException;

    int deleteProfileClassById(int id) throws CyberixException;

    /**
     * An edit receives both the old class and the new one.
     */
    int editProfileClass(PersonalEntityClass oldClass, PersonalEntityClass newClass) throws CyberixException;

    /**
     * The entry operations that change data work on a list of PersonalEntityValue at a time.
     */
    int addProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException;

    int deleteProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException;

    Collection<PersonalEntityValue> getProfileValuesByClassId(int classId) throws CyberixException;

    int editProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException;

    /**
     * The key name is passed separately from the collection of entries.
     */
    int setProfileValue(String keyName, Collection<PersonalEntityValue> profileValues) throws CyberixException;

    /**
     * Returns the single entry of a class found by its key name.
     */
    PersonalEntityValue getProfileValuesByClassIdAndKeyName(int classId, String keyName) throws CyberixException;
}
