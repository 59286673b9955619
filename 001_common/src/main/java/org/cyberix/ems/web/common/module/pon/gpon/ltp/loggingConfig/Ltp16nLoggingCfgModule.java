/*
 * Lists the logging modules that can be configured and gives each a display label, returned
 * through getLabel for ILabel, and a firmware Version. The first ten constants use
 * Version.DEFAULT_VERSION, and the last four carry explicit versions 1.4.1, 1.6.0 and 1.7.0.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp.loggingConfig;

import org.cyberix.ems.web.common.ILabel;
import org.cyberix.ems.web.common.Version;

public enum Ltp16nLoggingCfgModule implements ILabel {
    cli("CLI", Version.DEFAULT_VERSION),
    dhcp("DHCP", Version.DEFAULT_VERSION),
    fsmPon("FSM-PON", Version.DEFAULT_VERSION),
    igmp("IGMP", Version.DEFAULT_VERSION),
    lldp("LLDP", Version.DEFAULT_VERSION),
    logmgr("Logmgr", Version.DEFAULT_VERSION),
    pppoe("PPPoE", Version.DEFAULT_VERSION),
    snmp("SNMP", Version.DEFAULT_VERSION),
    usermgr("Usermgr", Version.DEFAULT_VERSION),
    dna("DNA", Version.DEFAULT_VERSION),
    aaa("AAA", new Version(1, 4, 1)),
    ipsg("Ipsg", new Version(1, 4, 1)),
    datapath("Datapath", new Version(1, 6, 0)),
    arp("Arp", new Version(1, 7, 0)),
    ;

    private final String label;
    /**
     * Set once in the constructor and only read through getFwVersion.
     */
    private final Version fwVersion;

    Ltp16nLoggingCfgModule(String label, Version fwVersion) {
        this.label = label;
        this.fwVersion = fwVersion;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public Version getFwVersion() {
        return fwVersion;
    }

}
