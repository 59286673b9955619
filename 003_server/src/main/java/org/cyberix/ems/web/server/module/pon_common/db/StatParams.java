package org.cyberix.ems.web.server.module.pon_common.db;

import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatType;
import org.cyberix.ems.web.common.obj.TreeObj;

/**
 * Параметры для выбора статистики PON.
 */
public class StatParams {

    /** Тип запрашиваемой статистики. */
    private OntStatType statType = OntStatType.ALL_COUNT;

    /** ID объекта дерева, для которого выводим статистику. */
    private int idObj = -1;
    /**
     * фильтр даты "от" ... "до"
     */
    private FieldFilter dateFilter = null;
    /**
     * тип объекта, для которого получаем статистику
     */
    private OntStatStorage.OntObjType objType;
    /**
     * объект дерева для статистики
     */
    private TreeObj treeObj = null;

    /**
     * Defaults: statType ALL_COUNT, idObj -1, dateFilter and treeObj null, objType ROOT. No setter
     * checks its value, so null may replace any of these.
     */
    public StatParams() {
        objType = OntStatStorage.OntObjType.ROOT;
    }

    /**
     * Gets statType.
     * @return value of statType.
     */
    public OntStatType getStatType() {
        return statType;
    }

    /**
     * Sets new statType.
     * @param statType New value of statType.
     */
    public void setStatType(OntStatType statType) {
        this.statType = statType;
    }

    /**
     * Gets idObj.
     * @return value of idObj.
     */
    public int getIdObj() {
        return idObj;
    }

    /**
     * Sets new idObj.
     * @param idObj New value of idObj.
     */
    public void setIdObj(int idObj) {
        this.idObj = idObj;
    }

    /**
     * Gets dateFilter.
     * @return value of dateFilter.
     */
    public FieldFilter getDateFilter() {
        return dateFilter;
    }

    /**
     * Sets new dateFilter.
     * @param dateFilter New value of dateFilter.
     */
    public void setDateFilter(FieldFilter dateFilter) {
        this.dateFilter = dateFilter;
    }

    /**
     * Gets objType.
     * @return value of objType.
     */
    public OntStatStorage.OntObjType getObjType() {
        return objType;
    }

    /**
     * Sets new objType.
     * @param objType New value of objType.
     */
    public void setObjType(OntStatStorage.OntObjType objType) {
        this.objType = objType;
    }

    /**
     * Gets treeObj.
     * @return value of treeObj.
     */
    public TreeObj getTreeObj() {
        return treeObj;
    }

    /**
     * Sets new treeObj.
     * @param treeObj New value of treeObj.
     */
    public void setTreeObj(TreeObj treeObj) {
        this.treeObj = treeObj;
    }
}
