/*
 * Keeps an in-memory cache of users, keyed both by id and by login name, plus a map from login
 * name to the stored password hash, all held in static maps shared through one singleton.
 * getInstance fills the maps from the database on first use with double-checked locking on
 * lockObject, and reloadTreeFromDatabase rebuilds them on demand. The add, update and delete
 * methods write to UserStorage first and then patch the maps so the cache stays in step with the
 * database. checkPassword compares a freshly computed hash with the cached one, while the user
 * lists for mail features are read from storage on every call.
 */
package org.cyberix.ems.web.server.data;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tree.UserAccessType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.db.user.UserStorage;

public class UsersContainer {
    /**
     * Holds the same User objects as usersObjectMapName, so a change made through one map is
     * visible through the other.
     */
    private static final Map<Integer, User> usersObjectMapId = new ConcurrentHashMap<>();
    private static final Map<String, User> usersObjectMapName = new ConcurrentHashMap<>();
    /**
     * Login name to password hash as read from storage, compared by checkPassword.
     */
    private static final Map<String, String> usersPassMapName = new ConcurrentHashMap<>();

    private static final Object lockObject = new Object();
    /**
     * Created eagerly; the instance has no fields of its own, so all state lives in the static
     * maps.
     */
    private static UsersContainer ourInstance = new UsersContainer();

    public static UsersContainer getInstance() throws CyberixException {
        // An empty name map is the only "not loaded" signal, so if the database has no users every
        // call tries to load again. The second check inside the lock stops two threads that both
        // saw an empty map from loading twice.
        if (usersObjectMapName.isEmpty()) {
            synchronized (lockObject) {
                if (usersObjectMapName.isEmpty())
                {
                    loadObjectsFromDatabase();
                    LogWriter.l.info(Convert.concatObj("load: usersMapName, size=",usersObjectMapName.size(), "; usersMapId, size=",
                            usersObjectMapId.size(), "; usersPassMapName = ",usersPassMapName.size(),";"));
                }
            }
        }
        return ourInstance;
    }

    private UsersContainer() {
    }

//  *************************************************************************
//  **********************************  loads  ********************************
//  *************************************************************************

    private static void loadObjectsFromDatabase() throws CyberixException {
        LogWriter.l.debug("Start.");
        // The maps are cleared before being refilled so that users deleted in the database
        // disappear; lookups made while a reload is running can miss users.
        usersObjectMapId.clear();
        usersObjectMapName.clear();
        usersPassMapName.clear();

        // Roles are loaded here because the loop below reads each role's domains; an exception
        // from this call propagates before any map is filled.
        Collection<User> userList = getUserList(true);
        try {
            for (User entry : userList) {
                usersObjectMapId.put(entry.getId(), entry);
                usersObjectMapName.put(entry.getName(), entry);
            }
            // A failure while filling is only logged, so the maps can be left partly filled.
            UserStorage.getUsersHashMap(usersPassMapName, LogWriter.l);
        } catch (Exception ex) {
            LogWriter.l.error("error",ex);
        }
        for (User user : userList) {
            // Superusers and northbound users whose role has no domains get the root of
            // CCons.DOMAIN_MANAGER as their domain.
            if ((user.isSuperUser() || user.isNorthbound()) && user.getRole().getDomains() == null) {
                user.getRole().setDomain(CCons.DOMAIN_MANAGER.getRoot());
            }
        }
    }

//  *************************************************************************
//  **********************************  TREE  *******************************
//  *************************************************************************

    public synchronized void reloadTreeFromDatabase(String userSession, String msg) throws CyberixException {
        LogWriter.l.debug("Start");
        // User maps are rebuilt first. The tree is reloaded only in role-based access mode, and
        // email recipients only while the sender is started. The user maps are rebuilt under
        // lockObject, the same lock getInstance loads under.
        synchronized (lockObject) {
            loadObjectsFromDatabase();
        }

        if (CPar.ACCESS_TYPE == UserAccessType.BY_ROLE) {
            TreeContainer.getInstance().reloadTreeFromDatabase(userSession, msg);
       }
        if (EmailAlertSender.getInstance().isStarted()) {
            EmailAlertSender.getInstance().loadUsers();
        }

        LogWriter.l.debug("Finish");
    }

//  *************************************************************************
//  *******************************  Users  ********************************
//  *************************************************************************

