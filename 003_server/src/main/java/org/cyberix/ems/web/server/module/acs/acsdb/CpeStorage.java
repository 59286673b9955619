/*
 * Stores CPE hosts in hostsbean and the data tied to them in other tables, all on the CPE pool
 * through AcsSql. Every read goes through CPE_SELECT and readCpe, so every lookup returns items
 * filled in the same way; its LEFT JOIN keeps hosts whose profile_id matches no profile, and their
 * profile_name reads as null. Writes fill in missing class, model and profile ids from OUI,
 * product class and names before storing. Updates compare the item with the stored row to produce
 * a change summary, while move and delete handle the tables keyed by hostid on one borrowed
 * connection.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.acs.URL;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.module.acs.obj.CpeUserOption;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * CPE hosts of the ACS database (host table {@code hostsbean}, with the long parameters, options, group
 * links and caches of each host), and the user options of the CPE editor (kept in memory).
 */
public final class CpeStorage {

    /**
     * Static and concurrent, so it is shared by every thread and caller of this class; nothing
     * here saves it to the database.
     */
    private static final Map<Integer, CpeUserOption> USER_OPTIONS = new ConcurrentHashMap<>();

    /** Columns of a host as {@link #readCpe} reads them; the profile name comes from its profile. */
    static final String CPE_SELECT = "SELECT h.id, h.SerialNumber, h.ManufacturerOUI, h.ProductClass, h.hwc_id, h.hw_id,"
            + " h.profile_id, p.name AS profile_name, h.subscriber, h.comments, h.url, h.connreq_user, h.connreq_pass,"
            + " h.acsd_user, h.acsd_pass, h.user_name, h.password, h.HardwareVersion, h.SoftwareVersion, h.last_connect,"
            + " h.editor FROM hostsbean h LEFT JOIN deviceprofilebean p ON p.id = h.profile_id";

    private CpeStorage() {
    }

