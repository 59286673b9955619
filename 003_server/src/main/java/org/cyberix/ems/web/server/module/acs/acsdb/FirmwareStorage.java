/*
 * Reads and writes firmware rows and their links to hardware models and device profiles on the CPE
 * pool, always through AcsSql helpers that take a pool, a label for errors, the SQL and positional
 * arguments. readFirmware maps one row of FW_SELECT into a FirmwareInfo and serves as the row
 * mapper of the class listing. Deleting firmware removes its link rows before the firmware row,
 * all on the one connection handed in by AcsSql.run. The check methods let a caller inspect
 * existing links before it deletes firmware or adds a link. The single shared instance holds no
 * state.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Firmware of the CPEs ({@code firmwarebean} and its links to hardware models and profiles).
 */
public final class FirmwareStorage {

    private static final FirmwareStorage INSTANCE = new FirmwareStorage();

    /**
     * Selects exactly the columns readFirmware reads by name; any WHERE part appended to it must
     * use the alias f.
     */
    static final String FW_SELECT = "SELECT f.id, f.name, f.version, f.file_name, f.file_size, f.url, f.flags, f.schid FROM firmwarebean f";

    public static FirmwareStorage getInstance() {
        return INSTANCE;
    }

    private FirmwareStorage() {
    }

    /**
     * Maps the current row without moving the cursor. A schid of 0, or SQL NULL, which getInt
     * returns as 0, clears the schedule flag, and any other value sets it.
     */
    static FirmwareInfo readFirmware(ResultSet rs) throws SQLException {
        FirmwareInfo fw = new FirmwareInfo();
        fw.setId(rs.getInt("id"));
        fw.setName(rs.getString("name"));
        fw.setVersion(rs.getString("version"));
        fw.setFileName(rs.getString("file_name"));
        fw.setFileSize(rs.getLong("file_size"));
        fw.setUrl(rs.getString("url"));
        fw.setFlags(rs.getInt("flags"));
        fw.setSchedule(rs.getInt("schid") != 0);
        return fw;
    }

    /**
     * Firmware of the class: linked to a hardware model or profile of the class, or not linked yet.
     */
    public Collection<FirmwareInfo> getCpeFirmwareList(CpeHwClass hwClass, Logger logger) throws CyberixException {
        // The class id is bound twice, once per subquery. Firmware with no row in either link
        // table is listed for every class, so firmware linked only to another class is left out
        // while unlinked firmware shows everywhere.
        return AcsSql.query(Pool.CPE, "firmware list", FW_SELECT
                + " WHERE f.id IN (SELECT l.fw_id FROM firmware2hardwarebean l JOIN hardwaremodelbean m ON m.id = l.hw_id WHERE m.hwc_id = ?)"
                + " OR f.id IN (SELECT l.fw_id FROM firmware2profilebean l JOIN deviceprofilebean p ON p.id = l.profile_id WHERE p.hwc_id = ?)"
                + " OR (f.id NOT IN (SELECT fw_id FROM firmware2hardwarebean) AND f.id NOT IN (SELECT fw_id FROM firmware2profilebean))"
                + " ORDER BY f.name", FirmwareStorage::readFirmware, hwClass.getId(), hwClass.getId());
    }

    /** Stores new firmware; answers its id, which is also set on the item. */
    public int addFirmware(FirmwareInfo fw, Logger logger) throws CyberixException {
        // schid is not in the column list, so a new row takes the column default. The key returned
        // by AcsSql.insert is narrowed to int for the item and the result.
        long id = AcsSql.run(Pool.CPE, "firmware add", c -> AcsSql.insert(c,
                "INSERT INTO firmwarebean (name, version, file_name, file_size, url, flags) VALUES (?, ?, ?, ?, ?, ?)",
                fw.getName(), fw.getVersion(), fw.getFileName(), fw.getFileSize(), fw.getUrl(), fw.getFlags()));
        fw.setId((int) id);
        logger.debug("firmware added: %s, id = %d", fw.getName(), id);
        return (int) id;
    }

    public void updateFirmware(FirmwareInfo fw, Logger logger) throws CyberixException {
        // Rewrites every column but id and schid, so the schedule flag of the item is not stored
        // here.
        int n = AcsSql.update(Pool.CPE, "firmware update", "UPDATE firmwarebean SET name = ?, version = ?, file_name = ?,"
                + " file_size = ?, url = ?, flags = ? WHERE id = ?", fw.getName(), fw.getVersion(), fw.getFileName(),
                fw.getFileSize(), fw.getUrl(), fw.getFlags(), fw.getId());
        // n is the update count for the id; 0 is reported as an error instead of passing silently.
        if (n == 0) {
            throw new CyberixException("Firmware not found: " + fw.getId());
        }
    }

    /** Deletes the firmware with its links. */
    public void deleteFirmware(Collection<Integer> ids, Logger logger) throws CyberixException {
        // A null or empty list returns early, since an empty IN list is not valid SQL.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // The same argument array and placeholder list serve all three statements, one ? per id.
        Object[] args = ids.toArray();
        String in = " IN (" + AcsSql.places(ids) + ")";
        // Link rows go first, so no link is left pointing at a removed firmware row. The firmware
        // delete count is handed back to run and not used here.
        AcsSql.run(Pool.CPE, "firmware delete", c -> {
            AcsSql.update(c, "DELETE FROM firmware2hardwarebean WHERE fw_id" + in, args);
            AcsSql.update(c, "DELETE FROM firmware2profilebean WHERE fw_id" + in, args);
            return AcsSql.update(c, "DELETE FROM firmwarebean WHERE id" + in, args);
        });
    }