    public User getUserByLogin(String name, boolean loadRole) throws CyberixException {
        // The user is read from storage, not from the cache; the name map is used only in the
        // warning message.
        User result = UserStorage.getUser(name);
        if (result == null) {
            LogWriter.l.warn("User '%s' not found. Print all users map = %s", name, usersObjectMapName);
            return null;
        }
        if (loadRole) {
            // The role object already attached to the user is filled in place, looked up by its
            // id.
            RoleStorage.loadRoleById(result.getRole().getId(), result.getRole());
        }
        return result;
    }

    /**
     * Returns the cached user with this id, or null if it is not cached.
     */
    public User getSnmpObjectById(Integer id) {
        return usersObjectMapId.get(id);
    }
//  *************************************************************************
//  *******************************  Users  ********************************
//  *************************************************************************

    public static Collection<User> getUserList(boolean loadRole) throws CyberixException {
        // Each call reads every user from storage; with loadRole, each user's role costs one more
        // RoleStorage lookup.
        Collection<User> result = UserStorage.getAllUsers(null, LogWriter.l);
        if (loadRole) {
            for (User u : result) {
                RoleStorage.loadRoleById(u.getRole().getId(), u.getRole());
            }
        }
        return result;
    }

    public Collection<User> getUserListWithRoleDomains() throws CyberixException {
        Collection<User> result = UserStorage.getAllUsers(null, LogWriter.l);
        for (User user : result){
            // Only the role's name and domain are loaded, not the full role.
            RoleStorage.loadRoleNameAndDomain(user.getRole().getId(),user.getRole());
        }
        return result;
    }

    public List<User> getEmailUsers() throws CyberixException {
        Collection<User> users = getUserList(true);
        LogWriter.l.debug("--- usersList size = %d", users.size());
        List<User> mailUsers = new ArrayList<>();
        for (User user : users) {
            // Users are read fresh from storage on each call, so flag changes apply without a
            // cache reload.
            if (user.isUseResendTrap()) {
                mailUsers.add(user);
            }
        }
        return mailUsers;
    }

    public List<User> getMailLogsUsers() throws CyberixException {
        List<User> mailUsers = new ArrayList<>();
        for (User user : getUserList(true)) {
            if (user.isSendLogs()) {
                mailUsers.add(user);
            }
        }
        return mailUsers;
    }

    public List<User> getOntProblemsUsers() throws CyberixException {
        List<User> mailUsers = new ArrayList<>();
        for (User user : getUserList(true)) {
            if (user.isSendOntProblems()) {
                mailUsers.add(user);
            }
        }
        return mailUsers;
    }

    /**
     *
     * @param name - User for delete
     * @throws CyberixException -
     */
    public void deleteUser(final String name) throws CyberixException {
        // Names are compared case-sensitively, so only the exact logins "admin" and "northbound"
        // are refused.
        if(name.equals("admin")){
            throw new MessageException("User for delete is Admin.");
        }
        if(name.equals("northbound")){
            throw new MessageException("User for delete is Northbound.");
        }
        // The row is deleted in storage before the cache is checked, so for a user missing from
        // the cache the row is still removed and MessageException is then thrown.
        UserStorage.deleteUser(name);

        User user = usersObjectMapName.get(name);
        if(user == null){
            throw new MessageException("User not found: ",name);
        }
        usersObjectMapId.remove(user.getId());
        usersObjectMapName.remove(name);
        usersPassMapName.remove(user.getName());
    }

