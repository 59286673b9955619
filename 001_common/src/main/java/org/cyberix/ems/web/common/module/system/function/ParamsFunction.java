/*
 * Pairs a group key, param1, with the list of stored parameters loaded or saved under it. Both
 * setters keep the given objects as they are, and either may stay null.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.util.Collection;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.command.Function;

/**
 * Stored parameters of one group (param1) to load or save.
 */
public class ParamsFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String param1;
    private Collection<EditParam<String>> paramsList;

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public Collection<EditParam<String>> getParamsList() {
        return paramsList;
    }

    public void setParamsList(Collection<EditParam<String>> paramsList) {
        this.paramsList = paramsList;
    }

    @Override
    public String toString() {
        return "ParamsFunction{"
                + "param1=" + param1
                + ", paramsList=" + paramsList + "}";
    }
}
