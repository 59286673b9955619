/*
 * Serializable bean for the traffic shaping of one SSID: where it applies (domain, AP domain,
 * bridge location), its VLAN tagging, and four rate limits, average and peak in each direction.
 * The fields are independent and stored exactly as given. Any relation between averages and peaks,
 * and any range check on the VLAN values, is left to the code that fills the object.
 */
package org.cyberix.ems.web.common.module.wireless.common.shaper;

import java.io.Serializable;

/**
 * Traffic shaper of an SSID in a domain: average and peak rates up and down.
 */
public class Shaper implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * domain and apDomain are kept apart; both are free text and may differ or be null.
     */
    private String domain;
    private String apDomain;
    private String bridgeLocation;
    /**
     * Primitive, so it reads false until set, unlike the boxed fields below.
     */
    private boolean switchCommunity;
    /**
     * Boxed so that null can mean no value was given; unboxing a null getter result into an int
     * would throw.
     */
    private Integer vlanId;
    private Integer vlanPriority;
    /**
     * The four rates are boxed Longs, and each may be null on its own, e.g. an average set with no
     * peak.
     */
    private Long averageUp;
    private Long averageDown;
    private Long peakUp;
    private Long peakDown;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getApDomain() {
        return apDomain;
    }

    public void setApDomain(String apDomain) {
        this.apDomain = apDomain;
    }

    public String getBridgeLocation() {
        return bridgeLocation;
    }

    public void setBridgeLocation(String bridgeLocation) {
        this.bridgeLocation = bridgeLocation;
    }

    public boolean isSwitchCommunity() {
        return switchCommunity;
    }

    public void setSwitchCommunity(boolean switchCommunity) {
        this.switchCommunity = switchCommunity;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public Integer getVlanPriority() {
        return vlanPriority;
    }

    public void setVlanPriority(Integer vlanPriority) {
        this.vlanPriority = vlanPriority;
    }

    public Long getAverageUp() {
        return averageUp;
    }

    public void setAverageUp(Long averageUp) {
        this.averageUp = averageUp;
    }

    public Long getAverageDown() {
        return averageDown;
    }

    public void setAverageDown(Long averageDown) {
        this.averageDown = averageDown;
    }

    public Long getPeakUp() {
        return peakUp;
    }

    public void setPeakUp(Long peakUp) {
        this.peakUp = peakUp;
    }

    public Long getPeakDown() {
        return peakDown;
    }

    public void setPeakDown(Long peakDown) {
        this.peakDown = peakDown;
    }
}
