/*
 * Immutable description of one client of a dynamic tunnel: id, name, MAC and domain. It is made
 * only through Builder: aDynTunnelInfo fixes the client id, the with methods set the other fields,
 * and build copies them into a new instance.
 */
package org.cyberix.ems.web.common.dyntunnels;

import java.io.Serializable;

/**
 * Client (access point) of a dynamic tunnel: name, MAC and domain.
 */
public class DynTunnelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int client;
    private final String name;
    private final String mac;
    private final String domain;

    /**
     * Copies the builder's values at build time; name, mac and domain stay null unless their with
     * method was called.
     */
    private DynTunnelInfo(Builder b) {
        this.client = b.client;
        this.name = b.name;
        this.mac = b.mac;
        this.domain = b.domain;
    }

    public int getClient() {
        return client;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getDomain() {
        return domain;
    }

    /** Builder of {@link DynTunnelInfo}. */
    public static final class Builder {
        private final int client;
        private String name;
        private String mac;
        private String domain;

        /**
         * Private; instances come only from aDynTunnelInfo, and the client id cannot change
         * afterwards.
         */
        private Builder(int client) {
            this.client = client;
        }

        public static Builder aDynTunnelInfo(int client) {
            return new Builder(client);
        }

        public int getClient() {
            return client;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder withDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The builder can be reused: each call builds a new object from the values set so far.
         */
        public DynTunnelInfo build() {
            return new DynTunnelInfo(this);
        }
    }
}
