/*
 * Shared helpers for the login commanders. A commander first runs checkMultiUser or
 * checkSimpleUser, and each rejects a login by throwing WrongAuthException. Before throwing, each
 * check records the failure through storeIllegalAuthIntoBD, which writes an auth syslog line and
 * publishes an already finished system alert. Once the checks pass, the commander calls
 * createAuthObj. It builds the reply object, optionally fills it with GUI data (including the
 * color and sound maps read from ParamsStorage), and registers the session last, with the session
 * type chosen by getSessionType.
 */
package org.cyberix.ems.web.server.command.system.commander.auth;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.alert.AlertSoundType;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.user.ActionManager;
import org.cyberix.ems.web.common.userProfile.UserProfileObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.db.UserProfileStorage;
import org.cyberix.ems.web.server.db.traprules.TrapRulesStorage;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;
import org.cyberix.ems.web.server.licence.WipsWidsLicenceManager;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.UserTools;

class AuthCommanderUtils {

    /**
     * Load GUI syslog colors settings.
     *
     * @param login login.
     * @param logger logger.
     */
    public Map<String, Color> loadSyslogColorMap(@Nonnull final String login, @Nonnull final Logger logger) {

        // Each property of the SyslogColor group maps a name to a decimal RGB integer, so
        // "16711680" becomes Color(255, 0, 0). A value that fails to parse ends the loop. Entries
        // read before it are kept and the rest are dropped, and the error is logged before the
        // partial map is returned. The login only labels the log message.
        final Map<String, Color> syslogColorMap = new HashMap<>();
        try {

            final CyberixParams syslogColorProps = ParamsStorage.getParams("SyslogColor");
            if (!syslogColorProps.isEmpty()) {
                for (final String alertName : syslogColorProps.stringPropertyNames()) {
                    final String rgbStr = syslogColorProps.getProperty(alertName);
                    final Color color = new Color(Integer.parseInt(rgbStr));
                    syslogColorMap.put(alertName, color);
                }
            }

        } catch (final Exception ex) {
            logger.error(String.format("Load GUI syslog colors for user '%s' error.", login), ex);
        }
        return syslogColorMap;
    }

    /**
     * Load GUI alert colors settings.
     *
     * @param login login.
     * @param logger logger.
     */
    public Map<String, Color> loadAlertColorMap(@Nonnull final String login, @Nonnull final Logger logger) {

        // Uses the same scheme as the syslog colors but reads the AlertColor group. A bad value
        // likewise leaves a partial map instead of failing the caller.
        final Map<String, Color> alertColorMap = new HashMap<>();
        try {

            final CyberixParams alertColorProps = ParamsStorage.getParams("AlertColor");
            if (!alertColorProps.isEmpty()) {
                for (final String alertName : alertColorProps.stringPropertyNames()) {
                    final String rgbStr = alertColorProps.getProperty(alertName);
                    final Color color = new Color(Integer.parseInt(rgbStr));
                    alertColorMap.put(alertName, color);
                }
            }

        } catch (final Exception ex) {
            logger.error(String.format("Load GUI alert colors for user '%s' error.", login), ex);
        }
        return alertColorMap;
    }

    /**
     * Load GUI alert sounds settings.
     *
     * @param login login.
     * @param logger logger.
     */
    public Map<String, AlertSoundType> loadAlertSoundMap(@Nonnull final String login, @Nonnull final Logger logger) {

        final Map<String, AlertSoundType> alertSoundMap = new HashMap<>();
        try {

            final CyberixParams alertSoundProps = ParamsStorage.getParams("AlertSound");
            if (!alertSoundProps.isEmpty()) {
                for (final String alertName : alertSoundProps.stringPropertyNames()) {
                    final String soundStr = alertSoundProps.getProperty(alertName);
                    // valueOf needs the exact constant name. An unknown or null value throws,
                    // which ends the loop and keeps only the entries read so far.
                    final AlertSoundType soundType = AlertSoundType.valueOf(soundStr);
                    alertSoundMap.put(alertName, soundType);
                }
            }

        } catch (final Exception ex) {
            logger.error(String.format("Load GUI alert sounds for user '%s' error.", login), ex);
        }
        return alertSoundMap;
    }

