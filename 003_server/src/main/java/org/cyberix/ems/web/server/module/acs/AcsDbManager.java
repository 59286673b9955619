/*
 * Static facade the ACS commands go through. Hardware class, profile and IP ping calls are passed
 * to the storage classes; CPE and group searches build a WHERE clause with bound parameters for
 * CpeStorage.getCpeList; the rest run their own SQL through AcsSql on the CPE pool, and daemon
 * requests go through AcsSocketManager. Several steps that belong together run inside one
 * AcsSql.run callback, where every statement uses the connection handed to it. The class keeps no
 * state of its own; the order of calls matters only where one call reads what another stored.
 */
package org.cyberix.ems.web.server.module.acs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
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
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeProfileStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.IpPingStorage;

/**
 * Entry point of the ACS commanders to the ACS database and to the ACS daemon. Hardware classes,
 * OUIs, IP ping diagnostics, CPE hosts, groups, profiles and inventory are served by the storages
 * of the module (ACS database, see sql/03_acs.sql); the daemon commands (connection requests, ACSd
 * commands, version) by its socket client.
 */
public final class AcsDbManager {

    private AcsDbManager() {
    }

    /** Host columns a CPE search or a dynamic group term may match. */
    private static final Map<String, String> HOST_FIELDS = Map.of("SerialNumber", "h.SerialNumber",
            "ManufacturerOUI", "h.ManufacturerOUI", "ProductClass", "h.ProductClass", "subscriber", "h.subscriber",
            "comments", "h.comments", "HardwareVersion", "h.HardwareVersion", "SoftwareVersion", "h.SoftwareVersion",
            "mac", "h.mac", "ip", "h.ip", "profile", "p.name");

    /** Management fields that {@link #editCpeMng(Collection, CpeEditorType, CpeItem)} applies. */
    private static final List<String> MNG_FIELDS = List.of("subscriber", "comments", "EDIT_COMMENTS", "url", "connreq_user",
            "connreq_pass", "acsd_user", "acsd_pass", "user_name", "password");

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

    /** OUIs of the class with their product classes and the OUIs mapped onto them. */
    public static Collection<OuiItem> getOuiListForClass(CpeHwClass cpeClass, Logger logger) throws CyberixException {
        return AcsSql.run(Pool.CPE, "OUI list", c -> {
            Map<String, OuiItem> result = new LinkedHashMap<>();
            for (String[] row : AcsSql.query(c, "SELECT oui, p_class FROM hardwarenamesbean WHERE hwc_id = ? ORDER BY oui, p_class",
                    rs -> new String[]{rs.getString(1), rs.getString(2)}, cpeClass.getId())) {
                // The LinkedHashMap keeps the ORDER BY order, so the items come back sorted by
                // OUI.
                OuiItem item = result.computeIfAbsent(row[0], oui -> {
                    OuiItem o = new OuiItem();
                    o.setHwcId(cpeClass.getId());
                    o.setOui(oui);
                    return o;
                });
                // A null product class still creates the OUI item, but adds nothing to its product
                // classes.
                if (row[1] != null) {
                    item.getpClasses().add(row[1]);
                }
            }
            for (OuiItem item : result.values()) {
                item.getMappedOuis().addAll(AcsSql.query(c, "SELECT oui FROM ouimappingbean WHERE map_oui = ? ORDER BY oui",
                        rs -> rs.getString(1), item.getOui()));
            }
            return new ArrayList<>(result.values());
        });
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
        // The CPE id and ordering are passed on, with -1 in the second place.
        return IpPingStorage.getIpPingListForCpeId(cpeId, -1, orderField, orderType);
    }

    // ---- ACS daemon

    public static void sendConnectionRequest(CpeItem cpe, String host, int port, String user, Logger logger)
            throws CyberixException {
        // A CPE found by search carries no editor type; the request then goes as the GUI's, as the other CPE commands do.
        CpeEditorType editorType = cpe.getEditorType() == null ? CpeEditorType.gui : cpe.getEditorType();
        AcsSocketManager.sendCpeConnectionRequest(cpe, host, port, user, logger, editorType);
    }

