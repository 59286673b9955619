/*
 * Mutable bean of six string fields describing one supplementary service code and its related dial
 * strings. Each field has a matching getter and setter, and toString prints every field.
 */
package org.cyberix.ems.web.common.module.tau;

import java.io.Serializable;

/**
 * One supplementary service (DVO) code of a TAU and the dial strings built from it.
 */
public class DvoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All six fields start null and are stored without validation. Nothing here derives activate,
     * deactivate or control from code, so the caller must set each of them.
     */
    private String id;
    private String code;
    private String activate;
    private String deactivate;
    private String control;
    private String option;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public String getactivate() {
        return activate;
    }

    public void setactivate(String activate) {
        this.activate = activate;
    }

    public String getdeactivate() {
        return deactivate;
    }

    public void setdeactivate(String deactivate) {
        this.deactivate = deactivate;
    }

    public String getcontrol() {
        return control;
    }

    public void setcontrol(String control) {
        this.control = control;
    }

    public String getoption() {
        return option;
    }

    public void setoption(String option) {
        this.option = option;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order, including null ones, which helps spot a code
        // whose dial strings were never filled in.
        return "DvoInfo{"
                + "id=" + id
                + ", code=" + code
                + ", activate=" + activate
                + ", deactivate=" + deactivate
                + ", control=" + control
                + ", option=" + option + "}";
    }
}