    /**
     * Store failed authorization as a system alert and write it to the auth syslog.
     *
     * @param login     - user login
     * @param fromAddr  - client address
     * @param cause     - authorization error message
     */
	public void storeIllegalAuthIntoBD(@Nonnull final String login, @Nonnull final String fromAddr, final String cause) {
        // Failures for the northbound login are neither syslogged nor alerted. The comparison is
        // case-sensitive.
        if (login.equals("northbound")) {
            return;
        }

		OidAlert alert = new OidAlert(Msg.getMessage("system.gui.authorization.authorfailed", fromAddr, login, cause));

        // The alert is created already finished, closed automatically, so it records the attempt
        // rather than opening an active event. The code AUTH and subcode ILLEGAL_AUTH identify it.
        alert.setStatus(AlertState.FINISHED);
		alert.setFinishedDate(new Date());
        alert.setFinishedMode(EventFinishedMode.AUTO);
        alert.setFinishedSource(EventFinishedMode.AUTO.name());
		alert.setAlarmFlag(1);
		alert.setAlertType(AlertType.SYSTEM);
		alert.setCode("AUTH");
		alert.setSubcode("ILLEGAL_AUTH");
		alert.setPriority(EventPriority.WARNING);
		alert.setSourceName("auth system");
		alert.setSourceType("Applet");
		alert.setSourceIp(fromAddr);

        // The syslog line is written before the alert is published, so it is kept even if
        // publishing throws.
        LogWriter.AUTH_SYSLOG.info(() -> "Failed attempt of authentication. IP: " + fromAddr + ", name: " + login);
		AlertDispatcher.getInstance().publish(alert);
	}

    /**
     * Get session type
     *
     * @param userInterface user interface
     * @return session type
     */
    public EmsSessionType getSessionType(final UserInterface userInterface) {
        // TL1 and NORTHBOUND map to their own session types, SYSTEM maps to MONITORS, and every
        // other interface maps to GUI_USERS. A null interface throws NullPointerException at the
        // switch.
        EmsSessionType sessionType;
        switch (userInterface) {
            case TL1:
                sessionType = EmsSessionType.TL1;
                break;
            case NORTHBOUND:
                sessionType = EmsSessionType.NORTHBOUND;
                break;
            case SYSTEM:
                sessionType = EmsSessionType.MONITORS;
                break;
            default:
                sessionType = EmsSessionType.GUI_USERS;
                break;
        }
        return sessionType;
    }

