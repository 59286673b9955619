/*
 * Carries a list of generic APs as a Function; the empty constructor leaves the list empty, and
 * the one-argument constructor starts it with one AP.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function that carries generic APs to register or initialize.
 */
public class GenericApFunction extends Function {
    private static final long serialVersionUID = 1L;
    private List<GenericApInfo> apInfoList = new ArrayList<>();

    public GenericApFunction() {
    }

    public GenericApFunction(GenericApInfo info) {
        // Adds the argument even when it is null, so the list then holds one null element.
        apInfoList.add(info);
    }

    public List<GenericApInfo> getApInfoList() {
        return apInfoList;
    }

    public void setApInfoList(List<GenericApInfo> apInfoList) {
        this.apInfoList = apInfoList;
    }
}