    public static void sendConnectionRequest(CpeItem cpe, String host, int port, String user, Logger logger,
            CpeEditorType editorType) throws CyberixException {
        AcsSocketManager.sendCpeConnectionRequest(cpe, host, port, user, logger, editorType);
    }

    public static void sendACSdCommand(CpeItem cpe, AcsdCommand cmd, String host, int port, String user, Logger logger)
            throws CyberixException {
        // Only the numeric code of the command goes to the daemon.
        AcsSocketManager.sendAcsdCommand(cpe, host, port, cmd.getCode(), user, logger);
    }

    public static String GetVersion(String host, int port, String user) throws CyberixException {
        // The socket call writes its answer into the one-element array; it is read only after
        // check has seen NONE, so a failed request throws instead of returning a missing value.
        String[] version = new String[1];
        check(AcsSocketManager.getVersion(version, host, port, user), "version");
        return version[0];
    }

    public static String GetServerStatistic(String host, int port, String user) throws CyberixException {
        String[] statistic = new String[1];
        check(AcsSocketManager.getServerStatistic(statistic, host, port, user), "statistics");
        return statistic[0];
    }

    /**
     * Any code other than NONE becomes an exception naming the request and the code, such as "ACS
     * daemon version: " followed by the code.
     */
    private static void check(ResponceErrorCode code, String what) throws CyberixException {
        if (code != ResponceErrorCode.NONE) {
            throw new CyberixException("ACS daemon " + what + ": " + code);
        }
    }

    // ---- CPE hosts, groups, profiles and inventory of the ACS database

    public static void prepareWork() {
        CpeStorage.clearUserOption();
    }

    public static void addCpe(CpeItem cpe) throws CyberixException {
        CpeStorage.addCpe(cpe, null, LogWriter.acs);
    }

    public static void deleteCpeList(Collection<CpeItem> cpeList) throws CyberixException {
        for (CpeItem cpe : cpeList) {
            // A CPE with a positive id is deleted as given; otherwise it is looked up by serial
            // number, and one not found is skipped without error.
            CpeItem stored = cpe.getId() > 0 ? cpe : CpeStorage.getCpeBySerial(cpe.getSerialNo(), null, LogWriter.acs);
            if (stored != null) {
                CpeStorage.deleteCpeById(stored, null, LogWriter.acs);
            }
        }
    }

    public static String editCpeMng(CpeItem cpe) throws CyberixException {
        return CpeStorage.editCpe(cpe, LogWriter.acs);
    }

    /**
     * Applies the changed management fields (host column names, EDIT_COMMENTS for the comments) to the
     * CPE and saves it with the editor; other names are reported as not applied.
     */
    public static String editCpeMng(Collection<ChangedParam> changedParams, CpeEditorType editorType, CpeItem cpe)
            throws CyberixException {
        List<String> ignored = new ArrayList<>();
        for (ChangedParam p : changedParams == null ? List.<ChangedParam>of() : changedParams) {
            String v = p.getNewValue();
            // Names outside MNG_FIELDS are mapped to "", which matches no case, so they always
            // reach the default branch.
            switch (MNG_FIELDS.contains(p.getName()) ? p.getName() : "") {
                case "subscriber" -> cpe.setSubscriber(v);
                case "comments", "EDIT_COMMENTS" -> cpe.setComments(v);
                // An empty or null value clears the URL rather than building one from an empty
                // string.
                case "url" -> cpe.setUrl(v == null || v.isEmpty() ? null : new org.cyberix.ems.web.common.acs.URL(v));
                case "connreq_user" -> cpe.setConnreqUsername(v);
                case "connreq_pass" -> cpe.setConnreqPassword(v);
                case "acsd_user" -> cpe.setAcsdUsername(v);
                case "acsd_pass" -> cpe.setAcsdPassword(v);
                case "user_name" -> cpe.setUserName(v);
                case "password" -> cpe.setPassword(v);
                default -> ignored.add(p.getName());
            }
        }
        cpe.setEditorType(editorType);
        String result = CpeStorage.updateCpeItem(cpe, null, LogWriter.acs);
        return ignored.isEmpty() ? result : result + "; not applied: " + String.join(", ", ignored);
    }