    /**
     * Create authorization object and register user session
     *
     * @param user user
     * @param logger logger
     * @param fromAddr client address
     * @param isFullData fill GUI data
     */
    public AuthObj createAuthObj(@Nonnull final User user, @Nonnull final Logger logger,
                                 final String fromAddr, final boolean isFullData) throws CyberixException {
        AuthObj authObj = new AuthObj();
        authObj.setUser(user);

        // The session id is built from the user name and client address first. It goes into the
        // AuthObj and is also the key under which the session is registered at the end.
        final String sessionId = UserTools.createSessionId(user.getName(), fromAddr);
        logger.debug("create sessionId for user %s", user.getName());
        authObj.setSessionId(sessionId);

        // Only full logins get the GUI payload: element maps, trap device values, an empty alert
        // list, color and sound maps, module list, groups, actions, profile, language, version and
        // licence data. The three settings loaders catch their own errors, so a bad stored value
        // gives a smaller map rather than a failed login.
        if (isFullData) {
            authObj.setElements(CCons.ELEMENTS_MANAGER.getElementMaps());
            authObj.addTrapDevSet( TrapRulesStorage.getInstance().getDevValues());
            authObj.setAlerts(new ArrayList<>());

            //загрузка настроек цветов для событий
            final Map<String, Color> alertColorMap = loadAlertColorMap(user.getName(), logger);
            authObj.setAlertColorMap(alertColorMap);
            //загрузка настроек цветов для сислогов
            final Map<String, Color> syslogColorMap = loadSyslogColorMap(user.getName(), logger);
            authObj.setSyslogColorMap(syslogColorMap);
            //загрузка настроек звуковых сигналов для событий
            final Map<String, AlertSoundType> alertSoundMap = loadAlertSoundMap(user.getName(), logger);
            authObj.setAlertSoundMap(alertSoundMap);

            //флаг разрешения режима multiuser
            authObj.setMultiUserMode(UserSessionManager.getInstance().isAllowedMultiUser());

            //загрузка информации о включенных модулях в системе
            authObj.setGuiModuleList(Server.getInstance().getGuiModuleList());

            HashSet<HonestGroup> coll = new HashSet<>(CCons.HG_MANAGER.getGroupList());
            authObj.setHonestList(coll);
            authObj.setActionList(ActionManager.getInstance().getRootAction().clone());

            logger.debug("Load Server modules errors: %s", Server.getInstance().getModulesErrors());
            // The flag is true whenever getModulesErrors returns anything non-null, whatever its
            // content.
            authObj.setHasServerModulesError(Server.getInstance().getModulesErrors() != null);

            final UserProfileObj userProfile = UserProfileStorage.loadUserProfile(user.getId(), logger);
            authObj.setUserProfile(userProfile);

            authObj.setUserAccessType(CPar.ACCESS_TYPE);

            authObj.setSocketVersion(CPar.SOCKET_VERSION);

            authObj.fillLangProps();

            authObj.setTimeZone(TimeZone.getDefault());
            authObj.setServerVersion(CPar.SERVER_VERSION);
            authObj.setServerStartDate(CPar.SERVER_START_DATE);
            authObj.setHasWidsLicence(WipsWidsLicenceManager.getInstance().isEnable());

        }
        // The session is registered whether or not full data was loaded, and only after that
        // loading. If an earlier step throws, no session is added.
        UserSessionManager.getInstance().addSession(sessionId, user.getName(), fromAddr, user, getSessionType(user.getInterFace()));

        logger.debug("Finish");
        return authObj;
    }
    /**
     * Find out is ip inside ipList
     *
     * @param ipLst Except list of ip addresses and ranges
     * @param fromAddr Ip for check
     * @return true if ip is inside list otherwise - false
     */
    public boolean containsIp(final String ipLst,final String fromAddr) {
        final String ipList = Convert.concatObj( ipLst,  "   ");

        // An occurrence of fromAddr as a whole entry returns at once, without parsing the list.
        if (Pattern.compile("(?<![\\w.:])" + Pattern.quote(fromAddr) + "(?![\\w.:])").matcher(ipList).find())
            return true;

        // fromAddr is split into octets only for the pattern entries. An IPv6 address has no dots
        // and does not parse as an integer, so it can match only through the exact test above or
        // an entry of four '*'.
        final String[] ipSplit = fromAddr.split("\\.");
        // Octets of the list entry being parsed. Each holds a number, -1 for "*", or (low+1)*256+high
        // for a range "[low-high]".
        final long[] curIp = new long[]{0,0,0,0};
        // curIpIdx is the octet being filled. Every '.' and every character that is not a digit,
        // '*' or '[' moves it on, so the character after an entry's fourth octet pushes it to 4.
        int curIpIdx = 0;
        for (int cI = 0; cI < ipList.length(); cI++) {
            char c = ipList.charAt(cI);
            if (curIpIdx > 3) {
                boolean math = true;
                for (int i = 0; i < 4; i++) {
                    // '*' matches any value, even a part of fromAddr that is missing or not a
                    // number.
                    if (curIp[i] == -1)
                        continue;

                    int ipIntI;

                    try {
                        // A non-numeric part fails only this entry, and so does a missing part:
                        // fewer than four parts makes ipSplit[i] throw an index error, which is
                        // caught here. Parsing then goes on with the next entry.
                        ipIntI = Integer.parseInt(ipSplit[i]);
                    } catch (final Exception e) {
                        math = false;
                        break;
                    }

                    // range [a-b] is stored as (a + 1) * 256 + b
                    if (curIp[i] >= 256) {
                        // As a decoding example, [10-20] is stored as 2836. Then 2836 / 256 - 1 =
                        // 10 and 2836 % 256 = 20, so values from 10 to 20 inclusive pass. The %
                        // 256 decode is exact only for upper bounds up to 255.
                        if (ipIntI < curIp[i] / 256 - 1 || ipIntI > curIp[i] % 256) {
                            math = false;
                            break;
                        }
                    } else {
                        if (ipIntI != curIp[i]) {
                            math = false;
                            break;
                        }
                    }
                }

                if (math) {
                    return true;
                } else {
                    // All four octets must be cleared because digits are added onto the stored
                    // value.
                    curIpIdx = 0;
                    curIp[3] = 0;
                    curIp[2] = 0;
                    curIp[1] = 0;
                    curIp[0] = 0;
                }
            }
            if (Character.isDigit(c)) {
                // Digits build the octet in decimal, so '1', '9', '2' give 1, then 19, then 192.
                curIp[curIpIdx] *= 10;
                curIp[curIpIdx] += Character.getNumericValue(c);
            } else if (c == '.') {
                curIpIdx++;
            } else if (c == '*') {
                curIp[curIpIdx] = -1;
            } else if (c == '[') {
                // The lower bound is read starting at the character after '['. The loop stops on
                // the first non-digit, such as '-', with cI pointing at it.
                while (Character.isDigit(c = ipList.charAt(++cI))) {
                    curIp[curIpIdx] *= 10;
                    curIp[curIpIdx] += Character.getNumericValue(c);
                }

                // Adding 1 before shifting keeps a range at 256 or more even when its lower bound
                // is 0. For example, [0-5] is stored as 261 and is still told apart from a plain
                // octet, which is compared directly.
                curIp[curIpIdx] = (curIp[curIpIdx] + 1) * 256;

                while (!Character.isDigit(c = ipList.charAt(cI++)));

                // The skip loop above leaves cI one past the first digit of the upper bound, so it
                // is stepped back before that bound is read. The read ends one past the closing
                // character, and the second step back leaves cI on it, so the for loop moves past
                // it. A '[' must be followed by digits, a separator, digits and one closing
                // character, or charAt runs past the end.
                int aboveRange = 0;
                cI--;
                while (Character.isDigit(c = ipList.charAt(cI++))) {
                    aboveRange *= 10;
                    aboveRange += Character.getNumericValue(c);
                }
                cI--;

                curIp[curIpIdx] += aboveRange;
            } else {
                curIpIdx++;
            }
        }
        // No completed entry matched. An entry still open when the string ends is never tested.
        return false;
    }

