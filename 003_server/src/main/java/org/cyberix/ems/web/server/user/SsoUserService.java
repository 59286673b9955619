/*
 * Keeps local user accounts in step with SSO logins. It creates a user from token attributes,
 * refreshes the attributes of an existing one, deletes one, and looks up the token subject stored
 * for a user id.
 */
package org.cyberix.ems.web.server.user;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.exception.CyberixException;

public interface SsoUserService {

    @Nonnull
    User addNewUser(@Nonnull SsoUserAttributeDto dto, @Nonnull UserInterface userInterface,  @Nonnull Logger logger)
            throws CyberixException;

    void deleteUser(@Nonnull User user, @Nonnull Logger logger) throws CyberixException;

    void updateUserAtt(@Nonnull User user, @Nonnull SsoUserAttributeDto dto, @Nonnull Logger logger)
            throws CyberixException;

    @Nullable
    String getJwtSubByUserId(int userId, @Nonnull Logger logger) throws CyberixException;
}
