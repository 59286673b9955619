/*
 * Bundles a diagnostics command with its own list of named values. Helpers replace that list, read
 * an entry by position, spread a command id to the command and every entry, and pull out the
 * success count as an int.
 */
package org.cyberix.ems.web.common.module.acs.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An IP ping diagnostics of a CPE: the command and its named settings and results (TR-069
 * IPPingDiagnostics: Host, NumberOfRepetitions, Timeout, SuccessCount, ...).
 */
public class IpPingInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private DiagnosticsCommandInfo cmd;
    private List<DiagnosticsDataInfo> data = new ArrayList<>();

    public IpPingInfo(DiagnosticsCommandInfo cmd) {
        this.cmd = cmd;
    }

    public DiagnosticsCommandInfo getCmd() {
        return cmd;
    }

    /** Name of the result value that counts the successful pings. */
    public static final String SUCCESS_COUNT = "SuccessCount";

    /** Replaces the settings and results. */
    public void SetDiagnosticsData(Collection<DiagnosticsDataInfo> dataList) {
        // Clears first, so passing null or an empty collection leaves no entries; the elements are
        // copied into this list and the collection itself is not kept.
        data.clear();
        if (dataList != null) {
            data.addAll(dataList);
        }
    }

    /** The idx-th setting or result, or null past the end. */
    public DiagnosticsDataInfo getDataSetting(int idx) {
        // Bounds are checked, so -1 or size() give null instead of an exception.
        return idx >= 0 && idx < data.size() ? data.get(idx) : null;
    }

    /** Sets the command id on the command and on every value. */
    public void setCmdId(long cmdId) {
        // Only the entries present now get the id, so call this after SetDiagnosticsData or later
        // entries keep their old cmdId. A null cmd throws here.
        cmd.setId(cmdId);
        for (DiagnosticsDataInfo item : data) {
            item.setCmdId(cmdId);
        }
    }

    /** Number of successful pings; -1 when the result is absent or not a number. */
    public int get_succ_cnt() {
        for (DiagnosticsDataInfo item : data) {
            if (SUCCESS_COUNT.equals(item.getName()) && item.getValue() != null) {
                try {
                    // The first SuccessCount entry with a non-null value decides: " 4 " gives 4,
                    // while "abc" gives -1 without looking at later entries.
                    return Integer.parseInt(item.getValue().trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
