/*
 * Carries one NAS MAC string, as a Function, to add to a generic AP object; the MAC stays null
 * until setNasMac and is not formatted here.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function that adds a NAS MAC to the generic AP object given by objId.
 */
public class UpdateGenericApFunction extends Function {
    private static final long serialVersionUID = 1L;
    private String nasMac;

    public String getNasMac() {
        return nasMac;
    }

    public void setNasMac(String nasMac) {
        this.nasMac = nasMac;
    }
}