    /**
     * What keeps the firmware in use in the class: one line for each link to a profile or hardware model
     * of the class (empty when the firmware may be deleted).
     */
    public Collection<String> checkFirmwareBeforeDelete(CpeHwClass hwClass, Collection<Integer> ids, Logger logger) throws CyberixException {
        List<String> result = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return result;
        }
        String in = " IN (" + AcsSql.places(ids) + ")";
        List<Object> args = new ArrayList<>();
        // The class id is bound twice for the (? IS NULL OR hwc_id = ?) test, so a null class
        // matches links of every class. The firmware ids follow in IN-list order, and the same
        // array serves both queries.
        args.add(hwClass == null ? null : hwClass.getId());
        args.add(hwClass == null ? null : hwClass.getId());
        args.addAll(ids);
        // Profile lines come first, then hardware lines, each group sorted by firmware name. For
        // example, firmware A linked to profile P gives "A: profile P".
        result.addAll(AcsSql.query(Pool.CPE, "firmware check", "SELECT f.name, p.name FROM firmwarebean f"
                + " JOIN firmware2profilebean l ON l.fw_id = f.id JOIN deviceprofilebean p ON p.id = l.profile_id"
                + " WHERE (? IS NULL OR p.hwc_id = ?) AND f.id" + in + " ORDER BY f.name",
                rs -> rs.getString(1) + ": profile " + rs.getString(2), args.toArray()));
        // A hardware model is named by its oui and ProductClass columns, e.g. "A: hardware 00AA11
        // R1".
        result.addAll(AcsSql.query(Pool.CPE, "firmware check", "SELECT f.name, m.oui, m.ProductClass FROM firmwarebean f"
                + " JOIN firmware2hardwarebean l ON l.fw_id = f.id JOIN hardwaremodelbean m ON m.id = l.hw_id"
                + " WHERE (? IS NULL OR m.hwc_id = ?) AND f.id" + in + " ORDER BY f.name",
                rs -> rs.getString(1) + ": hardware " + rs.getString(2) + " " + rs.getString(3), args.toArray()));
        return result;
    }

    /**
     * Together with insertHardwares2Fw this replaces the firmware's hardware set. The two calls
     * run as separate statements.
     */
    public void deleteAllHardwaresFromFw(int fwId, Logger logger) throws CyberixException {
        AcsSql.update(Pool.CPE, "firmware hardware", "DELETE FROM firmware2hardwarebean WHERE fw_id = ?", fwId);
    }

    /**
     * Adds one link per id, each with its own statement. ids must not be null, and an existing
     * link is skipped by INSERT IGNORE.
     */
    public void insertHardwares2Fw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        for (Integer hwId : ids) {
            addHardware2Fw(fwId, hwId, logger);
        }
    }

    /** True when the profile is already linked to one of the other firmware of the list. */
    public boolean checkAddProfile2Fw(int fwId, int profileId, Collection<Integer> ids, Logger logger) throws CyberixException {
        // Arguments follow placeholder order: the list ids, then the profile, then the firmware to
        // exclude. For fwId 5, profileId 9 and ids [3, 5], the result is true only when profile 9
        // is linked to firmware 3.
        List<Object> args = new ArrayList<>(ids);
        args.add(profileId);
        args.add(fwId);
        return !AcsSql.query(Pool.CPE, "firmware profile check", "SELECT fw_id FROM firmware2profilebean WHERE fw_id IN ("
                + AcsSql.places(ids) + ") AND profile_id = ? AND fw_id <> ?", rs -> rs.getInt(1), args.toArray()).isEmpty();
    }

    public void addProfile2Fw(int fwId, int profileId, Logger logger) throws CyberixException {
        // INSERT IGNORE, a MySQL form, turns a repeated link into a no-op instead of an error
        // wherever the pair is a unique key.
        AcsSql.update(Pool.CPE, "firmware profile", "INSERT IGNORE INTO firmware2profilebean (fw_id, profile_id) VALUES (?, ?)",
                fwId, profileId);
    }

    /** True when the hardware model is already linked to one of the other firmware of the list. */
    public boolean checkAddHardware2Fw(int fwId, int hwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        // Same placeholder order as checkAddProfile2Fw: ids, then the hardware model, then the
        // excluded firmware.
        List<Object> args = new ArrayList<>(ids);
        args.add(hwId);
        args.add(fwId);
        return !AcsSql.query(Pool.CPE, "firmware hardware check", "SELECT fw_id FROM firmware2hardwarebean WHERE fw_id IN ("
                + AcsSql.places(ids) + ") AND hw_id = ? AND fw_id <> ?", rs -> rs.getInt(1), args.toArray()).isEmpty();
    }

    public void addHardware2Fw(int fwId, int hwId, Logger logger) throws CyberixException {
        AcsSql.update(Pool.CPE, "firmware hardware", "INSERT IGNORE INTO firmware2hardwarebean (fw_id, hw_id) VALUES (?, ?)",
                fwId, hwId);
    }

    public void deleteHardwaresFromFw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // The firmware id binds the first ?, and the model ids fill the IN list after it.
        List<Object> args = new ArrayList<>();
        args.add(fwId);
        args.addAll(ids);
        AcsSql.update(Pool.CPE, "firmware hardware", "DELETE FROM firmware2hardwarebean WHERE fw_id = ? AND hw_id IN ("
                + AcsSql.places(ids) + ")", args.toArray());
    }

    public void deleteProfilesFromFw(int fwId, Collection<Integer> ids, Logger logger) throws CyberixException {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // The firmware id binds the first ?, and the profile ids fill the IN list after it.
        List<Object> args = new ArrayList<>();
        args.add(fwId);
        args.addAll(ids);
        AcsSql.update(Pool.CPE, "firmware profile", "DELETE FROM firmware2profilebean WHERE fw_id = ? AND profile_id IN ("
                + AcsSql.places(ids) + ")", args.toArray());
    }
}
