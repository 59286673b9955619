/*
 * Stores profiles, their classes and their key/value entries in the PROFILES, PROFILE_CLASSES and
 * PROFILE_VALUES tables, which are linked by profile_id and class_id. Every method takes a
 * connection from ConnectionsDB.getTreeConnection(), binds its arguments to one prepared
 * statement, and maps each result row into a PersonalEntity, PersonalEntityClass or
 * PersonalEntityValue. Resources are closed by try-with-resources, and the class keeps no fields,
 * so calls share no in-memory state. Each SQLException is logged through LogWriter.db and rethrown
 * as a WrongDbException that carries a fixed message. The two-argument setProfileValue builds on
 * the batch upsert and deleteProfileValues, choosing between them per value.
 */
package org.cyberix.ems.web.server.db.profiles;

import com.google.inject.Singleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.personal.PersonalEntity;
import org.cyberix.ems.web.common.personal.PersonalEntityClass;
import org.cyberix.ems.web.common.personal.PersonalEntityValue;
import org.cyberix.ems.web.common.personal.RelationTypeEnum;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;

/**
 * Guice binds one shared instance; that is workable because the class has no fields and each
 * method gets and closes its own connection.
 */
@Singleton
@Deprecated
public class MySqlPersonalEntityStorage extends CyberixStorage implements PersonalEntityStorage {

