/*
 * Names the datastore that a NETCONF read targets, as GetConfigNetconfFunction takes it.
 */
package org.cyberix.ems.web.common.module.netconf.datastore;

/**
 * NETCONF datastores; DATABASE is the copy of a device configuration that the server keeps.
 */
public enum NetconfDatastore {
    RUNNING,
    CANDIDATE,
    STARTUP,
    DATABASE;
}
