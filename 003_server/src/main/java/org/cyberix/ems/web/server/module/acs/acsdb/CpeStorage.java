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
 * CPE hosts of the ACS database (host table {@code hostsbean}), and the user options of the CPE editor (kept in memory). The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class CpeStorage {

    private static final Map<Integer, CpeUserOption> USER_OPTIONS = new ConcurrentHashMap<>();

    private CpeStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public static void addCpe(CpeItem cpe, String processId, Logger logger) throws CyberixException {
        throw external("addCpe");
    }

    public static String editCpe(CpeItem cpe, Logger logger) throws CyberixException {
        throw external("editCpe");
    }

    public static String updateCpeItem(CpeItem cpe, CpeItem old, Logger logger) throws CyberixException {
        throw external("updateCpeItem");
    }

    public static void updateEditor(CpeEditorType editorType, CpeItem cpe, Logger logger) throws CyberixException {
        throw external("updateEditor");
    }

    public static String modifyCpeProfile(CpeItem cpe, ProfileItem profile, Logger logger) throws CyberixException {
        throw external("modifyCpeProfile");
    }

    public static CpeItem getCpeBySerial(String serial, String oui, String productClass, Logger logger) throws CyberixException {
        throw external("getCpeBySerial");
    }

    public static CpeItem getCpeBySerial(String serial, String oui, String productClass, String processId, Logger logger) throws CyberixException {
        throw external("getCpeBySerial");
    }

    public static CpeItem getCpeBySerial(String serial, String processId, Logger logger) throws CyberixException {
        throw external("getCpeBySerial");
    }

    public static void moveCpe(CpeItem src, CpeItem trg, String processId, Logger logger) throws CyberixException {
        throw external("moveCpe");
    }

    public static void moveCpe(CpeItem src, CpeItem trg, String processId, Collection<PropItem> shortParams, Logger logger) throws CyberixException {
        throw external("moveCpe");
    }

    public static void deleteCpeById(CpeItem cpe, String processId, Logger logger) throws CyberixException {
        throw external("deleteCpeById");
    }

    public static void deleteCpeListBySerial(Collection<String> serials, Logger logger) throws CyberixException {
        throw external("deleteCpeListBySerial");
    }

    public static Collection<CpeItem> getCpeListForFirmware(int fwId, Logger logger) throws CyberixException {
        throw external("getCpeListForFirmware");
    }

    public static Collection<HardwareModelItem> getHardwareFromIdAndHwId(long profileId) throws CyberixException {
        throw external("getHardwareFromIdAndHwId");
    }

    public static Collection<FirmwareInfo> getFirmwareFromIdAndHwId(long profileId, CpeHwClass hwClass, Logger logger) throws CyberixException {
        throw external("getFirmwareFromIdAndHwId");
    }

    public static void clearUserOption() {
        USER_OPTIONS.clear();
    }

    public static void SetUserOption(int index, CpeUserOption option) {
        USER_OPTIONS.put(index, option);
    }

    public static Map<Integer, CpeUserOption> getUserOptions() {
        return USER_OPTIONS;
    }
}