    public void updateUserPassword(User user) throws CyberixException {
        String hash;
        try {
            // The hash is made before anything is written, so a hashing failure leaves both
            // storage and cache unchanged.
            hash = TreeDBUtils.makeHash(user.getPassword());
        } catch (Exception e) {
            LogWriter.db.error("err",e);
            throw new CyberixException(e, Msg.getMessage("system.server.userscontainer.makehash", e));
        }
        UserStorage.updateUserPassword(user, hash);
        User foundUser = usersObjectMapName.get(user.getName());
        if (foundUser != null) {
            // The cached user receives the same password value the hash was made from.
            foundUser.setPassword(user.getPassword());
        }
        usersPassMapName.remove(user.getName());
        // Updating the hash cache lets checkPassword accept the new password straight away,
        // without a reload.
        usersPassMapName.put(user.getName(), hash);
    }

    /**
     * Обновление данных пользователя, без пароля
     * @param user параметры обновляемого пользователя
     * @throws CyberixException -
     */
    public void updateUserWOPassword(User user)  throws CyberixException {
        //Обновляем как в SQL базе, так и в локальной мапе
        String oldName = null;
        // A miss by name means the user was renamed, so the cached entry is found by id instead
        // and oldName keeps its key. Example: id 7 renamed from "bob" to "robert" finds nothing
        // under "robert", the scan finds id 7, and oldName becomes "bob".
        User foundUser = usersObjectMapName.get(user.getName());
        if(foundUser == null){
            for(Map.Entry<String,User> entry : usersObjectMapName.entrySet()){
                if(entry.getValue().getId() == user.getId()){
                    foundUser = entry.getValue();
                    oldName = foundUser.getName();
                }
            }
            if(foundUser == null){
                throw new CyberixException(null, Msg.getMessage("system.server.userscontainer.usernotfound", user.getName()));
            }
        }

        // Storage is written before the cache; if this throws, the cache keeps its old values.
        UserStorage.updateUserWOPassword(user);

        // Copying into the cached object updates both maps at once, and the id map needs no new
        // key because the id is unchanged.
        foundUser.copyParamsFromOther(user);

        if(oldName != null){
            //here we have entries with id = user.id and new name(user.getName()), remove it from maps and create nev entries
            usersObjectMapName.remove(oldName);
            usersObjectMapName.put(foundUser.getName(),foundUser);

            // The hash is moved to the new name so that logging in under the new name works
            // without a reload.
            String hash = usersPassMapName.remove(oldName);
            usersPassMapName.put(foundUser.getName(),hash);
        }
    }

    public boolean checkPassword(String name, String password) {
        // Unknown names return false without computing a hash.
        String originalHash = usersPassMapName.get(name);
        if (originalHash == null) {
            return false;
        }

        if (name == null || name.length() == 0) {
            return false;
        }

        String hash;
        try {
            hash = TreeDBUtils.makeHash(password);
        } catch (NoSuchAlgorithmException e) {
            LogWriter.db.error("NoSuchAlgorithmException: ", e);
            return false;
        }
        // This succeeds only when makeHash produces the identical string for the given password.
        return hash.equals(originalHash);
    }

    public boolean checkNorthboundRole(String name) throws CyberixException {
        User user = usersObjectMapName.get(name);
        // The role name must equal "Northbound" exactly; users not in the cache give false.
        return user != null && user.getRole().getName().equals("Northbound");
    }

    public boolean addUser(User user) throws CyberixException {
        String hash;
        try {
            hash = TreeDBUtils.makeHash(user.getPassword());
        } catch (NoSuchAlgorithmException e) {
            LogWriter.db.error("err", e);
            return false;
        }
        // Storage returns -1 on failure, and the cache is touched only on success.
        int id = UserStorage.addUser(user, hash);
        if (id != -1) {

            // The id assigned by storage is set on the object before it is used as the id-map key.
            user.setId(id);
            usersObjectMapId.put(user.getId(),user);
            usersObjectMapName.put(user.getName(), user);
            usersPassMapName.put(user.getName(), hash);

            return true;
        }
        return false;
    }
}
