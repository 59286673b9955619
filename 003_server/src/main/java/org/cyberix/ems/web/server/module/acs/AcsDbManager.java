package org.cyberix.ems.web.server.module.acs;

import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.module.acs.RequestCountType;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.common.module.acs.info.inventory.InventoryClassesInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.OuiItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.module.acs.obj.AcsdCommand;
import org.cyberix.ems.web.common.module.acs.obj.SearchCpeType;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.IpPingStorage;

/**
 * Entry point of the ACS commanders to the ACS database and to the ACS daemon. Hardware classes,
 * OUIs, IP ping diagnostics and the daemon commands (connection requests, ACSd commands) are
 * served by the storages and the socket client of the module. The CPE host, profile and
 * inventory tables belong to the external ACS server, whose layout the server does not describe:
 * those operations answer {@link NotImplementedException}.
 */
public final class AcsDbManager {

    private AcsDbManager() {
    }

    private static NotImplementedException external(String operation) {
        return new NotImplementedException(null, new Object[]{"ACS database: " + operation});
    }

    // ---- hardware classes and OUIs

    public static List<String> GetOuiList() throws CyberixException {
        return CpeHardwareClassStorage.getInstance().loadManufacturerOuiList();
    }

    public static Collection<CpeHwClass> getCpeClassList() throws CyberixException {
        return CpeHardwareClassStorage.getInstance().getCpeClassList();
    }

    public static CpeHwClass getHwcByProductClassList(String productClass) throws CyberixException {
        return CpeHardwareClassStorage.getInstance().getHwcByProductClass(productClass);
    }

    public static int getHardwareClassId(CpeItem item) throws CyberixException {
        return CpeHardwareClassStorage.getInstance().getHwcIdByManufacturer(item.getManufacturerOUI(), item.getProductClass());
    }

    public static int createNewHwc(InventoryClassesInfo info, Logger logger) throws CyberixException {
        return CpeHardwareClassStorage.getInstance().createNewHardwareClass(info, logger);
    }

    public static void deleteHwc(InventoryClassesInfo info, Logger logger) throws CyberixException {
        CpeHardwareClassStorage.getInstance().deleteHardwareClass(info, logger);
    }

    public static void renameHwc(InventoryClassesInfo info, Logger logger) throws CyberixException {
        CpeHardwareClassStorage.getInstance().renameHardwareClass(info, logger);
    }

    public static Collection<OuiItem> getOuiListForClass(CpeHwClass cpeClass, Logger logger) throws CyberixException {
        throw external("OUI list of a hardware class");
    }

    // ---- IP ping diagnostics

    public static long addIpPingInfo(IpPingInfo info) throws CyberixException {
        return IpPingStorage.addIpPingInfo(info);
    }

    public static void editIpPingInfo(IpPingInfo info) throws CyberixException {
        IpPingStorage.editIpPingInfo(info);
    }

    public static void removeIpPingInfo(IpPingInfo info) throws CyberixException {
        IpPingStorage.deleteIpPingInfo(info);
    }

    /**
     * @param hwcId hardware class of the CPE (not used by the storage, which reads by CPE)
     */
    public static Collection<IpPingInfo> getIpPingInfo(int cpeId, int hwcId, String orderField, String orderType)
            throws CyberixException {
        return IpPingStorage.getIpPingListForCpeId(cpeId, 0, orderField, orderType);
    }

    // ---- ACS daemon

    public static void sendConnectionRequest(CpeItem cpe, String host, int port, String user, Logger logger)
            throws CyberixException {
        AcsSocketManager.sendCpeConnectionRequest(cpe, host, port, user, logger, cpe.getEditorType());
    }

    public static void sendConnectionRequest(CpeItem cpe, String host, int port, String user, Logger logger,
            CpeEditorType editorType) throws CyberixException {
        AcsSocketManager.sendCpeConnectionRequest(cpe, host, port, user, logger, editorType);
    }

    public static void sendACSdCommand(CpeItem cpe, AcsdCommand cmd, String host, int port, String user, Logger logger)
            throws CyberixException {
        AcsSocketManager.sendAcsdCommand(cpe, host, port, (short) cmd.getCode(), user, logger);
    }

    public static String GetVersion(String host, int port, String user) throws CyberixException {
        throw external("ACS daemon version");
    }

    public static String GetServerStatistic(String host, int port, String user) throws CyberixException {
        throw external("ACS daemon statistics");
    }

    // ---- CPE hosts, profiles and inventory of the external ACS database

    public static void prepareWork() {
        CpeStorage.clearUserOption();
    }

    public static void addCpe(CpeItem cpe) throws CyberixException {
        CpeStorage.addCpe(cpe, null, LogWriter.acs);
    }

    public static void deleteCpeList(Collection<CpeItem> cpeList) throws CyberixException {
        throw external("CPE delete");
    }

    public static String editCpeMng(CpeItem cpe) throws CyberixException {
        return CpeStorage.editCpe(cpe, LogWriter.acs);
    }

    public static String editCpeMng(Collection<ChangedParam> changedParams, CpeEditorType editorType, CpeItem cpe)
            throws CyberixException {
        throw external("CPE management parameters");
    }

    public static Collection<CpeItem> searchCpe(String serial, String oui, String productClass) throws CyberixException {
        throw external("CPE search");
    }

    public static Collection<CpeItem> searchCpe(SearchCpeType type, String value) throws CyberixException {
        throw external("CPE search");
    }

    public static Collection<CpeItem> getCpeListForGroup(CpeHwClass hwClass, boolean staticGroup, String groups)
            throws CyberixException {
        throw external("CPE group list");
    }

    public static void moveCpeToOtherClass(Collection<CpeItem> items, CpeHwClass hwClass, Logger logger)
            throws CyberixException {
        throw external("CPE class change");
    }

    public static List<ParamPair> getCpeLongParams(CpeItem cpe, List<ParamPair> params, Logger logger)
            throws CyberixException {
        throw external("CPE long parameters");
    }

    public static void setCpeLongParams(CpeItem cpe, List<ParamPair> params, Logger logger) throws CyberixException {
        throw external("CPE long parameters");
    }

    public static void setCpeProfile(CpeItem cpe, String profileName, Logger logger) throws CyberixException {
        throw external("CPE profile");
    }

    public static Collection<ProfileItem> getCpeProfilesList(CpeHwClass cpeClass) throws CyberixException {
        throw external("CPE profiles");
    }

    public static Collection<PropItem> getProfileParams(ProfileItem profile, boolean useBaseProfileParams, Logger logger)
            throws CyberixException {
        throw external("profile parameters");
    }

    public static void setProfileParams(long profileId, Collection<PropItem> properties, Logger logger)
            throws CyberixException {
        throw external("profile parameters");
    }

    public static String checkBeforeDeleteCpeProfile(ProfileItem profile) throws CyberixException {
        throw external("profile check");
    }

    public static void deleteCpeProfile(ProfileItem profile) throws CyberixException {
        throw external("profile delete");
    }

    public static Object getInventoryCommon() throws CyberixException {
        throw external("inventory");
    }

    public static Object getInventoryClasses() throws CyberixException {
        throw external("inventory classes");
    }

    public static Object getInventoryCounters(RequestCountType type) throws CyberixException {
        throw external("inventory counters");
    }
}
