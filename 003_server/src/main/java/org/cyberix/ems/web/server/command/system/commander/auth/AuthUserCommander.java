/*
 * Authenticates a login request and answers with an AuthObj, or throws WrongAuthException or
 * NeedAuthException. handle reads login, password and client address from the AuthFunction and
 * sends the login "northbound" to handleNorthbound, which opens a NORTHBOUND session itself. Every
 * other login goes through checkUser, which runs its checks in a fixed order and records each
 * rejected attempt through AuthCommanderUtils before throwing. A user who passes has their role
 * copied onto the function, and AuthCommanderUtils builds the AuthObj placed in the response.
 */
package org.cyberix.ems.web.server.command.system.commander.auth;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NeedAuthException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.UserTools;

public class AuthUserCommander extends Commander {

	/**
	 * Shared helper for storing rejected attempts, enforcing single or multi logins and building
	 * the AuthObj.
	 */
	private final AuthCommanderUtils utils = new AuthCommanderUtils();

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		AuthFunction function = (AuthFunction) command.getFunction();
		logger.debug("function = %s", function);
		String login = function.getLogin();
		logger.info("login = '%s'", login);
		String passwd = function.getPassword();
		String fromAddr = command.getClientInetAddress();
		logger.debug("fromAddr = '%s'", fromAddr);
		// The address is copied onto the function so that later code reading the function sees the
		// client it came from.
		function.setClientInetAddress(fromAddr);

		// This literal login skips checkUser entirely, so the blocked, role and expiry checks
		// never run for it.
		if (login.equals("northbound")) {
			handleNorthbound(login, passwd, fromAddr, response, logger);
			return;
		}

		// forbidDoubleLogin and isGUI are both true here, so blocked users and the Northbound role
		// are rejected on this path.
		User user = checkUser(login, passwd, fromAddr, true, true,
				command.isUseEnLang(), logger);
		user.setInterFace(function.getUserInterface());

		function.setUserRole(user.getRole());