    /** CPEs with the serial number (and the OUI and product class, where given), as an ArrayList. */
    public static Collection<CpeItem> searchCpe(String serial, String oui, String productClass) throws CyberixException {
        StringBuilder where = new StringBuilder("h.SerialNumber = ?");
        List<Object> args = new ArrayList<>(List.of(serial == null ? "" : serial));
        if (oui != null && !oui.isEmpty()) {
            where.append(" AND h.ManufacturerOUI = ?");
            args.add(oui);
        }
        if (productClass != null && !productClass.isEmpty()) {
            where.append(" AND h.ProductClass = ?");
            args.add(productClass);
        }
        return new ArrayList<>(CpeStorage.getCpeList(where.toString(), args.toArray()));
    }

    /** CPEs whose field contains the value, as a LinkedList. */
    public static Collection<CpeItem> searchCpe(SearchCpeType type, String value) throws CyberixException {
        // The switch covers every search type, so adding a type without a column fails to compile.
        String column = switch (type) {
            case SERIAL -> "h.SerialNumber";
            case MAC -> "h.mac";
            case IP -> "h.ip";
            case SUBSCRIBER -> "h.subscriber";
        };
        // Matches the value anywhere in the column, with its wildcard characters taken literally
        // by like.
        return new LinkedList<>(CpeStorage.getCpeList(column + " LIKE ?", like(value)));
    }

    /**
     * The value must not be null. Backslashes are doubled first so the escapes added next are not
     * doubled again; for example "a_1%" becomes "%a\_1\%%".
     */
    private static String like(String value) {
        return "%" + value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
    }

    /**
     * CPEs of the class in the groups (ids separated by commas): the members of static groups, or the hosts
     * matching every term of a dynamic group.
     */
    public static Collection<CpeItem> getCpeListForGroup(CpeHwClass hwClass, boolean staticGroup, String groups)
            throws CyberixException {
        List<Integer> ids = new ArrayList<>();
        // Ids may be separated by commas, semicolons or whitespace; for example " 3, 5;7" gives
        // [3, 5, 7]. The empty first token that a leading separator produces is skipped, and a
        // non-numeric token throws NumberFormatException.
        for (String id : groups.split("[,;\\s]+")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        // No ids means no groups, so the empty result is returned before any SQL would get an
        // empty IN list.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        if (staticGroup) {
            // The class id comes first and then the group ids, in the same order as the
            // placeholders AcsSql.places builds for them.
            List<Object> args = new ArrayList<>();
            args.add(hwClass.getId());
            args.addAll(ids);
            return CpeStorage.getCpeList("h.hwc_id = ? AND h.id IN (SELECT hostid FROM hostgrouplinkbean WHERE group_id IN ("
                    + AcsSql.places(ids) + "))", args.toArray());
        }
        // For each dynamic group all its terms must match; the hosts of the groups are merged by
        // CPE id, keeping the first one found, in group order.
        Map<Integer, CpeItem> result = new LinkedHashMap<>();
        for (Integer groupId : ids) {
            List<String[]> terms = AcsSql.query(Pool.CPE, "group terms", "SELECT field, value FROM hostgrouptermbean WHERE group_id = ?",
                    rs -> new String[]{rs.getString(1), rs.getString(2)}, groupId);
            StringBuilder where = new StringBuilder("h.hwc_id = ?");
            List<Object> args = new ArrayList<>(List.of(hwClass.getId()));
            for (String[] term : terms) {
                // For example the terms (ProductClass, "HG%") and (profile, null) give "h.hwc_id =
                // ? AND h.ProductClass LIKE ? AND p.name LIKE ?" with the class id, "HG%" and "%".
                // A group with no terms matches every host of the class.
                String column = HOST_FIELDS.get(term[0]);
                if (column == null) {
                    throw new CyberixException("Unknown group term field: " + term[0]);
                }
                where.append(" AND ").append(column).append(" LIKE ?");
                // Term values are used as stored LIKE patterns, without escaping, and a null value
                // becomes "%".
                args.add(term[1] == null ? "%" : term[1]);
            }
            for (CpeItem cpe : CpeStorage.getCpeList(where.toString(), args.toArray())) {
                result.putIfAbsent(cpe.getId(), cpe);
            }
        }
        return new ArrayList<>(result.values());
    }

