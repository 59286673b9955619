/*
 * Gives access to a device's uplink interface speed info and its highest measured uplink load,
 * both stored by implementers.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import org.cyberix.ems.web.common.module.wireless.common.statictic.WpSpeedIfaceInfo;

/**
 * A device whose uplink load (interface speed) is measured.
 */
public interface IUplinkLoad {

    WpSpeedIfaceInfo getSpeedIfaceInfo();

    void setSpeedIfaceInfo(WpSpeedIfaceInfo info);

    /** Maximum uplink load seen, in octets per second; null while unknown. */
    Long getMaxUplinkLoad();

    /**
     * Takes a boxed Long, so null can be passed to mean unknown.
     */
    void setMaxUplinkLoad(Long maxUplinkLoad);
}
