/*
 * Implements SsoUserService on top of UsersContainer, UserProfileStorage and MultiUserStorage.
 * Creation and update share saveUserAtt, which copies the DTO onto the User, resets the expiry
 * date and rebuilds the multi-user record. Only the update path persists through UsersContainer
 * inside saveUserAtt, since a new user is added to the container afterwards. The token subject is
 * kept as a profile value under JWT_SUB_PARAM_NAME: it is written on creation, removed on deletion
 * and read by getJwtSubByUserId.
 */
package org.cyberix.ems.web.server.user;

import java.time.ZonedDateTime;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.db.UserProfileStorage;
import org.cyberix.ems.web.server.db.user.MultiUserStorage;

public class SsoUserServiceImpl implements SsoUserService {

    private static final String USER_DESCRIPTION = "SSO";
    private static final int EXPIRE_DATE_PLUS_YEARS = 90;
    private static final String JWT_SUB_PARAM_NAME = "jwt_sub";


    @Override
    @Nonnull
    public User addNewUser(@Nonnull SsoUserAttributeDto dto, @Nonnull UserInterface userInterface,  @Nonnull Logger logger)
            throws CyberixException {

        User user = new User(dto.getRole());
        user.setName(dto.getName());
        saveUserAtt(user, dto, logger, false);
        // The password is a random UUID string and never comes from the token.
        user.setPassword(UUID.randomUUID().toString());
        user.setInterFace(userInterface);
        // The container add comes before the profile write, which keys on user.getId(). The email
        // sender reloads its users only when it is already started.
        UsersContainer.getInstance().addUser(user);

        UserProfileStorage.addProfileValue(user.getId(), JWT_SUB_PARAM_NAME, dto.getJwtSubject(), logger);
        if (EmailAlertSender.getInstance().isStarted()) {
            EmailAlertSender.getInstance().loadUsers();
        }
        return user;
    }

    @Override
    public void deleteUser(@Nonnull User user, @Nonnull Logger logger) throws CyberixException {
        UserProfileStorage.deleteUserProfile(user.getId(), JWT_SUB_PARAM_NAME, logger);
        UsersContainer.getInstance().deleteUser(user.getName());
        MultiUserStorage.deleteMultiUser(user.getName(), logger);

    }

    @Override
    public void updateUserAtt(@Nonnull User user, @Nonnull SsoUserAttributeDto dto, @Nonnull Logger logger)
            throws CyberixException {
        saveUserAtt(user, dto, logger, true);
    }

    private void saveUserAtt(@Nonnull User user, @Nonnull SsoUserAttributeDto dto, @Nonnull Logger logger, boolean upd)
            throws CyberixException {
        user.setRole(dto.getRole());
        user.setEmail(dto.getEmail());
        user.setUseResendTrap(dto.isResendTrap());
        user.setSendLogs(dto.isSendLogs());
        user.setSendOntProblems(dto.isSendOntProblems());
        user.setDescription(USER_DESCRIPTION);
        // Each save sets the expiry date to 90 years from now, so every update pushes it forward
        // again.
        user.setExpireDate(Date.from(ZonedDateTime.now().plusYears(EXPIRE_DATE_PLUS_YEARS).toInstant()));

        if (upd) {
            UsersContainer.getInstance().updateUserWOPassword(user);
        }
        // The multi-user record is always deleted first and is recreated only for a non-empty IP
        // list, so a token without an IP list clears any earlier record.
        MultiUserStorage.deleteMultiUser(user.getName(), logger);
        if (!StringUtils.isEmpty(dto.getIpList())) {
            MultiUserStorage.addMultiUser(user.getName(), dto.getIpList(), logger);
            user.setMultiUserMode(dto.getIpList());
        }
    }

    @Override
    @Nullable
    public String getJwtSubByUserId(int userId, @Nonnull Logger logger) throws CyberixException {
        return UserProfileStorage.loadProfileValue(userId, JWT_SUB_PARAM_NAME, logger);
    }
}
