/*
 * An SnmpObj whose constructor sets its type to "MXA", so every new instance is already typed.
 */
package org.cyberix.ems.web.common.module.mxa;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * An MXA access switch.
 */
public class MxaObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public MxaObj() {
        setType("MXA");
    }
}
