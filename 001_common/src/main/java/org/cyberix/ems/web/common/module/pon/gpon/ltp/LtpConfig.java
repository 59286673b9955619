package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;

/**
 * Settings of the LTP module; it has none of its own yet.
 */
public class LtpConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public LtpConfig() {
    }
}
