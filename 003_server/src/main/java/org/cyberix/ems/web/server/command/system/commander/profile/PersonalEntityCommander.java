/*
 * Handles the profile commands, meaning emulation objects (services): it lists and pages them,
 * creates, updates and deletes them with their classes, and reads, writes and deletes their stored
 * values. handle picks one private handler from the command's action string, and every handler
 * works through the single injected storage. Read handlers put their result into the response,
 * while write handlers change only storage. updateProfile is the most involved: it compares the
 * classes sent in the request with the stored ones by id, then edits, deletes or adds each class.
 */
package org.cyberix.ems.web.server.command.system.commander.profile;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.domains.DomainProperty;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.personal.PersonalEntity;
import org.cyberix.ems.web.common.personal.PersonalEntityClass;
import org.cyberix.ems.web.common.personal.PersonalEntityFunction;
import org.cyberix.ems.web.common.personal.PersonalEntityValue;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.profiles.PersonalEntityStorage;

/**
 * Обработка команд для управления объектами (службами) эмуляции
 */
@Singleton
public class PersonalEntityCommander extends Commander {

    /**
     * Обработчик запросов в хранилище объектов (служб) эмуляции
     */
    private final PersonalEntityStorage personalEntityStorage;

    /**
     * Конструктор с инъекцией зависимостей
     * @param personalEntityStorage обработчик запросов в хранилище объектов (служб) эмуляции
     */
    @Inject
    public PersonalEntityCommander(PersonalEntityStorage personalEntityStorage) {
        // The storage is the only state the class keeps, so one singleton instance serves all
        // requests.
        this.personalEntityStorage = personalEntityStorage;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String action = command.getAction();
        // Each case sends the command to exactly one handler. A Java switch on a null String
        // throws NullPointerException, so the action must be set before this point.
        switch (action) {
            case "GET_ENTITY_PROFILES_WITH_RELATION": {
                getProfilesWithRelation(command, response);
                break;
            }
            case "GET_ENTITY_PROFILES": {
                getProfiles(command, response);
                break;
            }
            case "PROFILES_CREATE": {
                createProfile(command);
                break;
            }
            case "PROFILES_UPDATE": {
                updateProfile(command);
                break;
            }
            case "PROFILES_DELETE": {
                deleteProfile(command);
                break;
            }
            case "GET_ENTITY_PROFILE_CLASSES": {
                getProfileClasses(command, response);
                break;
            }
            case "GET_ENTITY_PROFILE_CLASSES_BY_RELATION": {
                getProfileClassesByRelation(command, response);
                break;
            }
            case "UPDATE_PROFILE_VALUES": {
                editProfileValues(command);
                break;
            }
            case "PROFILE_VALUES_DELETE": {
                deleteProfileValues(command);
                break;
            }
            default:
                // Any action not listed here is rejected with a localised message that includes
                // the action name, and no storage call is made.
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }

    /**
     * Отправка в команде списка объектов эмуляции
     * @param command команда
     * @param response ответ на запрос
     */
    private void getProfiles(Command command, Response response) throws CyberixException {
        // The cast assumes this action always carries a FieldFilterFunction; any other function
        // type fails here with ClassCastException.
        FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
        FieldFilterManager filtersManager = function.getFiltersManager();
        // Only the paging window (start and size) is taken from the filter manager, and the
        // storage applies it.
        Collection<PersonalEntity> personalEntities = personalEntityStorage.getAllProfiles(filtersManager.getLimitStart(), filtersManager.getLimitSize());
        response.setParam(personalEntities);
    }

    /**
     * Отправка в команде списка объектов эмуляции с признаком их использования в домене или его родителях
     * @param command команда
     * @param response ответ на запрос
     */
    private void getProfilesWithRelation(Command command, Response response) throws CyberixException {
        // The keys are the listed entities and the values are the flags from containsProfile.
        // Entities that are equal under their equals/hashCode share a single entry.
        Map<PersonalEntity, Boolean> profilesMap = new HashMap<>();
        FieldFilterFunction function = (FieldFilterFunction) command.getFunction();
        int objId = function.getObjId();
        // The looked-up domain is where the upward search starts; if it is null, containsProfile
        // returns false for every entity.
        DomainObj domainById = CCons.DOMAIN_MANAGER.getDomainById(objId);

        FieldFilterManager filtersManager = function.getFiltersManager();
        Collection<PersonalEntity> personalEntities = personalEntityStorage.getAllProfiles(filtersManager.getLimitStart(),
                filtersManager.getLimitSize());

        // A null list from storage gives an empty map rather than an error.
        if (personalEntities != null)
            for (PersonalEntity personalEntity : personalEntities) {
                profilesMap.put(personalEntity, containsProfile(personalEntity, domainById));
            }
        response.setParam(profilesMap);
    }

    /**
     * Проверка использования службы в домене или в одном из его родителей
     * @param personalEntity объект (служба), для которого проверяется использование
     * @param domainObj домен, с которого начинается проверка
     * @return признак использования
     */
    private boolean containsProfile(PersonalEntity personalEntity, DomainObj domainObj) {
        DomainObj currentDomainObj = domainObj;
        // Walks from the given domain up through getParent until null, stopping at the first
        // domain whose profile_id property holds this entity's id. For example, a match only in
        // the grandparent is found on the third step and returns true.
        while (currentDomainObj != null) {
            if (currentDomainObj.containsProperty(DomainProperty.profile_id.name(), personalEntity.getId()))
                return true;
            currentDomainObj = currentDomainObj.getParent();
        }
        return false;
    }

    /**
     * Создание объекта (службы) эмуляции
     * @param command команда
     */
    private void createProfile(Command command) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        for (PersonalEntity personalEntity : function.getProfiles()) {
            // The id that addProfile returns is what links the classes that follow to the new
            // profile, so the profile must be stored before its classes.
            int profileId = personalEntityStorage.addProfile(personalEntity);
            Collection<PersonalEntityClass> personalEntityClasses = personalEntity.getProfileClasses();
            for (PersonalEntityClass personalEntityClass : personalEntityClasses)
                personalEntityStorage.addProfileClass(profileId, personalEntityClass);
        }
    }

