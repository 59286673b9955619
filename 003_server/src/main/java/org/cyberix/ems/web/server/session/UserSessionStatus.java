package org.cyberix.ems.web.server.session;

/**
 * Session status
 *
 * The session status at the client is considered "created" if the creation
 * phase isn't complete and all data isn't loaded yet
 *
 */
public enum UserSessionStatus {
    /**
     * Session status is just created
     */
    CREATED,
    /**
     * Session is established and created
     */
    WORK;

}
