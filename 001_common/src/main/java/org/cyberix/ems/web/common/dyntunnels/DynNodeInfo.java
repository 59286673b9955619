/*
 * Immutable description of a tree node that ends dynamic tunnels: node id, tunnel count, name,
 * domain and a list of ESR ids. It is made only through Builder: aDynNodeInfo fixes node and
 * tunnels, the with methods set the rest, and build copies the builder's fields into a new
 * instance.
 */
package org.cyberix.ems.web.common.dyntunnels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Node (tree object) terminating dynamic tunnels: its name, domain, tunnel count and the ESRs
 * serving it.
 */
public class DynNodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int node;
    private final int tunnels;
    private final String name;
    private final String domain;
    private final List<Integer> esrs;

    private DynNodeInfo(Builder b) {
        this.node = b.node;
        this.tunnels = b.tunnels;
        this.name = b.name;
        this.domain = b.domain;
        // The list is shared, not copied: the built object holds the builder's list, so objects
        // built twice from one builder share it, and changes through getEsrs reach both.
        this.esrs = b.esrs;
    }

    public int getNode() {
        return node;
    }

    public int getTunnels() {
        return tunnels;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public List<Integer> getEsrs() {
        return esrs;
    }

    /** Builder of {@link DynNodeInfo}. */
    public static final class Builder {
        private final int node;
        private final int tunnels;
        private String name;
        private String domain;
        /**
         * Starts empty, so getEsrs is never null even when withEsrs is not called.
         */
        private List<Integer> esrs = new ArrayList<>();

        /**
         * Private; instances come only from aDynNodeInfo, and node and tunnels cannot change
         * afterwards.
         */
        private Builder(int node, int tunnels) {
            this.node = node;
            this.tunnels = tunnels;
        }

        public static Builder aDynNodeInfo(int node, int tunnels) {
            return new Builder(node, tunnels);
        }

        public int getNode() {
            return node;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder withEsrs(List<Integer> esrs) {
            // Copies the argument, so later changes to the caller's list do not reach the builder;
            // null gives an empty list.
            this.esrs = esrs != null ? new ArrayList<>(esrs) : new ArrayList<>();
            return this;
        }

        public DynNodeInfo build() {
            return new DynNodeInfo(this);
        }
    }
}
