/*
 * Holds the settings of the NTE-RG firmware update as a serializable bean: an image name and a
 * minimum version for each of the generations 14 and 24, plus limits on errors and updates. The
 * min fields use the Version type from org.cyberix.ems.web.common. Nothing here checks or defaults
 * a value: the limits start at zero and the other fields stay null until set.
 */
package org.cyberix.ems.web.common.ont;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.Version;
import java.io.Serializable;
import java.util.Date;

/**
 * Settings of the NTE-RG firmware update: images, minimum versions and limits.
 */
public class OntUpdateObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Limit on errors; it is only stored here and is not compared with any counter.
     */
    private int maxError;
    private int maxUpdate;
    /**
     * Minimum firmware version for the 14 generation; null until set.
     */
    private org.cyberix.ems.web.common.Version min14;
    private org.cyberix.ems.web.common.Version min24;
    /**
     * Image for the 14 generation, paired with min14; the 24 fields form the same pair.
     */
    private String nteRg14Image;
    private String nteRg24Image;

    public int getMaxError() {
        return maxError;
    }

    public void setMaxError(int maxError) {
        this.maxError = maxError;
    }

    public int getMaxUpdate() {
        return maxUpdate;
    }

    public void setMaxUpdate(int maxUpdate) {
        this.maxUpdate = maxUpdate;
    }

    public org.cyberix.ems.web.common.Version getMin14() {
        return min14;
    }

    public void setMin14(org.cyberix.ems.web.common.Version min14) {
        this.min14 = min14;
    }

    public org.cyberix.ems.web.common.Version getMin24() {
        return min24;
    }

    public void setMin24(org.cyberix.ems.web.common.Version min24) {
        this.min24 = min24;
    }

    public String getNteRg14Image() {
        return nteRg14Image;
    }

    public void setNteRg14Image(String nteRg14Image) {
        this.nteRg14Image = nteRg14Image;
    }

    public String getNteRg24Image() {
        return nteRg24Image;
    }

    public void setNteRg24Image(String nteRg24Image) {
        this.nteRg24Image = nteRg24Image;
    }
}
