/*
 * Base for the classes that derive a set of string link keys from a tree object. The
 * package-private constructor limits subclasses to this package.
 */
package org.cyberix.ems.web.server.module.wireless.common.link;

import java.util.HashSet;

import javax.annotation.Nonnull;

import org.cyberix.ems.web.common.obj.TreeObj;

public abstract class LinkKeyBuilder<T extends TreeObj> {

    protected final T obj;

    LinkKeyBuilder(T obj) {
        this.obj = obj;
    }

    /**
     * Must return a set, possibly empty, and never null.
     */
    @Nonnull
    public abstract HashSet<String> getKeys();

}
