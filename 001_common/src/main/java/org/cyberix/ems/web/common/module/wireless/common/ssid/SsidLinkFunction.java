/*
 * Command payload that carries a batch of SSID links to apply to a device; the log mode and log
 * function are stamped on the base Function at construction.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import java.util.Collection;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;

/**
 * Function that carries SSID links to apply to a device.
 */
public class SsidLinkFunction extends Function {
    private static final long serialVersionUID = 1L;
    private Collection<SsidLinkInfo> links;
    /**
     * Starts true, so the links join the password update notifier unless a caller turns this off.
     */
    private boolean addToPasswordUpdateNotifier = true;

    public SsidLinkFunction(LogsMode mode, LogsFunction type, Collection<SsidLinkInfo> links) {
        setMode(mode);
        setType(type);
        // The collection is kept as passed, not copied, so later changes by the caller show up
        // here.
        this.links = links;
    }

    public Collection<SsidLinkInfo> getLinks() {
        return links;
    }

    public void setLinks(Collection<SsidLinkInfo> links) {
        this.links = links;
    }

    public boolean isAddToPasswordUpdateNotifier() {
        return addToPasswordUpdateNotifier;
    }

    public void setAddToPasswordUpdateNotifier(boolean addToPasswordUpdateNotifier) {
        this.addToPasswordUpdateNotifier = addToPasswordUpdateNotifier;
    }
}
