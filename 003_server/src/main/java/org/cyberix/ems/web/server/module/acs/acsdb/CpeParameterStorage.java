package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.CpeTreeParamInfo;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.common.module.acs.info.JournalInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.info.options.HwcOptionInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.module.acs.obj.CpeUserOption;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.db.ConnectionsDB;

/**
 * Long (private) parameters of the CPEs ({@code hostpropertybean}). The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class CpeParameterStorage {

    private CpeParameterStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public static void addParameter(int cpeId, PropItem param) throws CyberixException {
        throw external("addParameter");
    }

    public static void updateParameter(int cpeId, PropItem param) throws CyberixException {
        throw external("updateParameter");
    }

    public static void deleteParameters(int cpeId, Collection<PropItem> params) throws CyberixException {
        throw external("deleteParameters");
    }

    public static Collection<PropItem> loadParameters(CpeItem cpe, Logger logger) throws CyberixException {
        throw external("loadParameters");
    }

    public static String updateParametersChanged(int cpeId, Collection<PropItem> params, Logger logger) throws CyberixException {
        throw external("updateParametersChanged");
    }

    public static String advancedDeleteParametrs(int cpeId, Collection<ChangedParam> params, boolean all, Logger logger) throws CyberixException {
        throw external("advancedDeleteParametrs");
    }
}
