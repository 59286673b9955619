/*
 * AcsFunction carrying a collection of ParamPair entries, each a method and a value for a direct
 * CPE command. The collection is stored and returned as given, and it is null until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

import org.cyberix.ems.web.common.obj.ParamPair;

/**
 * Function that sends direct commands (method, value pairs) to a CPE.
 */
public class CpeDeviceParamFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<ParamPair> methodList;

    public Collection<ParamPair> getMethodList() {
        return methodList;
    }

    public void setMethodList(Collection<ParamPair> methodList) {
        this.methodList = methodList;
    }
}
