/*
 * Keeps name and value pairs for each CPE in hostpropertybean on the CPE pool. Single writes
 * borrow their own connection, while the loops in deleteParameters, updateParametersChanged and
 * advancedDeleteParametrs run all their statements on one borrowed connection.
 */
package org.cyberix.ems.web.server.module.acs.acsdb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ChangedParam;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Long (private) parameters of the CPEs ({@code hostpropertybean}).
 */
public final class CpeParameterStorage {

    /**
     * MySQL's ON DUPLICATE KEY UPDATE turns the insert into an update of value when the row meets
     * an existing unique key, so one statement both adds and changes a parameter.
     */
    private static final String UPSERT = "INSERT INTO hostpropertybean (hostid, name, value) VALUES (?, ?, ?)"
            + " ON DUPLICATE KEY UPDATE value = VALUES(value)";

    private CpeParameterStorage() {
    }

    /** Adds a parameter; a parameter of that name must not exist yet. */
    public static void addParameter(int cpeId, PropItem param) throws CyberixException {
        AcsSql.update(Pool.CPE, "long parameter add", "INSERT INTO hostpropertybean (hostid, name, value) VALUES (?, ?, ?)",
                cpeId, param.getName(), param.getValue());
    }

    public static void updateParameter(int cpeId, PropItem param) throws CyberixException {
        // The update is tried first; when it reports zero rows, the parameter is inserted instead.
        int n = AcsSql.update(Pool.CPE, "long parameter update", "UPDATE hostpropertybean SET value = ? WHERE hostid = ? AND name = ?",
                param.getValue(), cpeId, param.getName());
        if (n == 0) {
            addParameter(cpeId, param);
        }
    }

    public static void deleteParameters(int cpeId, Collection<PropItem> params) throws CyberixException {
        AcsSql.run(Pool.CPE, "long parameter delete", c -> {
            for (PropItem p : params) {
                // Names that do not exist are passed over without error.
                AcsSql.update(c, "DELETE FROM hostpropertybean WHERE hostid = ? AND name = ?", cpeId, p.getName());
            }
            return null;
        });
    }

    public static Collection<PropItem> loadParameters(CpeItem cpe, Logger logger) throws CyberixException {
        return AcsSql.query(Pool.CPE, "long parameters", "SELECT name, value FROM hostpropertybean WHERE hostid = ? ORDER BY name",
                rs -> new PropItem(rs.getString(1), rs.getString(2)), cpe.getId());
    }

    /** Saves the changed parameters that are no CPE options; answers their names and values. */
    public static String updateParametersChanged(int cpeId, Collection<PropItem> params, Logger logger) throws CyberixException {
        List<String> saved = new ArrayList<>();
        AcsSql.run(Pool.CPE, "long parameters update", c -> {
            for (PropItem p : params) {
                // Only changed values without the cpeOption flag are saved; the others are skipped
                // without notice and do not appear in the answer.
                if (!p.hasFlag(PropItemFlag.cpeOption) && p.isChangedValue()) {
                    AcsSql.update(c, UPSERT, cpeId, p.getName(), p.getValue());
                    // Names are collected in the outer list, so the answer reads like "parameters:
                    // a = 1, b = 2", or just "parameters: " when nothing was saved.
                    saved.add(p.getName() + " = " + p.getValue());
                }
            }
            return null;
        });
        logger.debug("cpe %d: parameters saved %s", cpeId, saved);
        return "parameters: " + String.join(", ", saved);
    }

    /** Deletes all long parameters of the CPE, or those named; answers how many went. */
    public static String advancedDeleteParametrs(int cpeId, Collection<ChangedParam> params, boolean all, Logger logger) throws CyberixException {
        int n = AcsSql.run(Pool.CPE, "long parameters delete", c -> {
            // With all set, params is never read, and every pair of the host is removed in one
            // statement.
            if (all) {
                return AcsSql.update(c, "DELETE FROM hostpropertybean WHERE hostid = ?", cpeId);
            }
            int count = 0;
            for (ChangedParam p : params) {
                // Counts the rows actually deleted, so names that do not exist add 0 to the
                // answer.
                count += AcsSql.update(c, "DELETE FROM hostpropertybean WHERE hostid = ? AND name = ?", cpeId, p.getName());
            }
            return count;
        });
        return "parameters deleted: " + n;
    }
}
