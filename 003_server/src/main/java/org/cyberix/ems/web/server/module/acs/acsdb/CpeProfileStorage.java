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
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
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
 * CPE profiles of the ACS database ({@code deviceprofilebean}). The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class CpeProfileStorage {

    private static final CpeProfileStorage INSTANCE = new CpeProfileStorage();

    public static CpeProfileStorage getInstance() {
        return INSTANCE;
    }

    private CpeProfileStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public Long addProfileItem(ProfileItem item, Logger logger) throws CyberixException {
        throw external("addProfileItem");
    }

    public void editProfileItem(ProfileItem item, String oldName, Logger logger) throws CyberixException {
        throw external("editProfileItem");
    }

    public void changeFirmware(long profileId, Collection<FirmwareInfo> firmware, Logger logger) throws CyberixException {
        throw external("changeFirmware");
    }

    public void changeHardWare(long profileId, Collection<HardwareModelItem> hardware, Logger logger) throws CyberixException {
        throw external("changeHardWare");
    }

    public ProfileItem getProfileByName(String name, int hwcId) throws CyberixException {
        throw external("getProfileByName");
    }

    public Collection<ProfileItem> getProfileListForHwc(int hwcId) throws CyberixException {
        throw external("getProfileListForHwc");
    }

    public Collection<PropItem> loadProfileParameters(ProfileItem profile, boolean base, Logger logger) throws CyberixException {
        throw external("loadProfileParameters");
    }
}
