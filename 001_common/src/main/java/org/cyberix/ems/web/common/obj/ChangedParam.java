/*
 * Serializable record of one parameter change: its name with the value before and after. The
 * no-argument constructor leaves all three null for filling through setters.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A parameter changed by the user.
 */
public class ChangedParam implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String oldValue;
    private String newValue;

    public ChangedParam() {
    }

    /**
     * Values are stored as given; nothing checks that old and new differ.
     */
    public ChangedParam(String name, String oldValue, String newValue) {
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

}
