/*
 * Describes one pending write to CYBERIX_OBJ_GEO for a single object: the object id, a Type whose
 * constant carries the SQL to run, and a free-text cause. Commands are published to
 * GeoObjStoreHandler, which passes each batch to GeoObjectStorage.applyCommands, where the Type's
 * SQL is run. Identity and ordering use only objId and type, so two commands for the same object
 * and kind are interchangeable whatever their cause.
 */
package org.cyberix.ems.web.server.db.geo;

import java.io.Serializable;

import org.cyberix.ems.web.common.tools.CommonTools;

/**
 * Команда на сохранение геоинформации объекта в CYBERIX_OBJ_GEO.
 * Тип команды определяет выполняемый SQL-запрос.
 */
public class GeoObjStoreCmd implements Serializable, Comparable<GeoObjStoreCmd> {

    /**
     * cause takes no part in equals, hashCode or compareTo; it is used only by toString and
     * getCause.
     */
    public GeoObjStoreCmd(final int objId, final Type type, final String cause) {
        this.type = type;
        this.objId = objId;
        this.cause = cause;
    }

    public static enum Type implements Serializable {

        /**
         * Upsert of every column. The VALUES list binds pid and then the other columns in order,
         * and the ON DUPLICATE KEY UPDATE list needs the same values bound a second time, without
         * pid. domain is stored reversed, nasIp is stored as a number through INET_ATON,
         * coordinates is a point parsed from WKT text, and maxUsers can only grow because of
         * GREATEST.
         */
        INSERT("insert CYBERIX_OBJ_GEO (pid, lat, lon, coordinates, geoHash, type, subtype, realSubtype, name, ip, domain, mac, fwVersion, uptime, available, " + "status, statusCause, startTime, fullName, actNumber, zip, regionId, country, region, district, city, street, house, inn, building, floor, office, " + "ott, initTime, vap24, vap50, user24, user50, maxUsers, esrmode, dpiStepLogic, nasIp, serialNumber, tunnelIpAddr, syncTime) values " + "(?, ?, ?, PointFromText(?), ?, ?, ?, ?, ?, ?, REVERSE(?), ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, GREATEST(maxUsers, ?), ?, ?, INET_ATON(?), ?, ?, ?) ON DUPLICATE KEY UPDATE " + "lat=?, lon=?, coordinates=PointFromText(?), geoHash=?, type=?, subtype=?, realSubtype=?, name=?, ip=?, domain=REVERSE(?), mac=?, fwVersion=?, uptime=?, available=?, " + "status=?, statusCause=?, startTime=?, fullName=?, actNumber=?, zip=?, regionId=?, country=?,  " + "region=?, district=?, city=?, street=?, house=?, inn=?, building=?, floor=?, office=?, " + "ott=?, initTime=?, vap24=?, vap50=?, user24=?, user50=?, maxUsers=GREATEST(maxUsers, ?), esrmode=?, dpiStepLogic=?, nasIp=INET_ATON(?), serialNumber=?, tunnelIpAddr=?, syncTime=?"),
        /**
         * Upsert limited to position: pid, lat, lon, point text and geoHash, then the last four of
         * these bound again for the update branch.
         */
        LAT_LON("insert CYBERIX_OBJ_GEO (pid, lat, lon, coordinates, geoHash) values (?, ?, ?, PointFromText(?), ?) ON DUPLICATE KEY " + "UPDATE lat=?, lon=?, coordinates=PointFromText(?), geoHash=?"),
        DELETE("delete from CYBERIX_OBJ_GEO where pid = ?"),
        /**
         * In every update statement pid is the last parameter, after the SET values in the order
         * written.
         */
        RENAME("update CYBERIX_OBJ_GEO set type=?, subtype=?, name=?, ip=?, nasIp=INET_ATON(?) where pid = ?"),
        MOVED("update CYBERIX_OBJ_GEO set domain=REVERSE(?) where pid = ?"),
        STATUS("update CYBERIX_OBJ_GEO set available=?, status=?, statusCause=?, startTime =? where pid = ?"),
        ADDR_PARS("update CYBERIX_OBJ_GEO set fullName=?, actNumber=?, zip=?, regionId=?, country=?, region=?, district=?, city=?, street=?, house=?, " + "inn=?, building=?, floor=?, office=?, dpiStepLogic=? where pid = ?"),
        INIT_PARS("update CYBERIX_OBJ_GEO set ott=?, initTime=?, esrmode=? where pid = ?"),
        VAP("update CYBERIX_OBJ_GEO set vap24=?, vap50=? where pid = ?"),
        /**
         * maxUsers, and maxTraffic below, keep the highest value seen: a stored 40 with a new 25
         * stays 40.
         */
        USERS("update CYBERIX_OBJ_GEO set user24=?, user50=?, maxUsers=GREATEST(maxUsers, ?) where pid = ?"),
        TRAFFIC("update CYBERIX_OBJ_GEO set maxTraffic=GREATEST(maxTraffic, ?) where pid = ?"),
        UPTIME("update CYBERIX_OBJ_GEO set uptime=? where pid = ?");

        private String sql;

        Type(final String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }

    private Type type = null;
    private int objId = 0;
    private String cause = ""; //причина обновления

    public Type getType() {
        return type;
    }

    public int getObjId() {
        return objId;
    }

    public String getCause() {
        return cause;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GeoObjStoreCmd{");
        sb.append("objId=").append(objId);
        sb.append(", type=").append(type);
        sb.append(", cause=").append(cause);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        final GeoObjStoreCmd that = (GeoObjStoreCmd) object;

        if (objId != that.objId)
            return false;
        return type == that.type;

    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + objId;
        return result;
    }

    @Override
    public int compareTo(final GeoObjStoreCmd geoObjStoreCmd) {
        // A non-null command sorts after null.
        if (geoObjStoreCmd == null)
            return 1;
        // Ordering is by objId first, then by type, which matches the fields that equals compares.
        int ret = CommonTools.compareToWithNull(objId, geoObjStoreCmd.objId);
        if (ret != 0)
            return ret;
        ret = CommonTools.compareToWithNull(type, geoObjStoreCmd.type);
        if (ret != 0)
            return ret;
        return 0;

    }
}
