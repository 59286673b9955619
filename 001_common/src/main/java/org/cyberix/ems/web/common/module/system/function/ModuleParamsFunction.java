/*
 * Names a server module and carries its changed parameters as PropItems. Both values are stored as
 * given, with no check that the module exists.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.util.Collection;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;

/**
 * Changed configuration parameters of one server module.
 */
public class ModuleParamsFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String moduleName;
    private Collection<PropItem> moduleParams;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Collection<PropItem> getModuleParams() {
        return moduleParams;
    }

    public void setModuleParams(Collection<PropItem> moduleParams) {
        this.moduleParams = moduleParams;
    }

    @Override
    public String toString() {
        return "ModuleParamsFunction{"
                + "moduleName=" + moduleName
                + ", moduleParams=" + moduleParams + "}";
    }
}