		if (CPar.ssoEnabled && !user.getRole().getName().equals("Northbound")) {
			// Если включен SSO - внешняя пользовательская база, и такой
			// пользователь не зарегистрирован, то входа в БД быть не должно.
			logger.warn("AUTH USER. SSO enabled! User not found: %s", login);
			utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage(
					command.isUseEnLang(),
					"system.gui.authorization.usernotexist"));
			throw new WrongAuthException(null,
					"system.gui.authorization.registernotexect", login);
		}
		// The last argument comes from the request and decides how much data the AuthObj carries.
		AuthObj authObj = utils.createAuthObj(user, logger, fromAddr, function.isFullData());
		response.setParam(authObj);
		logger.debug("Finish");
	}

	/**
	 * Runs the checks in this order: the user exists, is not blocked (GUI only), does not have the
	 * Northbound role (GUI only), has not expired, and gave the right password; then the session
	 * rules apply. Any failure stores the attempt and throws, so only a fully accepted user is
	 * returned.
	 */
	public User checkUser(String login, String passwd, String fromAddr,
			boolean forbidDoubleLogin, boolean isGUI, boolean useEnLang,
			Logger logger) throws CyberixException {
		// логин и пароль не проверяем на длину и допустимые символы,
		// т.к. мы всё равно будем их сравнивать дальше по БД

		User user = UsersContainer.getInstance().getUserByLogin(login, true);
		if (user == null) {
			logger.warn("AUTH USER. User not found: %s", login);

			utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage(
					useEnLang, "system.gui.authorization.usernotexist"));

			throw new WrongAuthException(null,
					"system.gui.authorization.registernotexect", login);
		}
		// The host is set before the remaining checks, so it is updated even when a later check
		// rejects the login.
		user.setHost(fromAddr);

		// Blocked users are rejected only when isGUI is true; callers passing false skip this
		// check.
		if (isGUI && user.isBlocked()) {
			utils.storeIllegalAuthIntoBD(
					login,
					fromAddr,
					Msg.getMessage(
							"system.gui.authorization.userwasblocked",
							user.getName()));
			throw new WrongAuthException(null,
					"system.gui.authorization.userwasblocked", user.getName());
		}

		// Создан для ЕМС, ситемная роль с минимумом прав. Данный пользователь, над
		// которым работает данная роль, не может работать в ГУИ.
		if (isGUI && user.getRole().getName().equals("Northbound")) {
			utils.storeIllegalAuthIntoBD(
					login,
					fromAddr,
					Msg.getMessage(useEnLang,
							"system.gui.authorization.roleregistration",
							"Northbound"));

			throw new WrongAuthException(null,
					"system.gui.authorization.nosysroleregistration",
					user.getName());
		}

		// Проверяем срок действия учетной записи пользователя
		if (!checkDateExpired(user)) {
			// Сохраняем неверные попытки авторизации в БД
			utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage(
					useEnLang, "system.gui.authorization.overduerights"));

			throw new WrongAuthException(null,
					"system.gui.authorization.overdueregistr", user.getName(),
					Convert.getDateAsStr(user.getExpireDate(), "dd-MM-yyyy"));
		}

		// The password is checked only after the account checks pass, so an expired or blocked
		// account is reported as such whatever password was sent.
		if (!UsersContainer.getInstance().checkPassword(login, passwd)) {
			utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage("system.gui.authorization.wrongpasswd"));
			throw new WrongAuthException(null,
					"system.gui.authorization.registfailedworngpasswd");
		}

		// A multi-user login gets the multi-user session check only if the session manager allows
		// it; otherwise it is held to the same rule as an ordinary login.
		if (user.isMultiUser()) {
			// Логин мультиюзер
			logger.info("[CheckAuth] login '%s' - is multiuser", login);

			if (UserSessionManager.getInstance().isAllowedMultiUser()) {
				utils.checkMultiUser(login, fromAddr, logger);
			} else {
				// Небезопасное подключение к ЕМС, для проверки MultiUser.
				utils.checkSimpleUser(login, fromAddr, forbidDoubleLogin, logger);
			}

		} else {
			// Логин не мультиюзер
			utils.checkSimpleUser(login, fromAddr, forbidDoubleLogin, logger);
		}

		return user;
	}

	/**
	 * Checks run in this order: the user exists, no NORTHBOUND session for this login from another
	 * place, then the password. Only then is a new session id created and registered as
	 * NORTHBOUND, so failures add no session.
	 */
	private void handleNorthbound(String login, String passwd, String fromAddr, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");

		// проверка наличия данного пользователя в коллекции
		User user = UsersContainer.getInstance().getUserByLogin(login, true);
		if (user == null) {
			logger.warn("User registration, user not found: %s", login);
			throw new NeedAuthException(null,
					Msg.getMessage("system.gui.authorization.userregistered2",
							login));
		}

		// проверка наличия данного пользователя в NorthBound сессиях с другого места
		String d_login = UserSessionManager.getInstance().checkNbiDoubledLogin(login,
				fromAddr);

		// A non-null result means the login already has a session elsewhere, and the login is
		// refused before the password is checked.
		if (d_login != null) {
			logger.warn("Finish. Found doubled login: %s", d_login);
			throw new NeedAuthException(null,
					Msg.getMessage("system.gui.authorization.userregistered",
							login, fromAddr));
		}
		logger.debug("Test double login passed for %s", login);

		if (!UsersContainer.getInstance().checkPassword(login, passwd)) {
			throw new WrongAuthException(null,
					Msg.getMessage("system.gui.authorization.regnotexecuted"));
		}

		// The AuthObj is attached to the response before it is filled, and the same object is then
		// updated in place.
		AuthObj authObj = new AuthObj();
		response.setParam(authObj);

		authObj.setUser(user);

		// создание сессии для пользователя
		String sessionId = UserTools.createSessionId(login, fromAddr);
		logger.debug("create sessionId = %s", sessionId);
		authObj.setSessionId(sessionId);
		UserSessionManager.getInstance().addSession(sessionId, login,
				fromAddr, user, EmsSessionType.NORTHBOUND);

		logger.debug("Finish");
	}

	/**
	 * Returns true while the account is still valid. A missing expiry date counts as expired and
	 * is logged. The expiry instant itself is still valid, because only a time strictly after it
	 * fails: with expiry 10:00, a login at 10:00 passes and one at 10:01 fails.
	 */
	public boolean checkDateExpired(User currentUser) {
		final Date now = new Date();

		if (currentUser.getExpireDate() == null) {
			LogWriter.l.error(
					"Registration not executed: \nUser account have no action date: %s",
					currentUser.getName());

			return false;
		}

		return !now.after(currentUser.getExpireDate());
	}

	@SuppressWarnings("unused")
	private DomainObj loadDomainTreeByRole(Role role, Logger logger) {
		DomainObj result = CCons.DOMAIN_MANAGER.getCloneRoot();
		if (result == null) {
			return null;
		}

		if (role.getDomains() != null && !role.getDomains().isEmpty()) {
			List<Integer> roleDomains = role
					.getDomains()
					.stream().map(DomainObj::getId)
					.collect(Collectors.toList());

			selectRoleDomain(logger, roleDomains, result);
		}

		return result;
	}

	private boolean selectRoleDomain(Logger logger, List<Integer> roleDomains,
			DomainObj domainObj) {
		if (domainObj == null || roleDomains == null || roleDomains.isEmpty()) {
			logger.error("Algorithm don't should takes null. Maybe returned not all domain.");
			return false;
		}

		if (roleDomains.contains(domainObj.getId())) {
			return true;
		}

		boolean containsRoleNode = domainObj.isContainsRoleDomain();

		// Удаляем ветви, в которых нет доменов роли
		for (Iterator<DomainObj> it = domainObj.getChilds().iterator(); it
				.hasNext();) {
			DomainObj dobj = it.next();
			if (selectRoleDomain(logger, roleDomains, dobj)) {
				domainObj.setContainsRoleDomain(true);
				containsRoleNode = true;
			} else {
				it.remove();
			}
		}

		return containsRoleNode;
	}

}
