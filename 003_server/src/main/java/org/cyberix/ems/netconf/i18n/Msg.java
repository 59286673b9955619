/*
 * Forwards every lookup, with its key and parameters unchanged, to the common web Msg class; it
 * cannot be instantiated.
 */
package org.cyberix.ems.netconf.i18n;

/**
 * Messages of the NETCONF parts; they share the server's language files.
 */
public final class Msg {

    private Msg() {
    }

    public static String getMessage(String key, Object... params) {
        return org.cyberix.ems.web.common.lang.Msg.getMessage(key, params);
    }
}
