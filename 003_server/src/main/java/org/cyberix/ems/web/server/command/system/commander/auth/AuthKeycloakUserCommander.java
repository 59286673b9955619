/*
 * Logs a user in from a Keycloak access token. The token sent by the client is verified against
 * the adapter configuration, and its claims become an SsoUserAttributeDto. From that DTO a local
 * user is found, updated, replaced or created. The user must then pass the blocked, multiuser and
 * double-login checks from AuthCommanderUtils before createAuthObj builds the reply and registers
 * the session. Any rejection throws WrongAuthException and stops the login before a session
 * exists.
 */
package org.cyberix.ems.web.server.command.system.commander.auth;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.user.AuthKeycloakFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.user.SsoUserAttributeDto;
import org.cyberix.ems.web.server.user.SsoUserService;
import org.cyberix.ems.web.server.user.SsoUserServiceImpl;
import org.keycloak.adapters.KeycloakDeployment;
import org.keycloak.adapters.KeycloakDeploymentBuilder;
import org.keycloak.adapters.rotation.AdapterTokenVerifier;
import org.keycloak.representations.AccessToken;

/**
 * Авторизация пользователей Keycloak
 */
public class AuthKeycloakUserCommander extends Commander {

    /** Инструменты авторизации */
    private final AuthCommanderUtils utils = new AuthCommanderUtils();
    /** Сервис управления пользователями SSO */
    private final SsoUserService ssoUserService = new SsoUserServiceImpl();

    @Override
    public void handle(final Command cmd,  final Response ret, final Logger log) throws CyberixException {
        log.debug("Start");

        // The function must be an AuthKeycloakFunction; any other type fails here with
        // ClassCastException.
        final AuthKeycloakFunction function = (AuthKeycloakFunction) cmd.getFunction();

        log.debug("function = %s", function);
        log.debug("accessToken present = %s", function.getAccessToken() != null);

        String fromAddr = cmd.getClientInetAddress();

        log.debug("fromAddr = '%s'", fromAddr);

        KeycloakDeployment deployment;
        // The adapter configuration is read from the CPar.ssoKeycloakAdapterConfig file on every
        // login. A read error becomes a CyberixException that names the path.
        try (InputStream config = new FileInputStream(CPar.ssoKeycloakAdapterConfig)) {
            deployment = KeycloakDeploymentBuilder.build(config);
        } catch (IOException e) {
            throw new CyberixException("Unable to read " + CPar.ssoKeycloakAdapterConfig + ": " + e.getMessage());
        }
        AccessToken token;

        try {
            log.debug("[SSO] Verifying access token");
            // Any exception from verification is logged and turned into a WrongAuthException with
            // the user-not-exist message, keeping the cause.
            token = AdapterTokenVerifier.verifyToken(function.getAccessToken(), deployment);
        } catch (Exception ex) {
            log.error(ex);
            throw new WrongAuthException(ex, "system.gui.authorization.usernotexist");
        }

        // Every non-standard claim is joined as key=value pairs separated by ", ". The string goes
        // to the debug log and into the function's log info below.
        String claimsStr = token.getOtherClaims().entrySet()
                .stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining(", "));
        log.debug("[SSO] Token other claims: %s", claimsStr);

        // The login, role and subject used below all come from this DTO.
        SsoUserAttributeDto attributeDto = SsoUserAttributeDto.tokenToDto(token);

        User user;
        fromAddr = cmd.getClientInetAddress();

        user = getOrCreateSsoUser(attributeDto, fromAddr, function.getUserInterface(), cmd.isUseEnLang(), log);

        // These log fields are set before the blocked check, so they are filled even when the
        // login is refused below.
        function.setLogUserName(user.getName());
        function.setLogUserRole(user.getRole());
        function.setLogUserHost(fromAddr);
        function.setLogInfo(claimsStr);

        // A blocked account is refused only after it has been found or created, and an alert is
        // stored first.
        if (user.isBlocked()) {
            utils.storeIllegalAuthIntoBD(user.getName(), fromAddr, Msg.getMessage("system.gui.authorization.userwasblocked", user.getName()));
            throw new WrongAuthException(null, "system.gui.authorization.userwasblocked", user.getName());
        }

