package org.cyberix.ems.web.server.module.acs.acsdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Data model (parameter tree names) of the hardware classes ({@code datamodelbean}).
 */
public final class AcsDatamodelStorage {

    private static final AcsDatamodelStorage INSTANCE = new AcsDatamodelStorage();

    private static final String SELECT = "SELECT id, hwc_id, name, type, writable, description FROM datamodelbean";

    private static final String INSERT = "INSERT INTO datamodelbean (hwc_id, name, type, writable, description) VALUES (?, ?, ?, ?, ?)";

    public static AcsDatamodelStorage getInstance() {
        return INSTANCE;
    }

    private AcsDatamodelStorage() {
    }

    private static DataModelFullParamInfo read(ResultSet rs) throws SQLException {
        DataModelFullParamInfo info = new DataModelFullParamInfo();
        info.setId(rs.getInt(1));
        info.setHwcId(rs.getInt(2));
        info.setname(rs.getString(3));
        info.setType(rs.getString(4));
        info.setWritable(rs.getInt(5) != 0);
        info.setDescription(rs.getString(6));
        return info;
    }

    /** The root object of the class's data model (its shortest name), or null. */
    public DataModelFullParamInfo getRootDatamodelParamsByHwc(int hwcId, Logger logger) throws CyberixException {
        List<DataModelFullParamInfo> list = AcsSql.query(Pool.CPE, "data model root", SELECT
                + " WHERE hwc_id = ? ORDER BY CHAR_LENGTH(name), name LIMIT 1", AcsDatamodelStorage::read, hwcId);
        return list.isEmpty() ? null : list.get(0);
    }

    public Collection<DataModelFullParamInfo> getDatamodelFullParamsByHwc(int hwcId, Logger logger) throws CyberixException {
        return AcsSql.query(Pool.CPE, "data model", SELECT + " WHERE hwc_id = ? ORDER BY name", AcsDatamodelStorage::read, hwcId);
    }

    /** Adds the names to the class; with {@code replace}, the class's data model is emptied first. */
    public void addDatamodelFullParam(Collection<DataModelFullParamInfo> items, CpeHwClass hwClass, boolean replace, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "data model add", c -> {
            // one transaction: a failed insert leaves the class's data model as it was
            c.setAutoCommit(false);
            if (replace) {
                AcsSql.update(c, "DELETE FROM datamodelbean WHERE hwc_id = ?", hwClass.getId());
            }
            for (DataModelFullParamInfo item : items) {
                item.setHwcId(hwClass.getId());
                item.setId((int) AcsSql.insert(c, INSERT, hwClass.getId(), item.getname(), item.getType(),
                        item.isWritable() ? 1 : 0, item.getDescription()));
            }
            c.commit();
            return null;
        });
    }

    public void editDatamodelFullParam(DataModelFullParamInfo old, DataModelFullParamInfo item, CpeHwClass hwClass, Logger logger) throws CyberixException {
        int n = AcsSql.update(Pool.CPE, "data model edit", "UPDATE datamodelbean SET name = ?, type = ?, writable = ?, description = ?"
                + " WHERE hwc_id = ? AND (id = ? OR (? = 0 AND name = ?))", item.getname(), item.getType(), item.isWritable() ? 1 : 0,
                item.getDescription(), hwClass.getId(), old.getId(), old.getId(), old.getname());
        if (n == 0) {
            throw new CyberixException("Data model parameter not found: " + old.getname());
        }
    }

    public void deleteDatamodelFullParams(Collection<DataModelFullParamInfo> items, CpeHwClass hwClass, Logger logger) throws CyberixException {
        AcsSql.run(Pool.CPE, "data model delete", c -> {
            for (DataModelFullParamInfo item : items) {
                AcsSql.update(c, "DELETE FROM datamodelbean WHERE hwc_id = ? AND (id = ? OR (? = 0 AND name = ?))",
                        hwClass.getId(), item.getId(), item.getId(), item.getname());
            }
            return null;
        });
    }
}
