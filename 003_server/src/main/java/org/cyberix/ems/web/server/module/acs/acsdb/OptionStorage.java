/*
 * Reads and writes rows of the hostoptions table in the CPE pool through AcsSql. Hardware class
 * options are keyed by hwc_id with hostid 0, and CPE options by hostid with hwc_id 0, so both
 * kinds share one table and one UPSERT statement. The methods that save several CPE options answer
 * a summary string such as "options: a = 1, b = 2".
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.options.HwcOptionInfo;
import org.cyberix.ems.web.common.module.acs.info.options.OptionInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Options of the CPEs (hostid) and of the hardware classes (hwc_id, hostid 0) in {@code hostoptions}.
 */
public final class OptionStorage {

    /**
     * On a duplicate key, MySQL updates only the value column and keeps the row, so saving the
     * same option twice overwrites it rather than adding a second row.
     */
    private static final String UPSERT = "INSERT INTO hostoptions (hostid, hwc_id, name, value) VALUES (?, ?, ?, ?)"
            + " ON DUPLICATE KEY UPDATE value = VALUES(value)";

    private OptionStorage() {
    }

    public static void deleteOption(HwcOptionInfo option, Logger logger) throws CyberixException {
        // The filter hostid = 0 keeps this delete to class options, so CPE options with the same
        // name are left alone.
        AcsSql.update(Pool.CPE, "option delete", "DELETE FROM hostoptions WHERE hostid = 0 AND hwc_id = ? AND name = ?",
                option.getHwcId(), option.getName());
    }

    public static void saveOption(HwcOptionInfo option, Logger logger) throws CyberixException {
        // Passes hostid 0 so the row counts as a class option; the CPE methods below pass hwc_id 0
        // instead.
        AcsSql.update(Pool.CPE, "option save", UPSERT, 0, option.getHwcId(), option.getName(), option.getValue());
    }

    /** Reads the value of the class option into the item; false when it is not stored. */
    public static boolean getOptionData(HwcOptionInfo option, Logger logger) throws CyberixException {
        // Maps each row to its single value column; the item's value is left untouched unless a
        // row is found.
        List<String> values = AcsSql.query(Pool.CPE, "option", "SELECT value FROM hostoptions WHERE hostid = 0 AND hwc_id = ? AND name = ?",
                rs -> rs.getString(1), option.getHwcId(), option.getName());
        if (values.isEmpty()) {
            return false;
        }
        // Only the first row is used if the query returns more than one.
        option.setValue(values.get(0));
        return true;
    }

    public static void updateCpeOptionParameter(int cpeId, PropItem param, Logger logger) throws CyberixException {
        // Stores the parameter as a CPE option with hwc_id 0; an existing row for the same name
        // gets the new value.
        AcsSql.update(Pool.CPE, "CPE option", UPSERT, cpeId, 0, param.getName(), param.getValue());
    }

    /** Saves the changed parameters flagged as CPE options; answers their names and values. */
    public static String updateCpeOptionParamsChanged(int cpeId, Collection<PropItem> params, Logger logger) throws CyberixException {
        List<String> saved = new ArrayList<>();
        for (PropItem p : params) {
            // Parameters that are not flagged, or whose value did not change, are skipped and do
            // not appear in the answer; with none saved the answer is just "options: ".
            if (p.hasFlag(PropItemFlag.cpeOption) && p.isChangedValue()) {
                updateCpeOptionParameter(cpeId, p, logger);
                saved.add(p.getName() + " = " + p.getValue());
            }
        }
        return "options: " + String.join(", ", saved);
    }

    /** Saves the options of the CPE; an option without value is deleted. */
    public static String updateOptionsChanged(int cpeId, Collection<OptionInfo> options, Logger logger) throws CyberixException {
        List<String> saved = new ArrayList<>();
        // Every delete and upsert in the loop goes through the one connection c that run hands to
        // the callback.
        AcsSql.run(Pool.CPE, "CPE options", c -> {
            for (OptionInfo o : options) {
                // A null value removes the stored option instead of writing a null value.
                if (o.getValue() == null) {
                    AcsSql.update(c, "DELETE FROM hostoptions WHERE hostid = ? AND hwc_id = 0 AND name = ?", cpeId, o.getName());
                } else {
                    AcsSql.update(c, UPSERT, cpeId, 0, o.getName(), o.getValue());
                }
                // Deleted options are listed too, and string concatenation shows them as "name =
                // null".
                saved.add(o.getName() + " = " + o.getValue());
            }
            return null;
        });
        return "options: " + String.join(", ", saved);
    }
}
