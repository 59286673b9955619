/*
 * Immutable set of user attributes taken from one access token. tokenToDto is the only way to
 * build it, and it runs each SsoAttributeMapper method once. A token without a user name or a
 * resolvable role therefore never yields a DTO. SsoUserServiceImpl copies these values onto a
 * User.
 */
package org.cyberix.ems.web.server.user;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.keycloak.representations.AccessToken;

public class SsoUserAttributeDto {

    private final String name;
    private final Role role;
    private final String email;
    private final boolean resendTrap;
    private final boolean sendLogs;
    private final boolean sendOntProblems;
    private final String ipList;

    private final String jwtSubject;

    /**
     * The constructor takes email and jwtSubject before the three flags, which differs from the
     * field order; tokenToDto passes them in this order.
     */
    private SsoUserAttributeDto(@Nonnull String name, @Nonnull Role role, @Nullable String email,
                                @Nullable String jwtSubject, boolean resendTrap, boolean sendLogs, boolean sendOntProblems, String ipList) {

        this.name = name;
        this.role = role;
        this.email = email;
        this.jwtSubject = jwtSubject;
        this.resendTrap = resendTrap;
        this.sendLogs = sendLogs;
        this.sendOntProblems = sendOntProblems;
        this.ipList = ipList;
    }

    @Nonnull
    public static SsoUserAttributeDto tokenToDto(@Nonnull AccessToken token) throws CyberixException {
        SsoAttributeMapper mapper = new SsoAttributeMapper();
        // Arguments are evaluated left to right, so a token missing both the user name and the
        // role fails on the user name check first.
        return new SsoUserAttributeDto(mapper.mapUsername(token), mapper.mapRole(token),
                mapper.mapEmail(token), mapper.mapSubject(token),
                mapper.mapResendTrap(token), mapper.mapSendLogs(token), mapper.mapSendOntProblems(token),
                mapper.mapIpListStr(token));
    }

    public String getName() {
        return name;
    }

    public Role getRole() {
        return role;
    }

    public String getEmail() {
        return email;
    }

    public boolean isResendTrap() {
        return resendTrap;
    }

    public boolean isSendLogs() {
        return sendLogs;
    }

    public boolean isSendOntProblems() {
        return sendOntProblems;
    }

    public String getIpList() {
        return ipList;
    }

    public String getJwtSubject() {
        return jwtSubject;
    }

    @Override
    public String toString() {
        // Lists every field, with email and the token subject included.
        return "Attributes(name=" + name + ", role=" + role + ", email=" + email + ", jwtSubject=" + jwtSubject +
                ", resendTrap=" + resendTrap + ", sendLogs=" + sendLogs + ", sendOntProblems=" + sendOntProblems +
                ", ipList=" + ipList + ")";
    }
}
