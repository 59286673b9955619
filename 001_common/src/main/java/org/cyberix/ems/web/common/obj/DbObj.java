/*
 * Tree node object fixed to NODE_TYPE by both constructors, holding its own domain name and an ESR
 * domain name as plain strings.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A folder node of the tree (type NODE), stored in the DB only. A node may own a domain and
 * name the domain where its ESR devices live.
 */
public class DbObj extends TreeObj {
    private static final long serialVersionUID = 1L;

    /** Full name of the domain this node defines, or null to inherit. */
    private String domain;
    /** Full name of the ESR domain of the node, or null. */
    private String esrDomain;

    public DbObj() {
        // Both constructors set the type, so every DbObj starts as a node.
        setType(NODE_TYPE);
    }

    public DbObj(String name) {
        super(name);
        setType(NODE_TYPE);
    }

    /** Domain defined by this node itself (null: inherited). */
    public String getOwnDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }

    /** Sets the domain of the node from a domain object. */
    public void setDomain(DomainObj domain) { this.domain = domain == null ? null : domain.getFullName(); }

    public String getEsrDomain() { return esrDomain; }
    public void setEsrDomain(String esrDomain) { this.esrDomain = esrDomain; }
}
