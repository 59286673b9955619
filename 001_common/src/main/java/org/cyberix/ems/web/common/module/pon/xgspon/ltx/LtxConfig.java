package org.cyberix.ems.web.common.module.pon.xgspon.ltx;

import java.io.Serializable;

/**
 * Settings of the LTX module; it has none of its own yet.
 */
public class LtxConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public LtxConfig() {
    }
}
