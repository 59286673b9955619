/*
 * Names of the claims read from an SSO access token; each constant holds the key that
 * SsoAttributeMapper looks up in the token's other claims.
 */
package org.cyberix.ems.web.server.user;

public enum SsoAttribute {
    USER_NAME("User-Name"),
    ROLE_NAME("Cyberix-EMS-Role"),
    RESEND_TRAP("Cyberix-EMS-ResendTrap"),
    SEND_LOGS("Cyberix-EMS-SendLogs"),
    SEND_ONT_PROBLEMS("Cyberix-EMS-SendOntProblems"),
    IP_LIST("Cyberix-EMS-IpList");

    private final String attrName;

    SsoAttribute(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrName() {
        return attrName;
    }
}
