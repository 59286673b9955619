/*
 * Describes one generic AP met during initialization and lets several threads drive its status.
 * Only status is guarded, by the object's lock, through the plain getter and setter and the
 * compare-and-set setStatus(expected, new); the other fields have no locking. matches lets a
 * regular expression search the four identifying strings, and toString prints a subset of the
 * fields.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import java.io.Serializable;
import java.time.OffsetDateTime;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;

/**
 * A generic (third-party) AP reported for initialization: its unique id, cell, domain, hex id, NAS
 * MAC, init status and last detection time.
 */
public class GenericApInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private long uid;
    private String cell;
    private String domain;
    private String hex;
    private String nasMac;
    private ApInitStatus status;
    /**
     * Set to the creation time, so a new entry counts as just detected until setLastDetect moves
     * it.
     */
    private OffsetDateTime lastDetect = OffsetDateTime.now();
    private String processInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getNasMac() {
        return nasMac;
    }

    public void setNasMac(String nasMac) {
        this.nasMac = nasMac;
    }

    public synchronized ApInitStatus getStatus() {
        return status;
    }

    public synchronized void setStatus(ApInitStatus status) {
        this.status = status;
    }

    public OffsetDateTime getLastDetect() {
        return lastDetect;
    }

    public void setLastDetect(OffsetDateTime lastDetect) {
        this.lastDetect = lastDetect;
    }

    public String getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(String processInfo) {
        this.processInfo = processInfo;
    }

    /**
     * Sets newStatus only when the current status is expectedStatus; true when it was set.
     */
    public synchronized boolean setStatus(ApInitStatus expectedStatus, ApInitStatus newStatus) {
        // Compared with != on references, not equals; a mismatch leaves status unchanged, so of
        // two callers expecting the same status only the first wins.
        if (status != expectedStatus) {
            return false;
        }
        status = newStatus;
        return true;
    }

    /**
     * True when the pattern finds a match in the cell, domain, hex id or NAS MAC.
     */
    public boolean matches(Pattern pattern) {
        // Uses find, so a partial hit counts: pattern "00:11" matches nasMac "A8:F9:4B:00:11:22".
        // Null fields are skipped, and an AP with all four null never matches.
        for (String value : new String[]{cell, domain, hex, nasMac}) {
            if (value != null && pattern.matcher(value).find()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out hex and processInfo.
        return "GenericApInfo [uid=" + uid + ", cell=" + cell + ", domain=" + domain + ", nasMac=" + nasMac
            + ", status=" + status + ", lastDetect=" + lastDetect + "]";
    }
}
