/*
 * Helpers for user handling: random password generation, locking a tree object for a session,
 * building system "monitor" users from a name or from an existing user, and composing session ids.
 * Locking depends on UserSessionManager first checking for an existing lock and only then placing
 * one.
 */
package org.cyberix.ems.web.server.tools;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CalendarTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Tools for user work.
 *
 *
 */
public class UserTools {
    /**
     * Random generator for password generating.
     */
    private static Random random = new SecureRandom();

    /**
     * Generate password.
     *
     * @param length Size of password.
     * @return Password.
     */
    public static String generatePassword(int length) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character first picks a class (upper case, lower case, digit) with equal
            // chance, then a member of that class. Each digit is therefore likelier than each
            // letter (1/30 against 1/78), and a password is not certain to contain all three
            // classes; a length of 0 or less gives "".
            int charType = random.nextInt(3);
            switch (charType) {
                case 0:
                    password.append((char) ('A' + random.nextInt('Z' - 'A' + 1)));
                    break;
                case 1:
                    password.append((char) ('a' + random.nextInt('z' - 'a' + 1)));
                    break;
                case 2:
                    password.append((char) ('0' + random.nextInt('9' - '0' + 1)));
                    break;
                default:
            }
        }

        return password.toString();
    }

    /**
     * Check and lock device.
     *
     * @param treeObj    TreeObj.
     * @param sessionId  Session ID.
     * @param action     Action.
     * @param logger     Logger.
     * @return true if device locked.
     */
    public static boolean checkAndLock(TreeObj treeObj, String sessionId, String action, Logger logger) {
        // The result is true when the object is already locked or locking fails, and false when
        // this session now holds the lock.
        boolean result = false;
        try {
            checkAndLockObj(treeObj, sessionId, action, logger);
        } catch (CyberixException e) {
            logger.warn(Convert.concatObj("Device '", treeObj, "' is locked"), e);
            result = true;
        }
        return result;
    }

    /**
     * Checks the device for locks, and also sets this lock if it has not been set.
     *
     * @param treeObj    TreeObj.
     * @param sessionId  Session ID.
     * @param action     Action.
     * @param logger     Logger.
     * @throws CyberixException If Error Occurred.
     */
    public static void checkAndLockObj(TreeObj treeObj, String sessionId, String action, Logger logger)
            throws CyberixException {
        int objId = treeObj.getId();
        // The check runs first, so an existing lock throws before this session's lock is recorded.
        UserSessionManager.getInstance().checkLockingTreeObject(objId, logger);
        UserSessionManager.getInstance().lockTreeObject(sessionId, objId, action, logger);
    }

    /**
     * System monitor user creation.
     *
     * @param name Name.
     * @return User.
     */
    public static User createMonitorUser(String name) {
        // This variant builds a fresh role named "SuperUser" with a local host address and sets no
        // expiry date.
        Role role = new Role();
        role.setName("SuperUser");

        User result = new User(role);
        result.setName(name);
        result.setHost("127.0.0.1");
        result.setSystem(true);
        result.setInterFace(UserInterface.SYSTEM);
        return result;
    }

    /**
     * Create monitor user.
     *
     * @param prefix Prefix.
     * @param user   User.
     * @return User created.
     */
    public static User createMonitorUser(String prefix, User user) {
        // The monitor user receives user.getRole().clone() rather than the same role reference,
        // and expires one day after creation.
        Role role = user.getRole().clone();
        User result = new User(role);
        result.setName(prefix + user.getName());
        result.setHost(user.getHost());
        result.setSystem(true);
        result.setInterFace(UserInterface.SYSTEM);
        result.setExpireDate(CalendarTools.addDays(new Date(), 1));
        return result;
    }

    /**
     * Create monitor user.
     *
     * @param user    User.
     * @param postfix Postfix.
     * @return User created.
     */
    public static User createMonitorUser(User user, String postfix) {
        // Works like the prefix variant, except that the text is appended to the name.
        Role role = user.getRole().clone();
        User result = new User(role);
        result.setName(user.getName() + postfix);
        result.setHost(user.getHost());
        result.setSystem(true);
        result.setInterFace(UserInterface.SYSTEM);
        result.setExpireDate(CalendarTools.addDays(new Date(), 1));
        return result;
    }

    public static String createSessionId(String login, String clientInetAddress) {
        // Ids take the form login_address_timestamp with millisecond precision, so two ids for the
        // same login and address differ only when created in different milliseconds.
        String sep = "_";
        StringBuilder result = new StringBuilder(128);
        result.append(login);
        result.append(sep);
        result.append(clientInetAddress);
        result.append(sep);
        result.append(Convert.getDateAsStr(new Date(), "yyyy-MM-dd_HH-mm-ss.SSS"));
        return result.toString();
    }
}
