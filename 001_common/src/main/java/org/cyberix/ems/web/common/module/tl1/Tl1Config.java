/*
 * A mutable bean of TL1 settings whose defaults are set where the fields are declared. Every
 * getter returns the field and every setter stores the value as given, without range checks. Zero
 * or negative pool sizes or ports are therefore kept as they are. A null TID mode is kept the same
 * way.
 */
package org.cyberix.ems.web.common.module.tl1;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the TL1 module: the telnet listener, the worker pools and how commands are timed and named.
 */
public class Tl1Config extends CyberixConfigManager {

    private static final long serialVersionUID = 1L;

    private boolean telnetUse = true;
    private int telnetPort = 3083;
    /**
     * 1800 seconds, that is thirty minutes.
     */
    private int telnetConnectionTimeoutSec = 1800;
    private int telnetHandlerPoolSize = 10;
    private int commanderPoolSize = 10;
    /**
     * The unit is not fixed here; the default is 60.
     */
    private int maxCommandTime = 60;
    /**
     * Starts at 0.
     */
    private int retriesCount = 0;
    /**
     * Devices are identified by name unless set otherwise.
     */
    private Tl1TIDMode tidMode = Tl1TIDMode.NAME;
    /**
     * Starts false, the boolean default.
     */
    private boolean processProfileByText;

    /**
     * Leaves every field at its declared default.
     */
    public Tl1Config() {
    }

    public boolean isTelnetUse() {
        return telnetUse;
    }

    public void setTelnetUse(final boolean telnetUse) {
        this.telnetUse = telnetUse;
    }

    public int getTelnetPort() {
        return telnetPort;
    }

    public void setTelnetPort(final int telnetPort) {
        this.telnetPort = telnetPort;
    }

    public int getTelnetConnectionTimeoutSec() {
        return telnetConnectionTimeoutSec;
    }

    public void setTelnetConnectionTimeoutSec(final int telnetConnectionTimeoutSec) {
        this.telnetConnectionTimeoutSec = telnetConnectionTimeoutSec;
    }

    public int getTelnetHandlerPoolSize() {
        return telnetHandlerPoolSize;
    }

    public void setTelnetHandlerPoolSize(final int telnetHandlerPoolSize) {
        this.telnetHandlerPoolSize = telnetHandlerPoolSize;
    }

    public int getCommanderPoolSize() {
        return commanderPoolSize;
    }

    public void setCommanderPoolSize(final int commanderPoolSize) {
        this.commanderPoolSize = commanderPoolSize;
    }

    public int getMaxCommandTime() {
        return maxCommandTime;
    }

    public void setMaxCommandTime(final int maxCommandTime) {
        this.maxCommandTime = maxCommandTime;
    }

    public int getRetriesCount() {
        return retriesCount;
    }

    public void setRetriesCount(final int retriesCount) {
        this.retriesCount = retriesCount;
    }

    public Tl1TIDMode getTidMode() {
        return tidMode;
    }

    public void setTidMode(final Tl1TIDMode tidMode) {
        this.tidMode = tidMode;
    }

    /** True when ONT profiles are given and shown by their text names. */
    public boolean isProcessProfileByText() {
        return processProfileByText;
    }

    public void setProcessProfileByText(final boolean processProfileByText) {
        this.processProfileByText = processProfileByText;
    }
}
