/*
 * Kinds of storage update; the single constant carries a name equal to its own constant name.
 */
package org.cyberix.ems.web.common.module.pon.common;

/**
 * Kind of ONT storage update: the name is the updater thread name.
 */
public enum OntInsertType {
    RegisterOntLinkup("RegisterOntLinkup");

    private final String name;

    OntInsertType(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