        // This is fixed to true, so checkSimpleUser always performs the double-login test for SSO
        // users.
        final boolean forbidDoubleLogin = true;

        // A multiuser account is checked against its IP allow-list when multiuser mode is allowed,
        // and then skips the double-login test. Otherwise it is treated like any other user.
        if (user.isMultiUser()) {
            log.debug("[SSO] login '%s' - is multiuser", user.getName());
            if (UserSessionManager.getInstance().isAllowedMultiUser()) {
                // проверяем что IP адрес компьютера с которого приходит запрос на авторизацию указан в списке в БД
                utils.checkMultiUser(user.getName(), fromAddr, log);
            } else {
                // проверяем занят ли логин уже в системе
                utils.checkSimpleUser(user.getName(), fromAddr, forbidDoubleLogin, log);
            }
        } else {
            // проверяем занят ли логин уже в системе
            utils.checkSimpleUser(user.getName(), fromAddr, forbidDoubleLogin, log);
        }

        // Full GUI data is always loaded for SSO logins. Because this call also registers the
        // session, it comes last, after every check has passed.
        AuthObj authObj = utils.createAuthObj(user, log, fromAddr, true);

        ret.setParam(authObj);

        log.debug("Finish");
    }

    /**
     * Получить или создать пользователя SSO
     * @param attributeDto данные пользователя SSO
     * @param fromAddr клиентский адрес
     * @param userInterface интерфейс приема
     * @param useEnLang use en lang
     * @param log log
     * @return пользователь SSO
     * @throws CyberixException ошибка авторизации
     */
    @Nonnull
    private User getOrCreateSsoUser(@Nonnull final SsoUserAttributeDto attributeDto, @Nonnull final String fromAddr,
                                    @Nonnull final UserInterface userInterface, final boolean useEnLang,
                                    @Nonnull final Logger log) throws CyberixException  {
        User user;

        String login = attributeDto.getName();

        // The reserved logins northbound and tl1 are refused in any letter case, without storing
        // an alert.
        if ("northbound".equalsIgnoreCase(login) || "tl1".equalsIgnoreCase(login)) {
            throw new WrongAuthException(null, "system.gui.authorization.nosysroleregistration", login);
        }

        Role role = attributeDto.getRole();

        // A Northbound role is refused as well, but this case is first recorded as a failed
        // authentication.
        if ("Northbound".equalsIgnoreCase(role.getName())) {
            utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage(useEnLang, "system.gui.authorization.roleregistration", "Northbound"));
            throw new WrongAuthException(null, "system.gui.authorization.nosysroleregistration", login);
        }

        user = UsersContainer.getInstance().getUserByLogin(login, false);

        if (user != null) {
            String sub = ssoUserService.getJwtSubByUserId(user.getId(), log);
            // Если sub не задан - значит с таким логином существует локальный пользователь не из SSO.
            if (sub == null) {
                log.error("[SSO] Auth failed: local non sso user '%s' exists.", user.getName());
                utils.storeIllegalAuthIntoBD(login, fromAddr, Msg.getMessage(useEnLang, "system.gui.authorization.registfailedworngpasswd"));
                throw new WrongAuthException(null, "system.gui.authorization.registfailedworngpasswd");
            }

            // The token subject identifies the SSO account. The same subject updates the stored
            // attributes. A different subject means the login now belongs to another SSO account,
            // so the old user is deleted and a new one is created from the token.
            if (attributeDto.getJwtSubject().equals(sub)) {
                log.debug("[SSO] User '%s' found.", user.getName());
                log.debug(attributeDto);
                ssoUserService.updateUserAtt(user, attributeDto, log);
            } else {
                log.debug("[SSO] User '%s' with a different sub has been deleted.", user.getName());
                ssoUserService.deleteUser(user, log);
                user = ssoUserService.addNewUser(attributeDto, userInterface, log);
            }
        } else {
            user = ssoUserService.addNewUser(attributeDto, userInterface, log);
        }

        // Interface and host are set on whichever user is returned, whether found and updated or
        // newly added.
        user.setInterFace(userInterface);
        user.setHost(fromAddr);

        return user;
    }
}
