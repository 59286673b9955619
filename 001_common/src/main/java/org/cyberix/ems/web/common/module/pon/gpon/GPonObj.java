/*
 * A PON device specialised to GPON ONTs that also keeps a flag for configuring ONTs without a
 * channel and a map of terminal VLAN names. The map is kept non-null: it starts empty, and
 * setTerminalVlans puts a new empty HashMap in place of null.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;

/**
 * A GPON OLT (or GPON board) holding GPON ONTs.
 */
public class GPonObj extends PonDeviceObj<NtpObj> implements TerminalVlansSupport {

    private static final long serialVersionUID = 1L;

    private boolean channellessONTSupported;
    /**
     * getTerminalVlans returns this map itself, so a caller's changes show up in the object; the
     * setter stores the caller's map by reference.
     */
    private Map<Integer, String> terminalVlans = new HashMap<>();


    public GPonObj() {
    }


    @Override
    public PonType getPonType() {
        return PonType.GPON;
    }


    /**
     * @return true when an ONT may be configured without a PON channel
     */
    public boolean isChannellessONTSupported() {
        return channellessONTSupported;
    }


    public void setChannellessONTSupported(final boolean channellessONTSupported) {
        this.channellessONTSupported = channellessONTSupported;
    }


    @Override
    public Map<Integer, String> getTerminalVlans() {
        return terminalVlans;
    }


    @Override
    public void setTerminalVlans(final Map<Integer, String> terminalVlans) {
        this.terminalVlans = terminalVlans == null ? new HashMap<>() : terminalVlans;
    }

}