    /** Moves the CPEs to the class; their profile of the old class is dropped. */
    public static void moveCpeToOtherClass(Collection<CpeItem> items, CpeHwClass hwClass, Logger logger)
            throws CyberixException {
        for (CpeItem cpe : items) {
            // Each CPE is moved with its own statement; the profile is reset to 0 because profiles
            // are listed per hardware class, and the item is then brought in line with the row.
            AcsSql.update(Pool.CPE, "CPE class change", "UPDATE hostsbean SET hwc_id = ?, profile_id = 0 WHERE id = ?",
                    hwClass.getId(), cpe.getId());
            cpe.setHardwareClassId(hwClass.getId());
            cpe.setHardwareClassIdStr(hwClass.getName());
            cpe.setProfileId(0);
            cpe.setProfileName(null);
            logger.debug("CPE %s moved to class %s", cpe.getSerialNo(), hwClass.getName());
        }
    }

    /**
     * Long parameters of the CPE: those named in {@code params} (their values set), or all of them added to
     * the list when it is empty.
     */
    public static List<ParamPair> getCpeLongParams(CpeItem cpe, List<ParamPair> params, Logger logger)
            throws CyberixException {
        // The stored parameters are read sorted by name. An empty params list is filled with all
        // of them and returned, so it must be modifiable.
        List<ParamPair> stored = AcsSql.query(Pool.CPE, "long parameters", "SELECT name, value FROM hostpropertybean"
                + " WHERE hostid = ? ORDER BY name", rs -> new ParamPair(rs.getString(1), rs.getString(2)), cpe.getId());
        if (params.isEmpty()) {
            params.addAll(stored);
            return params;
        }
        for (ParamPair p : params) {
            // The value is reset first, so a requested name the CPE does not have comes back with
            // a null value rather than the caller's old one.
            p.setValue(null);
            for (ParamPair s : stored) {
                if (s.getName().equals(p.getName())) {
                    p.setValue(s.getValue());
                }
            }
        }
        return params;
    }

