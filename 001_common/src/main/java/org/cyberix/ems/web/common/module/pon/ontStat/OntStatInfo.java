/*
 * Counts ONTs for one statistics run and one parameter value. It keeps three counters, for
 * configured, active and erroneous ONTs, next to the keys that say which run, device, type,
 * parameter and optional slot they belong to. The counters start from the constructor values, or
 * 0, and are then raised one at a time through the inc methods or set directly. The date is filled
 * in separately from the counts.
 */
package org.cyberix.ems.web.common.module.pon.ontStat;

import java.io.Serializable;
import java.util.Date;

/**
 * ONT counts of one device (or slot) in one statistics run: configured, active and erroneous
 * ONTs, for one value of the statistics parameter (e.g. a PON tree).
 */
public class OntStatInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The run that produced these counts, so rows of one collection can be grouped.
     */
    private long process;
    /**
     * -1 marks a key that has not been set; the full constructor replaces all three.
     */
    private int idPon = -1;
    private int statType = -1;
    private int idParam = -1;
    /**
     * Boxed so it can stay null when counts are not split by slot. Neither constructor sets it.
     */
    private Integer slot;
    private int configSize;
    private int activeSize;
    private int errorSize;
    private Date createDate;


    public OntStatInfo() {
    }


    public OntStatInfo(final long process, final int idPon, final int statType, final int idParam,
            final int configSize, final int activeSize, final int errorSize) {
        this.process = process;
        this.idPon = idPon;
        this.statType = statType;
        this.idParam = idParam;
        this.configSize = configSize;
        this.activeSize = activeSize;
        this.errorSize = errorSize;
    }


    public void incConfig() {
        // Adds one per configured ONT: starting from 5, two calls give 7. incState and incError
        // work the same way on their own counters.
        configSize++;
    }


    public void incState() {
        // Raises activeSize, the active count, despite the method name incState.
        activeSize++;
    }


    public void incError() {
        errorSize++;
    }


    public long getProcess() {
        return process;
    }


    public void setProcess(final long process) {
        this.process = process;
    }


    public int getIdPon() {
        return idPon;
    }


    public void setIdPon(final int idPon) {
        this.idPon = idPon;
    }


    public int getStatType() {
        return statType;
    }


    public void setStatType(final int statType) {
        this.statType = statType;
    }


    public int getIdParam() {
        return idParam;
    }


    public void setIdParam(final int idParam) {
        this.idParam = idParam;
    }


    public Integer getSlot() {
        return slot;
    }


    public void setSlot(final Integer slot) {
        this.slot = slot;
    }


    public int getConfigSize() {
        return configSize;
    }


    public void setConfigSize(final int configSize) {
        this.configSize = configSize;
    }


    public int getActiveSize() {
        return activeSize;
    }


    public void setActiveSize(final int activeSize) {
        this.activeSize = activeSize;
    }


    public int getErrorSize() {
        return errorSize;
    }


    public void setErrorSize(final int errorSize) {
        this.errorSize = errorSize;
    }


    public Date getCreateDate() {
        return createDate;
    }


    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }


    @Override
    public String toString() {
        // Lists every key and counter, which is useful for logging one row.
        return "OntStatInfo [process=" + process + ", idPon=" + idPon + ", statType=" + statType + ", idParam="
                + idParam + ", slot=" + slot + ", config=" + configSize + ", active=" + activeSize + ", error="
                + errorSize + ", createDate=" + createDate + "]";
    }

}
