/*
 * Holds one setting, which updateParams reads from a string map under PAR_FXS_AUTORELOAD.
 */
package org.cyberix.ems.web.common.module.msan;

import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the MSAN module: how often (seconds) the FXS boards are re-read; 0 turns it off.
 */
public class MsanConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;

    public static final String PAR_FXS_AUTORELOAD = "msan.fxs.autoreload.time.sec";

    /**
     * Starts at 0, which means off, until a valid value is read.
     */
    private int fxsAutoreloadTimeSec;

    public int getFxsAutoreloadTimeSec() {
        return fxsAutoreloadTimeSec;
    }

    public void setFxsAutoreloadTimeSec(int fxsAutoreloadTimeSec) {
        this.fxsAutoreloadTimeSec = fxsAutoreloadTimeSec;
    }

    /**
     * A null map or a missing key leaves the value unchanged. Example: " 60 " becomes 60 after
     * trimming, "abc" or "1.5" keep the previous value, and a negative number such as "-5" is
     * accepted.
     */
    public void updateParams(Map<String, String> params) {
        if (params == null || params.get(PAR_FXS_AUTORELOAD) == null) {
            return;
        }
        try {
            fxsAutoreloadTimeSec = Integer.parseInt(params.get(PAR_FXS_AUTORELOAD).trim());
        } catch (NumberFormatException e) {
            // keeps the previous value
        }
    }

    @Override
    public String toString() {
        return "MsanConfig{fxsAutoreloadTimeSec=" + fxsAutoreloadTimeSec + "}";
    }
}
