/*
 * Holds the default port for NETCONF sessions as a shared constant.
 */
package org.cyberix.ems.web.common.module.netconf;

/**
 * NETCONF constants.
 */
public final class NetconfCons {

    /** The NETCONF over SSH port (RFC 6242). */
    public static final int DEFAULT_NETCONF_PORT = 830;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private NetconfCons() {
    }
}
