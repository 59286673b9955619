/*
 * Holds single shared instances of the managers and a few constants, all created when the class
 * loads. The static block then gives the server object its type.
 */
package org.cyberix.ems.web.common;

import java.util.regex.Pattern;

import org.cyberix.ems.web.common.obj.CyberixObj;

/**
 * Shared managers of the program. The server fills them at start.
 */
public final class CCons {

    /** Domain tree. */
    public static final DomainManager DOMAIN_MANAGER = new DomainManager();
    /** Descriptions of the element (device) types. */
    public static final ElementsManager ELEMENTS_MANAGER = new ElementsManager();
    /** Loaded modules. */
    public static final ModuleManager MODULE_MANAGER = new ModuleManager();
    /** The object tree and its indexes. */
    public static final TreeManager TREE_MANAGER = new TreeManager();
    /** Licence groups. */
    public static final HonestGroupManager HG_MANAGER = new HonestGroupManager();
    /** Tree object that stands for the EMS server itself in alerts and logs. */
    public static final CyberixObj EMS_SERVER_OBJ = new CyberixObj("EMS server");
    /** Valid EMS service ids: letters, digits, '-', '_' and '.', 1 to 64 characters. */
    public static final Pattern EMS_SERVICE_ID_PATTERN = Pattern.compile("[A-Za-z0-9_.\\-]{1,64}");

    static {
        // Runs after the field initializers above, so EMS_SERVER_OBJ already exists here. Calling
        // EmsConst loads that class if it is not loaded yet.
        EMS_SERVER_OBJ.setType(EmsConst.EMS_SERVER_OBJECT_TYPE.getType());
    }

    private CCons() {
    }
}
