/*
 * Holds ONT parameters as a name-to-object map that starts empty, so getContainer is not null
 * unless setContainer passes null.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a map of ONT parameters.
 */
public class OntMapFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Map<String, Object> container = new java.util.HashMap<>();

    public java.util.Map<String, Object> getContainer() {
        return container;
    }

    public void setContainer(java.util.Map<String, Object> container) {
        this.container = container;
    }

}
