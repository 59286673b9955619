package org.cyberix.ems.web.common.adapter;

import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;

/**
 * Configuration adapter of a wireless access point.
 */
public interface IWirelessAdapter extends IConfigurationAdapter {
    /** Radio channels in use. */
    List<Integer> getRadioChannels(SnmpObj snmpObj) throws CyberixException;

    /** Neighbouring Wi-Fi networks seen by the point. */
    List<WIFISurroundInfo> getWIFISurroundDataBulkPlusGet(SnmpParams snmpParams, boolean bulk, boolean get)
            throws CyberixException;

    /** Turns the given VAPs on or off. */
    void setVapStatusMulti(SnmpParams snmpParams, Collection<?> vaps, boolean enable) throws CyberixException;

    /** Enables Airtune with the given server URL. */
    void enableAirtune(String airtuneUrl) throws CyberixException;
}
