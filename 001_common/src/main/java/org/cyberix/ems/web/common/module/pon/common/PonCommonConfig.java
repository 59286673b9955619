/*
 * Holds five settings as a CyberixConfigManager subclass; each is only stored and returned here,
 * and no value set is checked.
 */
package org.cyberix.ems.web.common.module.pon.common;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the PON common module.
 */
public class PonCommonConfig extends CyberixConfigManager {

    private static final long serialVersionUID = 1L;

    /**
     * minOntCount defaults to 1 and ontChangeServerHandler to true, while the other three flags
     * start false; the setter takes any int, zero or negative included, since no range is
     * enforced.
     */
    private int minOntCount = 1;
    private boolean ontChangePublishData;
    private boolean ontChangeServerHandler = true;
    private boolean syncInteractiveModeNeedSync;
    private boolean processProfileByText;

    public PonCommonConfig() {
    }

    public int getMinOntCount() {
        return minOntCount;
    }

    public void setMinOntCount(final int minOntCount) {
        this.minOntCount = minOntCount;
    }

    public boolean isOntChangePublishData() {
        return ontChangePublishData;
    }

    public void setOntChangePublishData(final boolean ontChangePublishData) {
        this.ontChangePublishData = ontChangePublishData;
    }

    public boolean isOntChangeServerHandler() {
        return ontChangeServerHandler;
    }

    public void setOntChangeServerHandler(final boolean ontChangeServerHandler) {
        this.ontChangeServerHandler = ontChangeServerHandler;
    }

    public boolean isSyncInteractiveModeNeedSync() {
        return syncInteractiveModeNeedSync;
    }

    public void setSyncInteractiveModeNeedSync(final boolean syncInteractiveModeNeedSync) {
        this.syncInteractiveModeNeedSync = syncInteractiveModeNeedSync;
    }

    public boolean isProcessProfileByText() {
        return processProfileByText;
    }

    public void setProcessProfileByText(final boolean processProfileByText) {
        this.processProfileByText = processProfileByText;
    }
}
