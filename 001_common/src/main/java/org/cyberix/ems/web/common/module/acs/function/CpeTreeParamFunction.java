/*
 * AcsFunction that names one node of a CPE parameter tree by its full dotted name, together with
 * the cache table to read from and whether the node has children.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that reads the value of a node of the CPE parameter tree.
 */
public class CpeTreeParamFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String fullName;
    private String cacheTable;
    private boolean hasChilds;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCacheTable() {
        return cacheTable;
    }

    public void setCacheTable(String cacheTable) {
        this.cacheTable = cacheTable;
    }

    /**
     * The getter is named hasChilds rather than isHasChilds, so JavaBeans introspection, which
     * expects an is or get prefix, does not see this property.
     */
    public boolean hasChilds() {
        return hasChilds;
    }

    public void setHasChilds(boolean hasChilds) {
        this.hasChilds = hasChilds;
    }
}