    /**
     * Проверяет разрешена ли авторизация в системном клиенте для multiuser
     */
    public void checkMultiUser(final String login, final String fromAddr, final Logger logger) throws CyberixException {
        String ipList = MultiUserStorage.loadIpList(login);
        // A missing or empty allow-list rejects the multiuser login outright. Each rejection
        // stores the failed-authentication alert before throwing.
        if (ipList == null || ipList.isEmpty()) {
            logger.warn("Empty ip_list for multiuser login = %s", login);
            storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage("system.gui.authorization.noiplist"));
            throw new WrongAuthException(null, "system.gui.authorization.registrfailednoiplist", login);
        } else if (!containsIp(ipList, fromAddr)) {
            logger.warn("Bad IP = '%s' for multiuser login '%s'", fromAddr, login);
            storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage("system.gui.authorization.noaddrinlist"));
            throw new WrongAuthException(null, "system.gui.authorization.registrfailedforbiddip", login, fromAddr);
        }
    }

    /**
     * Проверяет не занят ли логин в системе, если режим multiuser не активен
     *
     * @param login user login
     * @param fromAddr source ip address
     * @param forbidDoubleLogin double login flag
     * @param logger logger
     */
    public void checkSimpleUser(final String login, final String fromAddr,
                         final boolean forbidDoubleLogin, final Logger logger) throws CyberixException {

        logger.info("[CheckAuth] Check simple user. login = '%s', fromAddr '%s', forbidDoubleLogin '%s'",
                login, fromAddr, forbidDoubleLogin);

        // With forbidDoubleLogin false, nothing is checked and the method returns normally.
        if (forbidDoubleLogin) {

            // The memcached check runs only when that store is initialized, and it runs before the
            // local check.
            if (UserSessionManager.getInstance().isMemcachedInit()) {
                UserSessionManager.getInstance().checkMemcachedLogin(login, fromAddr);
            }

            final String checkMsg = UserSessionManager.getInstance().checkDoubledLogin(login, fromAddr);
            logger.info("[CheckAuth] Check simple user. result msg = '%s'", checkMsg);
            // A non-null message means the login is already in use. The error names the host
            // holding the login if one is known; otherwise it uses the message without an address.
            if (checkMsg != null) {
                logger.warn("Finish. Found doubled login: ", checkMsg);
                storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage("system.gui.authorization.alreadlyinsystem"));
                final String userHost = UserSessionManager.getInstance().getUserHost(login, fromAddr);
                if (userHost != null) {
                    throw new WrongAuthException(null, "system.gui.authorization.registfailedalreadlyinsystem",
                            login, userHost);
                } else {
                    throw new WrongAuthException(null, "system.gui.authorization.registfailedalreadlyinsystemunkaddr", login);
                }
            } else {
                logger.info("[CheckAuth] Test double login passed for %s", login);
            }
        }

    }

}
