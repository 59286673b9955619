/*
 * Queue request statuses plus ACSCMD_NOTFOUND, which is the fallback of the name lookup.
 */
package org.cyberix.ems.web.common.module.acs.items;

/**
 * Status of a request in the ACS command queue, as the REQUEST_STATUS value names it.
 */
public enum CmdStatus {
    ACSCMD_NEW,
    ACSCMD_PROCESS,
    ACSCMD_DONE,
    ACSCMD_ERROR,
    ACSCMD_NOTFOUND;

    /**
     * The status with this name; ACSCMD_NOTFOUND for an unknown or null name.
     */
    public static CmdStatus getByName(String name) {
        // Exact, case-sensitive match on name(): "acscmd_done" or null find nothing and fall to
        // ACSCMD_NOTFOUND, the same result the name "ACSCMD_NOTFOUND" itself gives.
        for (CmdStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return ACSCMD_NOTFOUND;
    }
}
