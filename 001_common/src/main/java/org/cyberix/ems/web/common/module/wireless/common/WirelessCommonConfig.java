/*
 * Holds the settings with field defaults. updateParams overrides the parent's version and reads
 * each map entry by its full wirelessCommon. key. Entries with null values and unknown keys are
 * skipped. Text is trimmed, except the cabinet secret. Booleans go through Boolean.parseBoolean,
 * and numbers go through Convert.getInt with the current value as default. The recipient list is
 * rebuilt on each update. The setters store values as given.
 */
package org.cyberix.ems.web.common.module.wireless.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Settings of the wirelessCommon module: customer cabinet, Jerry and WIDS services, SSID password
 * notifier and statistics flags.
 */
public class WirelessCommonConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    private String cabinetUrl = "http://127.0.0.1:8080/cabinet/";
    /**
     * Starts as an empty string until configured.
     */
    private String cabinetSecret = "";
    /**
     * The unit is not fixed here; the default is 10.
     */
    private int cabinetTimeout = 10;
    private boolean disableCertificateCheck;
    /**
     * The unit is not fixed here; the default is 60.
     */
    private int dynTunnelSchedulerDelayStartTime = 60;
    /**
     * Unlike the two other service addresses, this default is host:port with no scheme.
     */
    private String jerryServiceUrl = "127.0.0.1:50051";
    private boolean jerryEnabled;
    /**
     * 3600 seconds, that is one hour.
     */
    private int maxMemoryTimeSec = 3600;
    /**
     * Starts as an empty mutable list. updateParams replaces it whole rather than adding to it.
     */
    private List<String> ssidPwdNotifierRecipientsList = new ArrayList<>();
    private boolean pwdNotifierEnabled;
    private String widsServiceUrl = "http://127.0.0.1:8080/";
    private boolean collectTotalUsers = true;
    private boolean collectUplinkLoad = true;

    /** Reads the wirelessCommon.* parameters; the recipients of the SSID password notifier are comma separated. */
    @Override
    public void updateParams(Map<String, String> params) {
        // A null map leaves every setting unchanged.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            String value = e.getValue();
            // A key present with a null value does not reset its field; the old value stays.
            if (value == null) {
                continue;
            }
            // A null key makes the String switch throw NullPointerException.
            switch (e.getKey()) {
                case "wirelessCommon.cabinetUrl" -> cabinetUrl = value.trim();
                // Kept untrimmed, so leading or trailing spaces become part of the secret.
                case "wirelessCommon.cabinetSecret" -> cabinetSecret = value;
                // The current timeout is passed to Convert.getInt as its default. "15" gives 15.
                case "wirelessCommon.cabinetTimeout" -> cabinetTimeout = Convert.getInt(value, cabinetTimeout);
                // Boolean.parseBoolean gives true only for "true" in any case. "yes" or "1"
                // therefore turn the flag off instead of keeping the old value.
                case "wirelessCommon.disableCertificateCheck" -> disableCertificateCheck = Boolean.parseBoolean(value.trim());
                case "wirelessCommon.dynTunnelSchedulerDelayStartTime" ->
                        dynTunnelSchedulerDelayStartTime = Convert.getInt(value, dynTunnelSchedulerDelayStartTime);
                case "wirelessCommon.jerryServiceUrl" -> jerryServiceUrl = value.trim();
                case "wirelessCommon.jerryEnabled" -> jerryEnabled = Boolean.parseBoolean(value.trim());
                case "wirelessCommon.maxMemoryTimeSec" -> maxMemoryTimeSec = Convert.getInt(value, maxMemoryTimeSec);
                case "wirelessCommon.ssidPwdNotifierRecipientsList" -> {
                    List<String> recipients = new ArrayList<>();
                    // Pieces that are blank after trimming are dropped. "a, ,b," gives [a, b], and
                    // an empty value gives an empty list, which clears all recipients.
                    for (String r : value.split(",")) {
                        if (!r.trim().isEmpty()) {
                            recipients.add(r.trim());
                        }
                    }
                    // A new list is assigned, so a list taken earlier from the getter keeps its
                    // old contents.
                    ssidPwdNotifierRecipientsList = recipients;
                }
                case "wirelessCommon.pwdNotifierEnabled" -> pwdNotifierEnabled = Boolean.parseBoolean(value.trim());
                case "wirelessCommon.widsServiceUrl" -> widsServiceUrl = value.trim();
                case "wirelessCommon.collectTotalUsers" -> collectTotalUsers = Boolean.parseBoolean(value.trim());
                case "wirelessCommon.collectUplinkLoad" -> collectUplinkLoad = Boolean.parseBoolean(value.trim());
                // Keys of other modules land here and change nothing.
                default -> {
                }
            }
        }
    }

    public String getCabinetUrl() {
        return cabinetUrl;
    }

    public void setCabinetUrl(String cabinetUrl) {
        this.cabinetUrl = cabinetUrl;
    }

    public String getCabinetSecret() {
        return cabinetSecret;
    }

    public void setCabinetSecret(String cabinetSecret) {
        this.cabinetSecret = cabinetSecret;
    }

    public int getCabinetTimeout() {
        return cabinetTimeout;
    }

    public void setCabinetTimeout(int cabinetTimeout) {
        this.cabinetTimeout = cabinetTimeout;
    }

    public boolean isDisableCertificateCheck() {
        return disableCertificateCheck;
    }

    public void setDisableCertificateCheck(boolean disableCertificateCheck) {
        this.disableCertificateCheck = disableCertificateCheck;
    }

    public int getDynTunnelSchedulerDelayStartTime() {
        return dynTunnelSchedulerDelayStartTime;
    }

    public void setDynTunnelSchedulerDelayStartTime(int dynTunnelSchedulerDelayStartTime) {
        this.dynTunnelSchedulerDelayStartTime = dynTunnelSchedulerDelayStartTime;
    }

    public String getJerryServiceUrl() {
        return jerryServiceUrl;
    }

    public void setJerryServiceUrl(String jerryServiceUrl) {
        this.jerryServiceUrl = jerryServiceUrl;
    }

    public boolean isJerryEnabled() {
        return jerryEnabled;
    }

    public void setJerryEnabled(boolean jerryEnabled) {
        this.jerryEnabled = jerryEnabled;
    }

    public int getMaxMemoryTimeSec() {
        return maxMemoryTimeSec;
    }

    public void setMaxMemoryTimeSec(int maxMemoryTimeSec) {
        this.maxMemoryTimeSec = maxMemoryTimeSec;
    }

    public List<String> getSsidPwdNotifierRecipientsList() {
        // Returns the stored list itself, so a caller's changes alter this configuration.
        return ssidPwdNotifierRecipientsList;
    }

    public void setSsidPwdNotifierRecipientsList(List<String> ssidPwdNotifierRecipientsList) {
        // Stores the reference as given, null included. A later updateParams with the recipients
        // key replaces it.
        this.ssidPwdNotifierRecipientsList = ssidPwdNotifierRecipientsList;
    }

    public boolean isPwdNotifierEnabled() {
        return pwdNotifierEnabled;
    }

    public void setPwdNotifierEnabled(boolean pwdNotifierEnabled) {
        this.pwdNotifierEnabled = pwdNotifierEnabled;
    }

    public String getWidsServiceUrl() {
        return widsServiceUrl;
    }

    public void setWidsServiceUrl(String widsServiceUrl) {
        this.widsServiceUrl = widsServiceUrl;
    }

    public boolean isCollectTotalUsers() {
        return collectTotalUsers;
    }

    public void setCollectTotalUsers(boolean collectTotalUsers) {
        this.collectTotalUsers = collectTotalUsers;
    }

    public boolean isCollectUplinkLoad() {
        return collectUplinkLoad;
    }

    public void setCollectUplinkLoad(boolean collectUplinkLoad) {
        this.collectUplinkLoad = collectUplinkLoad;
    }
}
