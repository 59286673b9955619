/*
 * Lets callers read the version of any reply that implements it.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.method;

/**
 * An AirTune reply that names the protocol version of the service.
 */
public interface Version {

    String getVersion();
}
