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
 * Data model (parameter tree names) of the hardware classes ({@code datamodelbean}). The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class AcsDatamodelStorage {

    private static final AcsDatamodelStorage INSTANCE = new AcsDatamodelStorage();

    public static AcsDatamodelStorage getInstance() {
        return INSTANCE;
    }

    private AcsDatamodelStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public DataModelFullParamInfo getRootDatamodelParamsByHwc(int hwcId, Logger logger) throws CyberixException {
        throw external("getRootDatamodelParamsByHwc");
    }

    public Collection<DataModelFullParamInfo> getDatamodelFullParamsByHwc(int hwcId, Logger logger) throws CyberixException {
        throw external("getDatamodelFullParamsByHwc");
    }

    public void addDatamodelFullParam(Collection<DataModelFullParamInfo> items, CpeHwClass hwClass, boolean replace, Logger logger) throws CyberixException {
        throw external("addDatamodelFullParam");
    }

    public void editDatamodelFullParam(DataModelFullParamInfo old, DataModelFullParamInfo item, CpeHwClass hwClass, Logger logger) throws CyberixException {
        throw external("editDatamodelFullParam");
    }

    public void deleteDatamodelFullParams(Collection<DataModelFullParamInfo> items, CpeHwClass hwClass, Logger logger) throws CyberixException {
        throw external("deleteDatamodelFullParams");
    }
}
