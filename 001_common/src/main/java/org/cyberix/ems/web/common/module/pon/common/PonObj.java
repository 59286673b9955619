/*
 * Abstract base for PON tree objects that adds sync bookkeeping and two device flags to
 * SnmpProfileObj, while subclasses supply the configured ONT count. Setting the sync flag to true
 * also records the current time as the sync date.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.Date;

import org.cyberix.ems.web.common.obj.SnmpProfileObj;

/**
 * A PON device or board in the tree: it keeps whether its ONT lists are in sync with the device
 * and when they were read last.
 */
public abstract class PonObj extends SnmpProfileObj {

    private static final long serialVersionUID = 1L;

    private boolean syncStatus;
    private Date lastSyncDate;
    private boolean externalAcs;
    /**
     * Starts true, the only flag here that defaults on.
     */
    private boolean lossOfTrunkPonCableHandle = true;


    /**
     * @return number of ONTs configured on the device
     */
    public abstract int getOntConfigCounter();


    public boolean isSyncStatus() {
        return syncStatus;
    }


    /**
     * Marks the ONT lists as read (or not); a successful sync also stamps the sync date.
     */
    public void setSyncStatus(final boolean syncStatus) {
        this.syncStatus = syncStatus;
        // Only true stamps the date: setting false keeps the last sync time, so the date tells
        // when the lists were last marked as read.
        if (syncStatus) {
            lastSyncDate = new Date();
        }
    }


    public Date getLastSyncDate() {
        return lastSyncDate;
    }


    /**
     * Sets the date directly, without touching the flag.
     */
    public void setLastSyncDate(final Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }


    /**
     * @return true when the ONTs are managed by an ACS outside the device
     */
    public boolean isExternalAcs() {
        return externalAcs;
    }


    public void setExternalAcs(final boolean externalAcs) {
        this.externalAcs = externalAcs;
    }


    /**
     * @return true when a loss of the trunk PON cable is to be reported for this device
     */
    public boolean isLossOfTrunkPonCableHandle() {
        return lossOfTrunkPonCableHandle;
    }


    public void setLossOfTrunkPonCableHandle(final boolean lossOfTrunkPonCableHandle) {
        this.lossOfTrunkPonCableHandle = lossOfTrunkPonCableHandle;
    }

}
