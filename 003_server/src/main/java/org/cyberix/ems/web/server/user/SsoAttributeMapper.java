/*
 * Turns claims of a Keycloak access token into user fields for SsoUserAttributeDto. Custom claims
 * are looked up by the keys in SsoAttribute, while email and subject come from the token's
 * standard fields. A missing user name or role claim, or a role name unknown to RoleStorage, ends
 * in WrongAuthException. The three flags use false as their fallback.
 */
package org.cyberix.ems.web.server.user;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.RoleStorage;
import org.keycloak.representations.AccessToken;

public class SsoAttributeMapper {

    @Nonnull
    public String mapUsername(@Nonnull AccessToken token) throws CyberixException {
        // Any claim value is accepted and turned into a string with toString; only an absent claim
        // fails.
        return Optional.ofNullable(token.getOtherClaims().get(SsoAttribute.USER_NAME.getAttrName()))
                .map(Object::toString)
                .orElseThrow(() ->
                        new WrongAuthException(null, "system.gui.authorization.usernotexist", new Object[0]));
    }

    @Nonnull
    public Role mapRole(@Nonnull AccessToken token) throws CyberixException {
        // A missing role claim raises the same usernotexist message key as a missing user name. A
        // role name that RoleStorage cannot load instead reports roleregistration, with the name
        // as its argument.
        String roleName = Optional.ofNullable(token.getOtherClaims().get(SsoAttribute.ROLE_NAME.getAttrName()))
                .map(Object::toString)
                .orElseThrow(() ->
                        new WrongAuthException(null, "system.gui.authorization.usernotexist", new Object[0]));

        Role role = RoleStorage.loadRoleByName(roleName);
        if (role == null) {
            throw new WrongAuthException(null, "system.gui.authorization.roleregistration", new Object[]{roleName});
        }
        return role;
    }

    @Nullable
    String mapEmail(@Nonnull AccessToken token) {
        return token.getEmail();
    }

    @Nonnull
    String mapSubject(@Nonnull AccessToken token) {
        return token.getSubject();
    }

    boolean mapResendTrap(@Nonnull AccessToken token) {
        // The claim is cast to String and converted by Convert.getBoolean with false as the
        // fallback; the send-logs and ONT-problems flags below work the same way.
        return Convert.getBoolean((String) token.getOtherClaims().get(SsoAttribute.RESEND_TRAP.getAttrName()), false);
    }

    boolean mapSendLogs(@Nonnull AccessToken token) {
        return Convert.getBoolean((String) token.getOtherClaims().get(SsoAttribute.SEND_LOGS.getAttrName()), false);
    }

    boolean mapSendOntProblems(@Nonnull AccessToken token) {
        return Convert.getBoolean((String) token.getOtherClaims().get(SsoAttribute.SEND_ONT_PROBLEMS.getAttrName()), false);
    }

    @Nonnull
    public String mapIpListStr(@Nonnull AccessToken token) {
        return (String) token.getOtherClaims().get(SsoAttribute.IP_LIST.getAttrName());
    }
}