    @Override
    public int addProfile(PersonalEntity profile) throws CyberixException {
        // The id is not bound, so the table must generate it; addProfile reads that generated
        // value back after the insert.
        String sql = "insert into PROFILES (name, description) values (?, ?)";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            // Name and description go through the inherited checkStr with limits of 64 and 255;
            // the class fields in addProfileClass and editProfileClass are bound without it.
            stat.setString(1, checkStr(profile.getName(), 64));
            stat.setString(2, checkStr(profile.getDescription(), 255));
            stat.execute();
            // The insert's connection is passed in so the id is read from the same session that
            // ran the insert, before try-with-resources closes that connection.
            return ConnectionsDB.getInstance().getLastInsertId(connection);
        } catch (SQLException se) {
            // The SQLException goes only to the log through a lazy supplier; the thrown
            // WrongDbException gets a null first argument and a message array, not the cause.
            LogWriter.db.error(() -> "SQL error while add Profiles", se);
            throw new WrongDbException(null, new Object[]{"SQL error while add Profiles"});
        }
    }

    @Override
    public int editProfile(PersonalEntity newProfile) throws CyberixException {
        String sql = "update PROFILES set name = ?, description = ? where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setString(1, checkStr(newProfile.getName(), 64));
            stat.setString(2, checkStr(newProfile.getDescription(), 255));
            // The id only selects the row and is never changed; the result is the update count,
            // normally 1 for an existing id and 0 for an unknown one.
            stat.setInt(3, newProfile.getId());
            return stat.executeUpdate();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while edit Profiles", se);
            throw new WrongDbException(null, new Object[]{"SQL error while edit Profiles"});
        }
    }

    @Override
    public PersonalEntity getProfileById(int id) throws CyberixException {
        String sql = "select name, description from PROFILES where id = ?";
        // The connection try wraps the statement try so that falling through the inner blocks,
        // when no row matched, still reaches the null return below with everything closed.
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection()) {
            try (PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                      ResultSet.CONCUR_READ_ONLY)) {
                stat.setInt(1, id);
                try (ResultSet resultSet = stat.executeQuery()) {
                    if (resultSet.next()) {
                        String name = resultSet.getString(1);
                        String description = resultSet.getString(2);
                        // The id argument is reused for the result because the query selects only
                        // name and description.
                        return new PersonalEntity(id, name, description);
                    }
                }
            }
            // Callers must handle null: an id with no matching row is not an error here.
            return null;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile by id", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile by id"});
        }
    }

    @Override
    public int deleteProfileById(int id) throws CyberixException {
        String sql = "delete from PROFILES where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, id);
            // Returns the number of deleted PROFILES rows, 0 when the id does not exist; class and
            // value rows are not touched by this statement.
            return stat.executeUpdate();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while delete Profiles", se);
            throw new WrongDbException(null, new Object[]{"SQL error delete get Profiles"});
        }
    }

    @Override
    public Collection<PersonalEntity> getAllProfiles(int offset, int limit) throws CyberixException {
        Collection<PersonalEntity> profiles = new ArrayList<>();
        // MySQL's "LIMIT ?, ?" takes the offset first and then the row count, so offset 20 with
        // limit 10 returns the 21st to 30th profiles in ascending id order.
        String sql = "select id, name, description from PROFILES order by id ASC LIMIT ?, ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            // The parameter order must match the LIMIT clause: offset binds to the first
            // placeholder and limit to the second.
            stat.setInt(1, offset);
            stat.setInt(2, limit);
            try (ResultSet resultSet = stat.executeQuery()) {
                while (resultSet.next()) {
                    int id = resultSet.getInt(1);
                    String name = resultSet.getString(2);
                    String description = resultSet.getString(3);
                    profiles.add(new PersonalEntity(id, name, description));
                }
            }
            // An empty collection, not null, is returned when the page is past the last profile.
            return profiles;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get all Profiles", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get all Profiles"});
        }
    }

    @Override
    public int addProfileClass(int profileId, PersonalEntityClass personalEntityClass) throws CyberixException {
        // The profileId argument, not anything read from the class object, decides which profile
        // the new row belongs to.
        String sql = "insert into PROFILE_CLASSES (profile_id, name, value_regex, relation_id, description) values (?, ?, ?, ? , ?)";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, profileId);
            stat.setString(2, personalEntityClass.getName());
            stat.setString(3, personalEntityClass.getValueRegex());
            // The relation type is stored as its numeric id, so getRelationType() must be non-null
            // or this line throws a NullPointerException.
            stat.setInt(4, personalEntityClass.getRelationType().getId());
            stat.setString(5, personalEntityClass.getDescription());
            stat.execute();
            // Returns the generated PROFILE_CLASSES id read on the same connection, as in
            // addProfile.
            return ConnectionsDB.getInstance().getLastInsertId(connection);
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while add Profile Class", se);
            throw new WrongDbException(null, new Object[]{"SQL error while add Profile Class"});
        }
    }

    @Override
    public Collection<PersonalEntityClass> getProfileClassesByProfileId(int profileId) throws CyberixException {
        Collection<PersonalEntityClass> profileClasses = new ArrayList<>();
        // Rows come back in no stated order because the query has no ORDER BY.
        String sql = "select id, name, value_regex, relation_id, description from PROFILE_CLASSES where profile_id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, profileId);
            try (ResultSet resultSet = stat.executeQuery()) {
                while (resultSet.next()) {
                    int id = resultSet.getInt(1);
                    String name = resultSet.getString(2);
                    String valueRegex = resultSet.getString(3);
                    // The stored relation_id integer is turned back into the enum through
                    // RelationTypeEnum.getTypeById, the reverse of getId() used on insert.
                    RelationTypeEnum relationType = RelationTypeEnum.getTypeById(resultSet.getInt(4));
                    String description = resultSet.getString(5);
                    // profileId is taken from the argument because it is the filter value and is
                    // not selected.
                    profileClasses.add(new PersonalEntityClass(id, profileId, name, valueRegex, relationType, description));
                }
            }
            return profileClasses;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile Class by id", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile Class by id"});
        }
    }

    @Override
    public PersonalEntityClass getProfileClassById(int id) throws CyberixException {
        // Looks up one class by primary key; profile_id is selected here since only the class id
        // is known.
        String sql = "select profile_id, name, value_regex, relation_id, description from PROFILE_CLASSES where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, id);
            try (ResultSet resultSet = stat.executeQuery()) {
                if (resultSet.next()) {
                    int profileId = resultSet.getInt(1);
                    String name = resultSet.getString(2);
                    String valueRegex = resultSet.getString(3);
                    RelationTypeEnum relationType = RelationTypeEnum.getTypeById(resultSet.getInt(4));
                    String description = resultSet.getString(5);
                    return new PersonalEntityClass(id, profileId, name, valueRegex, relationType, description);
                }
            }
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile Classes", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile Classes"});
        }
        // Reached only when no row matched, so an unknown id yields null rather than an exception.
        return null;
    }

    @Override
    public Collection<PersonalEntityClass> getProfileClassesByRelationId(int profileId, RelationTypeEnum relationType)
            throws CyberixException {
        // relation_id is left out of the select list because every row must equal the relationType
        // argument, which is reused for each object.
        String sql = "select id, name, value_regex, description from PROFILE_CLASSES where profile_id = ? and relation_id = ?";
        Collection<PersonalEntityClass> result = new LinkedList<>();
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, profileId);
            // The filter compares by the enum's numeric id, matching how addProfileClass and
            // editProfileClass store it.
            stat.setInt(2, relationType.getId());
            try (ResultSet resultSet = stat.executeQuery()) {
                while (resultSet.next()) {
                    int id = resultSet.getInt(1);
                    String name = resultSet.getString(2);
                    String valueRegex = resultSet.getString(3);
                    String description = resultSet.getString(4);
                    result.add(new PersonalEntityClass(id, profileId, name, valueRegex, relationType, description));
                }
            }
            return result;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile Classes", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile Classes"});
        }
    }

    @Override
    public int deleteProfileClassById(int id) throws CyberixException {
        String sql = "delete from PROFILE_CLASSES where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, id);
            // Returns the deleted row count, 0 for an unknown id; the class's PROFILE_VALUES rows
            // are not removed by this statement.
            return stat.executeUpdate();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while delete Profile Class", se);
            throw new WrongDbException(null, new Object[]{"SQL error while delete Profile Class"});
        }
    }

    @Override
    public int editProfileClass(PersonalEntityClass oldClass, PersonalEntityClass newClass) throws CyberixException {
        // profile_id is not in the SET list, so an edit can never move a class to another profile.
        String sql = "update PROFILE_CLASSES set name = ?, value_regex = ?, relation_id = ?, description = ? where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setString(1, newClass.getName());
            stat.setString(2, newClass.getValueRegex());
            stat.setInt(3, newClass.getRelationType().getId());
            stat.setString(4, newClass.getDescription());
            // The row is chosen by oldClass's id while every new column value comes from newClass,
            // so both must describe the same class.
            stat.setInt(5, oldClass.getId());
            return stat.executeUpdate();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while edit Profile Class", se);
            throw new WrongDbException(null, new Object[]{"SQL error while edit Profile Class"});
        }
    }

    @Override
    public int addProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException {
        // Each value is inserted with its own executeUpdate, not as a batch.
        String sql = "insert into PROFILE_VALUES (class_id, key_name, value) values (?, ?, ?)";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            for (PersonalEntityValue profileValue : profileValues) {
                stat.setInt(1, profileValue.getClassId());
                // Key and value both use the 255 limit, and deleteProfileValues applies the same
                // limit to keys before matching them.
                stat.setString(2, checkStr(profileValue.getKey(), 255));
                stat.setString(3, checkStr(profileValue.getValue(), 255));
                stat.executeUpdate();
            }
            // The result is the id generated for the last inserted row, not a count: three inserts
            // given ids 40, 41 and 42 return 42.
            return ConnectionsDB.getInstance().getLastInsertId(connection);
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while add Profile Value", se);
            throw new WrongDbException(null, new Object[]{"SQL error while add Profile Value"});
        }
    }

    @Override
    public int deleteProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException {
        int sum = -1;
        // Rows are matched by class_id plus key_name, not by id; the value field of each argument
        // is ignored.
        String sql = "delete from PROFILE_VALUES where class_id = ? and key_name = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            for (PersonalEntityValue value : profileValues) {
                stat.setInt(1, value.getClassId());
                stat.setString(2, checkStr(value.getKey(), 255));
                // All deletes are queued and sent in one executeBatch call, whose per-statement
                // counts are summed below.
                stat.addBatch();
            }
            // The sum is the total number of rows deleted: two keys removing one row each and a
            // third matching nothing gives 1 + 1 + 0 = 2.
            sum = Arrays.stream(stat.executeBatch()).sum();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while delete Profile Value", se);
            throw new WrongDbException(null, new Object[]{"SQL error while delete Profile Value"});
        }
        return sum;
    }

    @Override
    public Collection<PersonalEntityValue> getProfileValuesByClassId(int classId) throws CyberixException {
        // classId is the filter and is reused for each result because it is not selected.
        String sql = "select id, key_name, value from PROFILE_VALUES where class_id = ?";
        Collection<PersonalEntityValue> profileValues = new LinkedList<>();
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, classId);
            try (ResultSet rs = stat.executeQuery()) {
                while (rs.next()) {
                    int id = rs.getInt(1);
                    String key = rs.getString(2);
                    String value = rs.getString(3);
                    profileValues.add(new PersonalEntityValue(id, classId, key, value));
                }
            }
            // A class with no entries yields an empty list, not null.
            return profileValues;
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile Values", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile Values"});
        }
    }

    @Override
    public int editProfileValues(List<PersonalEntityValue> profileValues) throws CyberixException {
        // class_id is in the SET list, so an edit can move an entry to another class; key and
        // value are bound here without checkStr.
        String sql = "update PROFILE_VALUES set class_id = ?, key_name = ?, value = ? where id = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            for (PersonalEntityValue profileValue : profileValues) {
                stat.setInt(1, profileValue.getClassId());
                stat.setString(2, profileValue.getKey());
                stat.setString(3, profileValue.getValue());
                stat.setInt(4, profileValue.getId());
                stat.executeUpdate();
            }
            // Returns the size of the input list rather than rows changed: three values where one
            // id matches nothing still return 3.
            return profileValues.size();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while edit Profile Value", se);
            throw new WrongDbException(null, new Object[]{"SQL error while edit Profile Value"});
        }
    }

    /**
     * Inserts each entry, or overwrites the value of an existing one when the insert hits a
     * duplicate on a unique key of PROFILE_VALUES.
     */
    public int setProfileValue(Collection<PersonalEntityValue> profileValues) throws CyberixException {
        int sum;
        String sql = "INSERT INTO PROFILE_VALUES(class_id, key_name, value) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE value = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            // Auto-commit is turned off so the whole batch is applied by the single commit after
            // executeBatch.
            connection.setAutoCommit(false);
            for (PersonalEntityValue value : profileValues) {
                stat.setInt(1, value.getClassId());
                stat.setString(2, value.getKey());
                stat.setString(3, value.getValue());
                // The value is bound twice: placeholder 3 feeds the insert and placeholder 4 the
                // ON DUPLICATE KEY UPDATE branch.
                stat.setString(4, value.getValue());
                stat.addBatch();
            }
            // Under MySQL's affected-row rules an inserted row usually counts 1, an updated one 2
            // and an unchanged one 0, so the sum can exceed the number of values.
            sum = Arrays.stream(stat.executeBatch()).sum();
            connection.commit();
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while edit Profile Value", se);
            throw new WrongDbException(null, new Object[]{"SQL error while edit Profile Value"});
        }
        return sum;
    }

    @Override
    public int setProfileValue(String keyName, Collection<PersonalEntityValue> profileValues) throws CyberixException {
        int upsert;
        // StringUtils.isEmpty is true for both null and "", so values "x", "" and null send "x" to
        // the upsert and the other two to deletion.
        List<PersonalEntityValue> toUpdateProfiles = profileValues.stream()
                .filter(value -> !StringUtils.isEmpty(value.getValue())).collect(Collectors.toList());
        List<PersonalEntityValue> toDeleteProfiles = profileValues.stream()
                .filter(value -> StringUtils.isEmpty(value.getValue())).collect(Collectors.toList());
        // The upsert commits before the delete runs, so a failing delete leaves the upserts in
        // place.
        upsert = this.setProfileValue(toUpdateProfiles);
        this.deleteProfileValues(toDeleteProfiles);
        // Only the upsert count is returned; the number of rows deleted is discarded.
        return upsert;
    }

    @Override
    public PersonalEntityValue getProfileValuesByClassIdAndKeyName(int classId, String keyName) throws CyberixException {
        String sql = "select id, key_name, value from PROFILE_VALUES where class_id = ? and key_name = ?";
        try (Connection connection = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                                                  ResultSet.CONCUR_READ_ONLY)) {
            stat.setInt(1, classId);
            stat.setString(2, keyName);
            try (ResultSet rs = stat.executeQuery()) {
                if (rs.next()) {
                    int id = rs.getInt(1);
                    String key = rs.getString(2);
                    String value = rs.getString(3);
                    // The key is read back from the row rather than reusing keyName, so the object
                    // holds the stored value.
                    return new PersonalEntityValue(id, classId, key, value);
                }
            }
        } catch (SQLException se) {
            LogWriter.db.error(() -> "SQL error while get Profile Values", se);
            throw new WrongDbException(null, new Object[]{"SQL error while get Profile Values"});
        }
        // Returns null when no entry exists for that class and key.
        return null;
    }
}
