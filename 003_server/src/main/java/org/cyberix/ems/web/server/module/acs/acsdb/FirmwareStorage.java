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
 * Firmware of the CPEs ({@code firmwarebean} and its links to hardware and profiles). The tables belong to the external ACS server, whose layout the server does not describe: the operations answer {@link NotImplementedException}.
 */
@SuppressWarnings("unused")
public final class FirmwareStorage {

    private static final FirmwareStorage INSTANCE = new FirmwareStorage();

    public static FirmwareStorage getInstance() {
        return INSTANCE;
    }

    private FirmwareStorage() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    public Collection<FirmwareInfo> getCpeFirmwareList(CpeHwClass hwClass, Logger logger) throws CyberixException {
        throw external("getCpeFirmwareList");
    }

    public int addFirmware(FirmwareInfo fw, Logger logger) throws CyberixException {
        throw external("addFirmware");
    }

    public void updateFirmware(FirmwareInfo fw, Logger logger) throws CyberixException {
        throw external("updateFirmware");
    }

    public void deleteFirmware(Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("deleteFirmware");
    }

    public Collection<String> checkFirmwareBeforeDelete(CpeHwClass hwClass, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("checkFirmwareBeforeDelete");
    }

    public void deleteAllHardwaresFromFw(int fwId, Logger logger) throws CyberixException {
        throw external("deleteAllHardwaresFromFw");
    }

    public void insertHardwares2Fw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("insertHardwares2Fw");
    }

    public boolean checkAddProfile2Fw(int fwId, int profileId, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("checkAddProfile2Fw");
    }

    public void addProfile2Fw(int fwId, int profileId, Logger logger) throws CyberixException {
        throw external("addProfile2Fw");
    }

    public boolean checkAddHardware2Fw(int fwId, int hwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("checkAddHardware2Fw");
    }

    public void addHardware2Fw(int fwId, int hwId, Logger logger) throws CyberixException {
        throw external("addHardware2Fw");
    }

    public void deleteHardwaresFromFw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("deleteHardwaresFromFw");
    }

    public void deleteProfilesFromFw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        throw external("deleteProfilesFromFw");
    }
}
