/*
 * Holds one queued change to the DYNAMIC_TUNNELS_CFG table: either insert or update a client's
 * node, or delete a client's row. Instances are made through Builder, which stamps each command
 * with System.nanoTime(). equals and hashCode match commands by type and client only. compareTo
 * orders them by client, then type, then that stamp.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import java.io.Serializable;

import org.cyberix.ems.web.common.tools.CommonTools;
import org.jetbrains.annotations.NotNull;

/**
 * Hold DynTunnelCmd command data
 */
public final class DynTunnelCmd implements Serializable, Comparable<DynTunnelCmd> {

    /** Command type with its SQL statement */
    public enum Type implements Serializable {
        /**
         * The three placeholders are client, node and node again; the third repeats node so an
         * existing row for the client gets its node replaced.
         */
        INSERT("insert DYNAMIC_TUNNELS_CFG (client, node) values (?, ?) ON DUPLICATE KEY UPDATE node=?"),
        /**
         * Takes only the client id, so every row for that client is removed whatever its node.
         */
        DELETE("delete from DYNAMIC_TUNNELS_CFG where client=?");

        private String sql;

        Type(final String sql) { this.sql = sql; }

        public String getSql() { return sql; }
    }

    private Type type;
    private int client;
    private int node;
    private String cause;
    /**
     * Creation stamp copied from the Builder; only compareTo uses it, as the last tie-break.
     */
    private long nanoTime;

    private DynTunnelCmd() { }

    @Override
    public String toString() {
        return "DynTunnelCmd{" +
                "type=" + type +
                ", client=" + client +
                ", node=" + node +
                ", cause='" + cause + '\'' +
                ", nanoTime=" + nanoTime +
                '}';
    }

    /**
     * Only type and client are compared, so INSERT client 5 node 7 equals INSERT client 5 node 9.
     * node, cause and nanoTime play no part.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DynTunnelCmd that = (DynTunnelCmd) o;

        if (client != that.client) {
            return false;
        }
        return type == that.type;
    }

    /**
     * Uses the same two fields as equals. type must be set, or type.hashCode() throws
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + client;
        return result;
    }

    /**
     * Client decides first: client 3 DELETE sorts before client 5 INSERT. Commands with the same
     * client and type then fall back to nanoTime. This can return non-zero for two commands that
     * equals calls equal.
     */
    @Override
    public int compareTo(@NotNull final DynTunnelCmd o) {
        int cr = CommonTools.compareToWithNull(client, o.client);
        if (cr != 0) {
            return cr;
        }
        int tr = CommonTools.compareToWithNull(type, o.type);
        if (tr != 0) {
            return tr;
        }
        return CommonTools.compareToWithNull(nanoTime, o.nanoTime);
    }

    public Type getType() {
        return type;
    }

    public int getClient() {
        return client;
    }

    public int getNode() {
        return node;
    }

    public String getCause() {
        return cause;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public void setClient(final int client) {
        this.client = client;
    }

    public void setNode(final int node) {
        this.node = node;
    }

    public void setCause(final String cause) { this.cause = cause; }

    public long getNanoTime() { return nanoTime; }

    public void setNanoTime(final long nanoTime) { this.nanoTime = nanoTime; }

    /** Pattern builder for DynTunnelCmd */
    public static final class Builder {
        private Type type;
        private int client;
        private int node;
        private String cause;
        /**
         * Taken when the builder is created, not in build(). Calling build() twice on one builder
         * gives both commands the same stamp.
         */
        private long nanoTime = System.nanoTime();

        private Builder() { }

        public static Builder aDynTunnelCmd() { return new Builder(); }

        public Builder withType(final Type type) {
            this.type = type;
            return this;
        }

        public Builder withClient(final int client) {
            this.client = client;
            return this;
        }

        public Builder withNode(final int node) {
            this.node = node;
            return this;
        }

        public Builder withCause(final String cause) {
            this.cause = cause;
            return this;
        }

        /**
         * Fields never set stay at their defaults: type null, client and node 0, cause null.
         */
        public DynTunnelCmd build() {
            DynTunnelCmd dynTunnelCmd = new DynTunnelCmd();
            dynTunnelCmd.setType(type);
            dynTunnelCmd.setClient(client);
            dynTunnelCmd.setNode(node);
            dynTunnelCmd.setCause(cause);
            dynTunnelCmd.setNanoTime(nanoTime);
            return dynTunnelCmd;
        }
    }
}
