/*
 * Names an RRD statistics file by its type and a subtype string; both are plain fields, null until
 * set, and nothing here checks them together.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over an RRD statistics file.
 */
public class RrdFunction extends Function {
    private static final long serialVersionUID = 1L;

    private org.cyberix.ems.web.common.obj.RrdType rrdType;
    private String subtype;

    public org.cyberix.ems.web.common.obj.RrdType getRrdType() {
        return rrdType;
    }

    public void setRrdType(org.cyberix.ems.web.common.obj.RrdType rrdType) {
        this.rrdType = rrdType;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

}
