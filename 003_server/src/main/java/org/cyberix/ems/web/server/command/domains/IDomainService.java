package org.cyberix.ems.web.server.command.domains;

/**
 * Service that keeps data per domain; DomainStorage starts it when it is added and stops it when
 * it is removed.
 */
public interface IDomainService {

    /** Prepares the service. */
    void initService();

    /** Releases the service. */
    void deleteService();
}