    /**
     * Изменение объекта (службы) эмуляции
     * @param command команда
     */
    private void updateProfile(Command command) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        for (PersonalEntity personalEntity : function.getProfiles()) {
            personalEntityStorage.editProfile(personalEntity);
            
            // newClasses is a copy, so classes can be removed from it while the loop below walks
            // over the original list without breaking that iteration.
            Collection<PersonalEntityClass> newClasses = new ArrayList<>(personalEntity.getProfileClasses());
            Collection<PersonalEntityClass> oldClasses = personalEntityStorage.getProfileClassesByProfileId(personalEntity.getId());
            Collection<PersonalEntityClass> deletedClasses = new ArrayList<>(oldClasses);
            
            for (PersonalEntityClass newClass : personalEntity.getProfileClasses())
                for (PersonalEntityClass oldClass : oldClasses) {
                    // Classes are matched by id. Each match is taken out of both the add list and
                    // the delete list, and it is written only when it differs under equals. For
                    // example, with stored ids {1, 2} and incoming ids {2, 5}, class 2 is edited
                    // if it changed, 1 is deleted and 5 is added.
                    if (newClass.getId() == oldClass.getId()) {
                        newClasses.remove(newClass);
                        deletedClasses.remove(oldClass);
                        if (!newClass.equals(oldClass))
                            personalEntityStorage.editProfileClass(oldClass, newClass);
                    }
                }

            // Stored classes that matched no incoming id are deleted before the unmatched incoming
            // classes are added.
            for (PersonalEntityClass personalEntityClass : deletedClasses)
                personalEntityStorage.deleteProfileClassById(personalEntityClass.getId());
            
            for (PersonalEntityClass personalEntityClass : newClasses)
                personalEntityStorage.addProfileClass(personalEntity.getId(), personalEntityClass);
        }
    }

    /**
     * Удаление объекта (службы) эмуляции
     * @param command команда
     */
    private void deleteProfile(Command command) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        for (PersonalEntity personalEntity : function.getProfiles()) {
            // Only the id of each submitted entity is used for the delete; the other fields in the
            // request are ignored.
            personalEntityStorage.deleteProfileById(personalEntity.getId());
        }
    }

    /**
     * Отправка в команде свойств объекта (службы) эмуляции
     * @param command команда
     * @param response ответ на запрос
     */
    private void getProfileClasses(Command command, Response response) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        Collection<PersonalEntityClass> personalEntityClasses;
        // An object id of 0 means no profile was chosen, so an empty list is returned without
        // querying storage.
        if (function.getObjId() != 0)
            personalEntityClasses = personalEntityStorage.getProfileClassesByProfileId(function.getObjId());
        else
            personalEntityClasses = new ArrayList<>();
        response.setParam(personalEntityClasses);
    }

    /**
     * Отправка в команде свойств объектов (служб) эмуляции по типу связи, со значениями для заданного ключа
     * @param command команда
     * @param response ответ на запрос
     */
    private void getProfileClassesByRelation(Command command, Response response) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        String keyName = function.getKeyName();
        ArrayList<PersonalEntity> personalEntities = function.getProfiles();
        Collection<PersonalEntityClass> personalEntityClasses = new ArrayList<>();
        for (PersonalEntity personalEntity : personalEntities) {
            // Classes from all submitted entities are gathered into one list, fetched by entity id
            // and the function's relation type.
            personalEntityClasses.addAll(personalEntityStorage.getProfileClassesByRelationId(personalEntity.getId(), function.getRelationTypeEnum()));
            // Values are filled in only when a key name is given; otherwise the classes are
            // returned without values. Each pass walks the whole list gathered so far, so classes
            // from earlier entities are looked up again with the same key.
            if (StringUtils.isNotEmpty(keyName)) {
                for (PersonalEntityClass personalEntityClass : personalEntityClasses) {
                    personalEntityClass.setProfileValue(personalEntityStorage.getProfileValuesByClassIdAndKeyName(personalEntityClass.getId(), keyName));
                }
            }
        }
        response.setParam(personalEntityClasses);
    }

    /**
     * Создание/изменение значений объекта (службы) эмуляции
     * @param command команда
     */
    private void editProfileValues(Command command) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        String keyName = function.getKeyName();
        ArrayList<PersonalEntity> personalEntities = function.getProfiles();
        // Flattens every class of every submitted profile into its value, giving one list in
        // request order, which is saved in a single storage call under one key name.
        List<PersonalEntityValue> personalEntityValues = personalEntities.stream()
                .map(PersonalEntity::getProfileClasses)
                .flatMap(Collection::stream)
                .map(PersonalEntityClass::getProfileValue)
                .collect(Collectors.toList());
        personalEntityStorage.setProfileValue(keyName, personalEntityValues);
    }

    /**
     * Удаление значений объекта (службы) эмуляции
     * @param command команда
     */
    private void deleteProfileValues(Command command) throws CyberixException {
        PersonalEntityFunction function = command.getFunction();
        int objId = function.getObjId();
        DomainObj domainById = CCons.DOMAIN_MANAGER.getDomainById(objId);
        Collection<PersonalEntity> profiles = function.getProfiles();
        Collection<PersonalEntityClass> profileClasses = new ArrayList<>();
        // Gathers all classes of all submitted profiles into one list. Their own values become the
        // first entries to delete.
        profiles.stream().map(PersonalEntity::getProfileClasses).forEach(profileClasses::addAll);
        List<PersonalEntityValue> deletedValues = profileClasses.stream().map(PersonalEntityClass::getProfileValue).collect(Collectors.toList());
        // All child domains of the domain named by the object id are visited, so values stored for
        // descendants are removed together with the ones named in the request.
        Collection<DomainObj> domains = domainById.getAllChildren();
        // значения дочерних доменов хранятся под ключом - перевёрнутым полным именем домена
        for (DomainObj domain : domains) {
            for (PersonalEntityClass profileClass : profileClasses) {
                // The key is the child's full name reversed character by character, so a full name
                // "ab.cd" is looked up as "dc.ba". One lookup is made for each pair of child
                // domain and class.
                deletedValues.add(personalEntityStorage.getProfileValuesByClassIdAndKeyName(profileClass.getId(), new StringBuilder(domain.getFullName()).reverse().toString()));
            }
        }
        // Storage is called only when there is at least one value to delete.
        if (!deletedValues.isEmpty())
            personalEntityStorage.deleteProfileValues(deletedValues);
    }

}
