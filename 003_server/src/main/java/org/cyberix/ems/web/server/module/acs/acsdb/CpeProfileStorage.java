/*
 * Manages the CPE profiles of a hardware class, their parameters and their links to firmware and
 * hardware models, all on the CPE pool through AcsSql. The profile row is added first, and its
 * generated id then keys the link tables, each of which is rewritten as a whole. Loading
 * parameters merges the class's base parameters with the profile's own.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.common.module.acs.items.HardwareModelItem;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * CPE profiles of the ACS database ({@code deviceprofilebean}), their parameters ({@code profilepropertybean})
 * and their links to firmware and hardware models.
 */
public final class CpeProfileStorage {

    /**
     * Stateless singleton; all of its data lives in the database.
     */
    private static final CpeProfileStorage INSTANCE = new CpeProfileStorage();

    private static final String PROFILE_SELECT = "SELECT id, hwc_id, name, description FROM deviceprofilebean";

    public static CpeProfileStorage getInstance() {
        return INSTANCE;
    }

    private CpeProfileStorage() {
    }

    /**
     * Column order follows PROFILE_SELECT: id, hwc_id, name, description.
     */
    private static ProfileItem readProfile(ResultSet rs) throws SQLException {
        return new ProfileItem(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4));
    }

    /** Stores a new profile with its firmware and hardware links; answers its id, also set on the item. */
    public Long addProfileItem(ProfileItem item, Logger logger) throws CyberixException {
        // The row is inserted in its own connection borrow, and the firmware and hardware links
        // below run in separate borrows, so a failure there leaves the profile row stored.
        long id = AcsSql.run(Pool.CPE, "profile add", c -> AcsSql.insert(c,
                "INSERT INTO deviceprofilebean (hwc_id, name, description) VALUES (?, ?, ?)",
                item.getHwcId(), item.getName(), item.getDescription()));
        // The generated key is narrowed to int on the item, while the long id is answered and used
        // for the links.
        item.setId((int) id);
        if (item.getFirmware() != null) {
            changeFirmware(id, item.getFirmware(), logger);
        }
        if (item.getHardware() != null) {
            changeHardWare(id, item.getHardware(), logger);
        }
        return id;
    }

    /** Saves name and description of the profile (found by id, else by its old name in the class). */
    public void editProfileItem(ProfileItem item, String oldName, Logger logger) throws CyberixException {
        // An item with a positive id is matched by id; otherwise it is matched by the old name
        // within the item's class, so a rename finds the row by the name it had before. Zero rows
        // updated raises an error naming oldName.
        int n = item.getId() > 0
                ? AcsSql.update(Pool.CPE, "profile edit", "UPDATE deviceprofilebean SET name = ?, description = ? WHERE id = ?",
                        item.getName(), item.getDescription(), item.getId())
                : AcsSql.update(Pool.CPE, "profile edit", "UPDATE deviceprofilebean SET name = ?, description = ?"
                        + " WHERE hwc_id = ? AND name = ?", item.getName(), item.getDescription(), item.getHwcId(), oldName);
        if (n == 0) {
            throw new CyberixException("Profile not found: " + oldName);
        }
    }

    /** Replaces the firmware links of the profile. */
    public void changeFirmware(long profileId, Collection<FirmwareInfo> firmware, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "profile firmware", c -> {
            // Old links are deleted first on the same connection, so the collection becomes the
            // complete set, and an empty collection removes every link.
            AcsSql.update(c, "DELETE FROM firmware2profilebean WHERE profile_id = ?", profileId);
            for (FirmwareInfo fw : firmware) {
                // MySQL's INSERT IGNORE turns rows the table rejects, such as a repeated link,
                // into warnings instead of errors.
                AcsSql.update(c, "INSERT IGNORE INTO firmware2profilebean (fw_id, profile_id) VALUES (?, ?)", fw.getId(), profileId);
            }
            return null;
        });
    }

    /** Replaces the hardware model links of the profile. */
    public void changeHardWare(long profileId, Collection<HardwareModelItem> hardware, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "profile hardware", c -> {
            // Uses the same replace-everything scheme as changeFirmware, here for hardware model
            // links.
            AcsSql.update(c, "DELETE FROM profile2hardwarebean WHERE profile_id = ?", profileId);
            for (HardwareModelItem hw : hardware) {
                AcsSql.update(c, "INSERT IGNORE INTO profile2hardwarebean (profile_id, hw_id) VALUES (?, ?)", profileId, hw.getId());
            }
            return null;
        });
    }

    /** The profile of the class with that name, or null. */
    public ProfileItem getProfileByName(String name, int hwcId) throws CyberixException {
        // If several rows match, the first one returned is used.
        List<ProfileItem> list = AcsSql.query(Pool.CPE, "profile", PROFILE_SELECT + " WHERE name = ? AND hwc_id = ?",
                CpeProfileStorage::readProfile, name, hwcId);
        return list.isEmpty() ? null : list.get(0);
    }

    public Collection<ProfileItem> getProfileListForHwc(int hwcId) throws CyberixException {
        return AcsSql.query(Pool.CPE, "profiles", PROFILE_SELECT + " WHERE hwc_id = ? ORDER BY name",
                CpeProfileStorage::readProfile, hwcId);
    }

    /**
     * Parameters of the profile; with {@code base}, the base parameters of its hardware class
     * ({@code privateprofilebean}) come first and the profile's values override them.
     */
    public Collection<PropItem> loadProfileParameters(ProfileItem profile, boolean base, Logger logger) throws CyberixException {
        // Keyed by name, so a profile value replaces a base value of the same name while the name
        // keeps its first position: base {a=1, b=2} with profile {b=5, c=3} gives a=1, b=5, c=3.
        Map<String, PropItem> params = new LinkedHashMap<>();
        if (base) {
            // Base parameters are keyed by the profile's hardware class, not by the profile
            // itself.
            for (PropItem p : AcsSql.query(Pool.CPE, "base profile parameters", "SELECT name, value FROM privateprofilebean"
                    + " WHERE hwc_id = ? ORDER BY name", rs -> new PropItem(rs.getString(1), rs.getString(2)), profile.getHwcId())) {
                params.put(p.getName(), p);
            }
        }
        for (PropItem p : AcsSql.query(Pool.CPE, "profile parameters", "SELECT name, value FROM profilepropertybean"
                + " WHERE profile_id = ? ORDER BY name", rs -> new PropItem(rs.getString(1), rs.getString(2)), profile.getId())) {
            params.put(p.getName(), p);
        }
        // The answer is the map's live values view.
        return params.values();
    }
}
