/*
 * Serializable bean that ties a piece of free text to a tree object by that object's id. It does
 * no checks, so the ids are 0 and the text is null until the setters run.
 */
package org.cyberix.ems.web.common;

/**
 * Free text attached to a tree object.
 */
public class AdditionalInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int objId;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
