/*
 * Describes one firmware image of a switch unit: which unit it belongs to, the image number, the
 * version and status text, and the unit's role. All fields are set through setters.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.io.Serializable;
import org.cyberix.ems.web.common.module.pon.common.PP4xUnitIdType;

/**
 * One firmware image of a PP4X unit.
 */
public class Ma4000FirmwareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PP4xUnitIdType unitId;
    /**
     * imageNumb starts at -1 and pp4xRole at Pp4xRole.NA, and an unfilled entry keeps those
     * values. unitId, version and status stay null until set.
     */
    private int imageNumb = -1;
    private String version;
    private String status;
    private Pp4xRole pp4xRole = Pp4xRole.NA;

    public Ma4000FirmwareInfo() {
    }

    public PP4xUnitIdType getUnitId() {
        return unitId;
    }

    public void setUnitId(final PP4xUnitIdType unitId) {
        this.unitId = unitId;
    }

    public int getImageNumb() {
        return imageNumb;
    }

    public void setImageNumb(final int imageNumb) {
        this.imageNumb = imageNumb;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public Pp4xRole getPp4xRole() {
        return pp4xRole;
    }

    public void setPp4xRole(final Pp4xRole pp4xRole) {
        this.pp4xRole = pp4xRole;
    }
}