    /**
     * Reads columns by name, so the columns of CPE_SELECT may be reordered but not renamed; the
     * profile name is read through the alias profile_name.
     */
    static CpeItem readCpe(ResultSet rs) throws SQLException {
        CpeItem cpe = new CpeItem(rs.getString("SerialNumber"), rs.getString("ManufacturerOUI"), rs.getString("ProductClass"));
        cpe.setId(rs.getInt("id"));
        cpe.setHardwareClassId(rs.getInt("hwc_id"));
        cpe.setHardwareModelId(rs.getInt("hw_id"));
        cpe.setProfileId(rs.getInt("profile_id"));
        cpe.setProfileName(rs.getString("profile_name"));
        cpe.setSubscriber(rs.getString("subscriber"));
        cpe.setComments(rs.getString("comments"));
        String url = rs.getString("url");
        if (url != null && !url.isEmpty()) {
            try {
                // A null or empty URL leaves the item's URL untouched, and one the URL class
                // rejects is set to null instead of failing the whole read.
                cpe.setUrl(new URL(url));
            } catch (CyberixException e) {
                cpe.setUrl(null);
            }
        }
        cpe.setConnreqUsername(rs.getString("connreq_user"));
        cpe.setConnreqPassword(rs.getString("connreq_pass"));
        cpe.setAcsdUsername(rs.getString("acsd_user"));
        cpe.setAcsdPassword(rs.getString("acsd_pass"));
        cpe.setUserName(rs.getString("user_name"));
        cpe.setPassword(rs.getString("password"));
        cpe.setCurrentHwVersion(rs.getString("HardwareVersion"));
        cpe.setCurrentSwVersion(rs.getString("SoftwareVersion"));
        Timestamp connect = rs.getTimestamp("last_connect");
        if (connect != null) {
            // The time is formatted as text with the pattern yyyy-MM-dd HH:mm:ss in the JVM's
            // default time zone, using a new formatter for each row; a null time leaves the field
            // unset.
            cpe.setConnectTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(connect));
        }
        cpe.setEditorType(CpeEditorType.getByNumber(rs.getInt("editor")));
        return cpe;
    }

    /** Hosts matching the WHERE clause (with parameters), ordered by serial number. */
    public static List<CpeItem> getCpeList(String where, Object... args) throws CyberixException {
        // where is inserted verbatim between WHERE and ORDER BY, and its ? marks are bound from
        // args in order, as getCpeById and getCpeBySerial do.
        return AcsSql.query(Pool.CPE, "CPE list", CPE_SELECT + " WHERE " + where + " ORDER BY h.SerialNumber",
                CpeStorage::readCpe, args);
    }

    /**
     * The URL as text, used for the url column and for change comparison; null when the item has
     * none.
     */
    private static String url(CpeItem cpe) {
        return cpe.getUrl() == null ? null : cpe.getUrl().toString();
    }

    /**
     * The editor type as its stored number, or 0 when the item has none.
     */
    private static int editor(CpeItem cpe) {
        return cpe.getEditorType() == null ? 0 : cpe.getEditorType().getNumber();
    }

    /**
     * Stores a new host; the hardware class and model are found by OUI and product class when the item has
     * none, the profile by its name. The new id is set on the item.
     */
    public static void addCpe(CpeItem cpe, String processId, Logger logger) throws CyberixException {
        // A serial number is required; it is also how editCpe finds a host that has no id.
        if (cpe == null || cpe.getSerialNo() == null || cpe.getSerialNo().isEmpty()) {
            throw new CyberixException("CPE without serial number");
        }
        // The class is looked up outside the connection borrow below, and before the profile
        // lookup, which depends on it.
        if (cpe.getHardwareClassId() <= 0 && cpe.getManufacturerOUI() != null) {
            cpe.setHardwareClassId(CpeHardwareClassStorage.getInstance().getHwcIdByManufacturer(cpe.getManufacturerOUI(),
                    cpe.getProductClass()));
        }
        long id = AcsSql.run(Pool.CPE, "CPE add", conn -> {
            if (cpe.getHardwareModelId() <= 0 && cpe.getManufacturerOUI() != null) {
                // MySQL's <=> is null-safe equality, so a null product class matches a model whose
                // ProductClass is null; when nothing matches, 0 is stored.
                Integer hw = AcsSql.first(conn, "SELECT id FROM hardwaremodelbean WHERE oui = ? AND ProductClass <=> ?",
                        rs -> rs.getInt(1), cpe.getManufacturerOUI(), cpe.getProductClass());
                cpe.setHardwareModelId(hw == null ? 0 : hw);
            }
            // This runs after the class is set, because profiles are looked up by name within the
            // class.
            resolveProfile(conn, cpe);
            // The column list and the values must stay in the same order; last_connect is not
            // written here.
            return AcsSql.insert(conn, "INSERT INTO hostsbean (SerialNumber, ManufacturerOUI, ProductClass, hwc_id, hw_id,"
                    + " profile_id, subscriber, comments, url, connreq_user, connreq_pass, acsd_user, acsd_pass, user_name,"
                    + " password, HardwareVersion, SoftwareVersion, editor) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    cpe.getSerialNo(), cpe.getManufacturerOUI(), cpe.getProductClass(), cpe.getHardwareClassId(),
                    cpe.getHardwareModelId(), cpe.getProfileId(), cpe.getSubscriber(), cpe.getComments(), url(cpe),
                    cpe.getConnreqUsername(), cpe.getConnreqPassword(), cpe.getAcsdUsername(), cpe.getAcsdPassword(),
                    cpe.getUserName(), cpe.getPassword(), cpe.getCurrentHwVersion(), cpe.getCurrentSwVersion(), editor(cpe));
        });
        // The generated key is narrowed to int, and is 0 when the driver returns no key.
        cpe.setId((int) id);
        logger.debug("CPE added: %s, id = %d, process %s", cpe.getSerialNo(), id, processId);
    }

    /** Sets the profile id from the profile name of the item (in its hardware class) when it has no id. */
    private static void resolveProfile(Connection conn, CpeItem cpe) throws SQLException {
        // Only fills in a missing id: a positive id takes precedence over the name, and an unknown
        // name sets 0.
        if (cpe.getProfileId() <= 0 && cpe.getProfileName() != null && !cpe.getProfileName().isEmpty()) {
            Integer pid = AcsSql.first(conn, "SELECT id FROM deviceprofilebean WHERE name = ? AND hwc_id = ?",
                    rs -> rs.getInt(1), cpe.getProfileName(), cpe.getHardwareClassId());
            cpe.setProfileId(pid == null ? 0 : pid);
        }
    }

    /** Saves the host (found by id, else by serial number); answers the changed fields. */
    public static String editCpe(CpeItem cpe, Logger logger) throws CyberixException {
        // A positive id is looked up by id; otherwise the host is found by serial number alone,
        // without OUI or product class. The stored id is then set on the item so that the update
        // hits that row.
        CpeItem old = cpe.getId() > 0 ? getCpeById(cpe.getId()) : getCpeBySerial(cpe.getSerialNo(), null, logger);
        if (old == null) {
            throw new CyberixException("CPE not found: " + cpe.getSerialNo());
        }
        cpe.setId(old.getId());
        return updateCpeItem(cpe, old, logger);
    }

    static CpeItem getCpeById(int id) throws CyberixException {
        List<CpeItem> list = getCpeList("h.id = ?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes the fields of the item to its host row; answers the fields that differ from the stored row
     * (from {@code old} when that is another object).
     */
    public static String updateCpeItem(CpeItem cpe, CpeItem old, Logger logger) throws CyberixException {
        // When old is null or is the item itself, the stored row is read first, because comparing
        // the item with itself would report no changes; this read runs before, and apart from, the
        // update's connection.
        CpeItem before = old == null || old == cpe ? getCpeById(cpe.getId()) : old;
        String changes = AcsSql.run(Pool.CPE, "CPE update", conn -> {
            // The profile id is resolved again, so an item that carries only a profile name is
            // linked to that profile of its class.
            resolveProfile(conn, cpe);
            // HardwareVersion, SoftwareVersion and last_connect are not written here. Zero rows
            // matched raises CyberixException, which passes through run unchanged.
            int n = AcsSql.update(conn, "UPDATE hostsbean SET SerialNumber = ?, ManufacturerOUI = ?, ProductClass = ?, hwc_id = ?,"
                    + " hw_id = ?, profile_id = ?, subscriber = ?, comments = ?, url = ?, connreq_user = ?, connreq_pass = ?,"
                    + " acsd_user = ?, acsd_pass = ?, user_name = ?, password = ?, editor = ? WHERE id = ?",
                    cpe.getSerialNo(), cpe.getManufacturerOUI(), cpe.getProductClass(), cpe.getHardwareClassId(),
                    cpe.getHardwareModelId(), cpe.getProfileId(), cpe.getSubscriber(), cpe.getComments(), url(cpe),
                    cpe.getConnreqUsername(), cpe.getConnreqPassword(), cpe.getAcsdUsername(), cpe.getAcsdPassword(),
                    cpe.getUserName(), cpe.getPassword(), editor(cpe), cpe.getId());
            if (n == 0) {
                throw new CyberixException("CPE not found: " + cpe.getSerialNo());
            }
            // Built inside run only after the update succeeded, so a failed update produces no
            // summary.
            return describeChanges(before, cpe);
        });
        logger.debug("CPE %s updated: %s", cpe.getSerialNo(), changes);
        return changes;
    }

    private static String describeChanges(CpeItem old, CpeItem cpe) {
        // With no stored row to compare against, the summary is empty.
        if (old == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        change(sb, "SerialNumber", old.getSerialNo(), cpe.getSerialNo());
        change(sb, "hwc_id", old.getHardwareClassId(), cpe.getHardwareClassId());
        change(sb, "profile", old.getProfileId(), cpe.getProfileId());
        change(sb, "subscriber", old.getSubscriber(), cpe.getSubscriber());
        change(sb, "comments", old.getComments(), cpe.getComments());
        change(sb, "url", url(old), url(cpe));
        change(sb, "connreq_user", old.getConnreqUsername(), cpe.getConnreqUsername());
        // Passwords are compared only by whether one is present, and shown as "*", so the summary
        // never carries their text; a changed password that was present before and after shows no
        // change.
        change(sb, "connreq_pass", old.getConnreqPassword() == null ? null : "*", cpe.getConnreqPassword() == null ? null : "*");
        change(sb, "user_name", old.getUserName(), cpe.getUserName());
        return sb.toString();
    }

    /**
     * Appends "name: old -> new" for each field that differs, separated by "; ", for example
     * "hwc_id: 3 -> 5; subscriber: null -> A"; Objects.equals treats two nulls as equal.
     */
    private static void change(StringBuilder sb, String name, Object old, Object value) {
        if (!Objects.equals(old, value)) {
            sb.append(sb.length() == 0 ? "" : "; ").append(name).append(": ").append(old).append(" -> ").append(value);
        }
    }

    /**
     * A null type stores 0, and the item is changed only after the row write has succeeded.
     */
    public static void updateEditor(CpeEditorType editorType, CpeItem cpe, Logger logger) throws CyberixException {
        AcsSql.update(Pool.CPE, "CPE editor", "UPDATE hostsbean SET editor = ? WHERE id = ?",
                editorType == null ? 0 : editorType.getNumber(), cpe.getId());
        cpe.setEditorType(editorType);
    }

    /** Links the host to the profile (found by name in the class of the host when it has no id). */
    public static String modifyCpeProfile(CpeItem cpe, ProfileItem profile, Logger logger) throws CyberixException {
        // The old name is taken before the item changes, for use in the answer.
        String oldName = cpe.getProfileName();
        int profileId = profile.getId();
        // A profile without an id is looked up by name in the host's class; no match is an error,
        // and nothing is written.
        if (profileId <= 0) {
            ProfileItem stored = CpeProfileStorage.getInstance().getProfileByName(profile.getName(), cpe.getHardwareClassId());
            if (stored == null) {
                throw new CyberixException("Profile not found: " + profile.getName());
            }
            profileId = stored.getId();
        }
        // The host row receives only profile_id, while the item receives the id and the given
        // profile's name; the answer reads, for example, "profile: A -> B".
        AcsSql.update(Pool.CPE, "CPE profile", "UPDATE hostsbean SET profile_id = ? WHERE id = ?", profileId, cpe.getId());
        cpe.setProfileId(profileId);
        cpe.setProfileName(profile.getName());
        return "profile: " + oldName + " -> " + profile.getName();
    }

    /** The host with the serial number (and OUI and product class, where given), or null. */
    public static CpeItem getCpeBySerial(String serial, String oui, String productClass, Logger logger) throws CyberixException {
        StringBuilder where = new StringBuilder("h.SerialNumber = ?");
        List<Object> args = new ArrayList<>();
        args.add(serial);
        // A null or empty OUI or product class adds no condition, which widens the lookup to the
        // serial alone; with several matches, the first in serial-number order is used.
        if (oui != null && !oui.isEmpty()) {
            where.append(" AND h.ManufacturerOUI = ?");
            args.add(oui);
        }
        if (productClass != null && !productClass.isEmpty()) {
            where.append(" AND h.ProductClass = ?");
            args.add(productClass);
        }
        List<CpeItem> list = getCpeList(where.toString(), args.toArray());
        return list.isEmpty() ? null : list.get(0);
    }

    public static CpeItem getCpeBySerial(String serial, String oui, String productClass, String processId, Logger logger) throws CyberixException {
        // These overloads do not use processId.
        return getCpeBySerial(serial, oui, productClass, logger);
    }

    public static CpeItem getCpeBySerial(String serial, String processId, Logger logger) throws CyberixException {
        return getCpeBySerial(serial, null, null, logger);
    }

    /**
     * Moves the data of the source host to the target: the management fields of the item, the long
     * parameters, options and static group links.
     */
    public static void moveCpe(CpeItem src, CpeItem trg, String processId, Logger logger) throws CyberixException {
        moveCpe(src, trg, processId, null, logger);
    }

    /** As {@link #moveCpe(CpeItem, CpeItem, String, Logger)}; the short parameters, when given, replace the source's. */
    public static void moveCpe(CpeItem src, CpeItem trg, String processId, Collection<PropItem> shortParams, Logger logger) throws CyberixException {
        // These fields are set on trg in memory only; this method writes no hostsbean row.
        trg.setSubscriber(src.getSubscriber());
        trg.setComments(src.getComments());
        trg.setConnreqUsername(src.getConnreqUsername());
        trg.setConnreqPassword(src.getConnreqPassword());
        trg.setUserName(src.getUserName());
        trg.setPassword(src.getPassword());
        // A profile belongs to a hardware class, so it is carried over only when both hosts are in
        // the same class.
        if (trg.getHardwareClassId() == src.getHardwareClassId()) {
            trg.setProfileId(src.getProfileId());
            trg.setProfileName(src.getProfileName());
        }
        AcsSql.run(Pool.CPE, "CPE move", conn -> {
            // The target's parameters are removed first, so the copy does not run into names that
            // are already there.
            AcsSql.update(conn, "DELETE FROM hostpropertybean WHERE hostid = ?", trg.getId());
            if (shortParams == null) {
                // Copies the source's rows in one INSERT ... SELECT; the source keeps its own
                // rows.
                AcsSql.update(conn, "INSERT INTO hostpropertybean (hostid, name, value) SELECT ?, name, value"
                        + " FROM hostpropertybean WHERE hostid = ?", trg.getId(), src.getId());
            } else {
                for (PropItem p : shortParams) {
                    AcsSql.update(conn, "INSERT INTO hostpropertybean (hostid, name, value) VALUES (?, ?, ?)",
                            trg.getId(), p.getName(), p.getValue());
                }
            }
            // Options are moved rather than copied: the target's options are dropped, then the
            // source's rows are re-pointed to the target.
            AcsSql.update(conn, "DELETE FROM hostoptions WHERE hostid = ?", trg.getId());
            AcsSql.update(conn, "UPDATE hostoptions SET hostid = ? WHERE hostid = ?", trg.getId(), src.getId());
            // MySQL's UPDATE IGNORE skips rows whose change would break a unique key, so a group
            // link that the target already has stays on the source.
            AcsSql.update(conn, "UPDATE IGNORE hostgrouplinkbean SET hostid = ? WHERE hostid = ?", trg.getId(), src.getId());
            return null;
        });
        logger.debug("CPE %s moved to %s, process %s", src.getSerialNo(), trg.getSerialNo(), processId);
    }

    /** Deletes the host with its parameters, options, services, group links and caches. */
    public static void deleteCpeById(CpeItem cpe, String processId, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "CPE delete", conn -> {
            // Dependent rows are deleted first and the host row last; a table with no rows for the
            // host is fine, because a DELETE that matches nothing is not an error.
            for (String table : new String[]{"hostpropertybean", "hostoptions", "host2servicebean", "hostgrouplinkbean",
                    "cachehosts", "cacheparams"}) {
                AcsSql.update(conn, "DELETE FROM " + table + " WHERE hostid = ?", cpe.getId());
            }
            return AcsSql.update(conn, "DELETE FROM hostsbean WHERE id = ?", cpe.getId());
        });
        logger.debug("CPE %s deleted, process %s", cpe.getSerialNo(), processId);
    }

    public static void deleteCpeListBySerial(Collection<String> serials, Logger logger) throws CyberixException {
        for (String serial : serials) {
            // Each serial is looked up and deleted in its own connection borrows; unknown serials
            // are skipped, and an error stops the loop with earlier hosts already deleted.
            CpeItem cpe = getCpeBySerial(serial, null, logger);
            if (cpe != null) {
                deleteCpeById(cpe, null, logger);
            }
        }
    }

    /** Hosts whose hardware model or profile the firmware is linked to. */
    public static Collection<CpeItem> getCpeListForFirmware(int fwId, Logger logger) throws CyberixException {
        // fwId is bound twice, once for each sub-select, so a host matches through its model or
        // through its profile.
        return getCpeList("h.hw_id IN (SELECT hw_id FROM firmware2hardwarebean WHERE fw_id = ?)"
                + " OR h.profile_id IN (SELECT profile_id FROM firmware2profilebean WHERE fw_id = ?)", fwId, fwId);
    }

    /** Hardware models linked to the profile. */
    public static Collection<HardwareModelItem> getHardwareFromIdAndHwId(long profileId) throws CyberixException {
        return AcsSql.query(Pool.CPE, "profile hardware", "SELECT m.id, m.oui, m.ProductClass, m.hwc_id, m.manufacturer,"
                + " m.version, m.def_profile FROM hardwaremodelbean m JOIN profile2hardwarebean l ON l.hw_id = m.id"
                + " WHERE l.profile_id = ? ORDER BY m.id", rs -> {
                    // Columns are read by index following the SELECT list: id, oui, ProductClass,
                    // hwc_id, then manufacturer, version, def_profile.
                    HardwareModelItem item = new HardwareModelItem(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getInt(4));
                    item.setManufacturer(rs.getString(5));
                    item.setVersion(rs.getString(6));
                    item.setDefaultProfile(rs.getString(7));
                    return item;
                }, profileId);
    }

    /** Firmware linked to the profile of the class. */
    public static Collection<FirmwareInfo> getFirmwareFromIdAndHwId(long profileId, CpeHwClass hwClass, Logger logger) throws CyberixException {
        // The class id is bound twice: a null class makes the test true, so the profile's firmware
        // is listed regardless of class.
        return AcsSql.query(Pool.CPE, "profile firmware", FirmwareStorage.FW_SELECT
                + " JOIN firmware2profilebean l ON l.fw_id = f.id JOIN deviceprofilebean p ON p.id = l.profile_id"
                + " WHERE l.profile_id = ? AND (? IS NULL OR p.hwc_id = ?) ORDER BY f.id", FirmwareStorage::readFirmware,
                profileId, hwClass == null ? null : hwClass.getId(), hwClass == null ? null : hwClass.getId());
    }

    public static void clearUserOption() {
        USER_OPTIONS.clear();
    }

    /**
     * The index keys the option, so a second put with the same index replaces the first.
     */
    public static void SetUserOption(int index, CpeUserOption option) {
        USER_OPTIONS.put(index, option);
    }

    public static Map<Integer, CpeUserOption> getUserOptions() {
        // Answers the live shared map rather than a copy, so changes a caller makes are seen by
        // every other caller.
        return USER_OPTIONS;
    }
}
