/*
 * Keeps program-wide settings in public static volatile fields that any thread can read and
 * replace. Volatile makes each new value visible to other threads, but a read followed by a write
 * on these fields is not atomic. The defaults hold until the server overwrites them.
 */
package org.cyberix.ems.web.common;

import java.util.Date;

import org.cyberix.ems.web.common.tree.UserAccessType;

/**
 * Run-time settings shared by the parts of the program. The server sets them at start.
 */
public final class CPar {

    /** Version of the server. */
    public static volatile String SERVER_VERSION = "unknown";
    /** When the server started. */
    public static volatile Date SERVER_START_DATE = new Date();
    /** Protocol version of the GUI socket (2 or 4). */
    public static volatile int SOCKET_VERSION = 2;
    /** Id of this EMS service in a cluster. */
    public static volatile String EMS_SERVICE_ID = "";
    /** How users' access to the tree is limited. */
    public static volatile UserAccessType ACCESS_TYPE = UserAccessType.BY_ROLE;
    /** Single sign-on (Keycloak) is on. */
    public static volatile boolean ssoEnabled;
    /** Path of the Keycloak adapter configuration (JSON). */
    public static volatile String ssoKeycloakAdapterConfig;
    /** Number of tree changes made by this EMS (cluster statistics). */
    public static volatile int localEmsTreeObjectChangesCount;

    private CPar() {
    }

    /** True when users see the tree by their role's domains. */
    public static boolean isUserAccessTypeByDomain() {
        // Compares the constant's name as text. A null ACCESS_TYPE gives false, as does the
        // default BY_ROLE.
        return ACCESS_TYPE != null && "BY_DOMAIN".equals(ACCESS_TYPE.name());
    }
}