    public static void setCpeLongParams(CpeItem cpe, List<ParamPair> params, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "long parameters", c -> {
            for (ParamPair p : params) {
                // Each parameter is inserted or, when it collides with an existing row on a unique
                // key, only its value is replaced; stored parameters not in the list are kept.
                AcsSql.update(c, "INSERT INTO hostpropertybean (hostid, name, value) VALUES (?, ?, ?)"
                        + " ON DUPLICATE KEY UPDATE value = VALUES(value)", cpe.getId(), p.getName(), p.getValue());
            }
            return null;
        });
    }

    public static void setCpeProfile(CpeItem cpe, String profileName, Logger logger) throws CyberixException {
        // Only the CPE's hardware class and the profile name are given; the id is 0 and the last
        // field is null.
        CpeStorage.modifyCpeProfile(cpe, new ProfileItem(0, cpe.getHardwareClassId(), profileName, null), logger);
    }

    public static Collection<ProfileItem> getCpeProfilesList(CpeHwClass cpeClass) throws CyberixException {
        return CpeProfileStorage.getInstance().getProfileListForHwc(cpeClass.getId());
    }

    public static Collection<PropItem> getProfileParams(ProfileItem profile, boolean useBaseProfileParams, Logger logger)
            throws CyberixException {
        return CpeProfileStorage.getInstance().loadProfileParameters(profile, useBaseProfileParams, logger);
    }

    /** Replaces the parameters of the profile. */
    public static void setProfileParams(long profileId, Collection<PropItem> properties, Logger logger)
            throws CyberixException {
        AcsSql.run(Pool.CPE, "profile parameters", c -> {
            // All old parameters are deleted before the new ones are inserted, on the same
            // connection, so an empty collection leaves the profile with no parameters.
            AcsSql.update(c, "DELETE FROM profilepropertybean WHERE profile_id = ?", profileId);
            for (PropItem p : properties) {
                AcsSql.update(c, "INSERT INTO profilepropertybean (profile_id, name, value) VALUES (?, ?, ?)",
                        profileId, p.getName(), p.getValue());
            }
            return null;
        });
    }

    /** The serial numbers of the CPEs that use the profile, or null when it may be deleted. */
    public static String checkBeforeDeleteCpeProfile(ProfileItem profile) throws CyberixException {
        List<String> serials = AcsSql.query(Pool.CPE, "profile check", "SELECT SerialNumber FROM hostsbean WHERE profile_id = ?"
                + " ORDER BY SerialNumber", rs -> rs.getString(1), profile.getId());
        // For example two CPEs "A" and "B" on the profile give "A, B"; null means no CPE uses it.
        return serials.isEmpty() ? null : String.join(", ", serials);
    }

    /** Deletes the profile with its parameters and links; its CPEs are left without profile. */
    public static void deleteCpeProfile(ProfileItem profile) throws CyberixException {
        AcsSql.run(Pool.CPE, "profile delete", c -> {
            // The CPEs are detached first, then the parameter, firmware and hardware links are
            // deleted, and the profile row goes last; the result is the row count of that last
            // delete.
            AcsSql.update(c, "UPDATE hostsbean SET profile_id = 0 WHERE profile_id = ?", profile.getId());
            for (String table : new String[]{"profilepropertybean", "firmware2profilebean", "profile2hardwarebean"}) {
                AcsSql.update(c, "DELETE FROM " + table + " WHERE profile_id = ?", profile.getId());
            }
            return AcsSql.update(c, "DELETE FROM deviceprofilebean WHERE id = ?", profile.getId());
        });
    }

    /** Summary text: number of CPEs, hardware classes, profiles and firmware. */
    public static Object getInventoryCommon() throws CyberixException {
        return AcsSql.run(Pool.CPE, "inventory", c -> {
            StringBuilder sb = new StringBuilder();
            // Each label is paired with a fixed table, counted with one query each, giving text
            // such as "CPE: 12" and "Hardware classes: 3", one line per table.
            String[][] counts = {{"CPE", "hostsbean"}, {"Hardware classes", "hardwareclassbean"},
                    {"Hardware models", "hardwaremodelbean"}, {"Profiles", "deviceprofilebean"}, {"Firmware", "firmwarebean"}};
            for (String[] each : counts) {
                sb.append(each[0]).append(": ")
                        .append(AcsSql.<Long>first(c, "SELECT COUNT(*) FROM " + each[1], rs -> rs.getLong(1)).longValue()).append('\n');
            }
            return sb.toString();
        });
    }

    /** The hardware classes. */
    public static Object getInventoryClasses() throws CyberixException {
        // The result is a list of the classes, sorted by name, returned as Object.
        return AcsSql.query(Pool.CPE, "inventory classes", "SELECT id, name, def_manufacturer, fw_pack_type FROM hardwareclassbean"
                + " ORDER BY name", rs -> {
                    InventoryClassesInfo info = new InventoryClassesInfo();
                    info.setclassid(rs.getInt(1));
                    info.setclassname(rs.getString(2));
                    info.setmanufacturer(rs.getString(3));
                    info.setfwPackType(rs.getInt(4));
                    return info;
                });
    }

    /** Number of CPEs for each product class, software or hardware version, or profile. */
    public static Object getInventoryCounters(RequestCountType type) throws CyberixException {
        // The column comes only from the enum, so the GROUP BY text is one of four fixed columns.
        String column = switch (type) {
            case TYPE -> "h.ProductClass";
            case SWVERSION -> "h.SoftwareVersion";
            case HWVERSION -> "h.HardwareVersion";
            case PROFILE -> "p.name";
        };
        Map<String, Integer> result = new LinkedHashMap<>();
        // The LEFT JOIN keeps hosts without a profile, so for PROFILE they are counted in one
        // group with a null name.
        for (Object[] row : AcsSql.query(Pool.CPE, "inventory counters", "SELECT " + column + ", COUNT(*) FROM hostsbean h"
                + " LEFT JOIN deviceprofilebean p ON p.id = h.profile_id GROUP BY " + column + " ORDER BY " + column,
                rs -> new Object[]{rs.getString(1), rs.getInt(2)})) {
            // String.valueOf turns a null group value into the key "null"; for example 5 hosts
            // without a profile appear as "null" mapped to 5.
            result.put(String.valueOf(row[0]), (Integer) row[1]);
        }
        return result;
    }
}
