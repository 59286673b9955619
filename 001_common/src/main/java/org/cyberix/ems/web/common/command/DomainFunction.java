/*
 * Holds either a domain full name or a tree node id; treeId is 0 and fullName is null until set.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a domain (by full name) or a tree node.
 */
public class DomainFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String fullName;
    private int treeId;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

}
