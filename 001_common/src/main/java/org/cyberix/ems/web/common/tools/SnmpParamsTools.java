/*
 * Fills an SnmpParams from named parameters and stores it on the SnmpObj. Each parameter that is
 * present overwrites one field, and a missing one leaves the starting value in place. It also
 * formats a MAC address taken from an OID tail.
 */
package org.cyberix.ems.web.common.tools;

import java.util.Collection;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.SnmpTransportType;

/**
 * Builds the access parameters of a device from its parameter list.
 */
public final class SnmpParamsTools {

    private SnmpParamsTools() {
    }

    /**
     * Sets the SNMP parameters of the object from the parameter list (IpAddress, SnmpVersion,
     * ReadCommunity, WriteCommunity, Port, Timeout, Retries, Mac, VideoRxPowerReq, SnmpTransport,
     * FailoverPeerName, OmapiKeyName, OmapiKey).
     *
     * @param keepOld keep the values of the existing parameters that the list lacks
     * @param base    parameters to start from (null: the object's, or new ones)
     * @return the parameters set on the object
     */
    public static SnmpParams createSnmpParams(Collection<? extends PropItem> props, SnmpObj obj, boolean keepOld,
            SnmpParams base) {
        // A given base wins and keepOld is then ignored. Otherwise keepOld starts from clone() of
        // the object's params, and without it the params start fresh for the object's current
        // address.
        SnmpParams p = base != null ? base : (keepOld && obj.getSnmpParams() != null ? obj.getSnmpParams().clone()
                : new SnmpParams(obj.getIpAddress()));
        String ip = PropItemTools.getPropStrValue("IpAddress", props, null);
        if (ip != null) {
            p.setAddress(ip);
            // The object's address is updated together with the params, so both hold the same IP.
            obj.setIpAddress(ip);
        }
        String v = PropItemTools.getPropStrValue("SnmpVersion", props, null);
        if (v != null) {
            // Trimming, upper-casing and dropping every "V" turns "v1" into "1" (V1), "v3" into
            // "3" (V3) and "2c" into "2C". Any value starting with neither 1 nor 3 becomes V2C.
            String t = v.trim().toUpperCase().replace("V", "");
            p.setSnmpVersion(t.startsWith("1") ? SnmpParams.SnmpVersion.V1
                    : t.startsWith("3") ? SnmpParams.SnmpVersion.V3 : SnmpParams.SnmpVersion.V2C);
        }
        // The current field is passed as the default, so a missing parameter keeps it.
        p.setReadCommunity(PropItemTools.getPropStrValue("ReadCommunity", props, p.getReadCommunity()));
        p.setPassword(PropItemTools.getPropStrValue("WriteCommunity", props, p.getPassword()));
        p.setPort(Convert.getInt(PropItemTools.getPropStrValue("Port", props, null), p.getPort()));
        p.setTimeOut(Convert.getInt(PropItemTools.getPropStrValue("Timeout", props, null), p.getTimeOut()));
        p.setRetries(Convert.getInt(PropItemTools.getPropStrValue("Retries", props, null), p.getRetries()));
        // The current flag goes in as text, so a missing parameter keeps it. A present value other
        // than "true" (case ignored) clears it.
        p.setVideoRxPowerReq(Boolean.parseBoolean(PropItemTools.getPropStrValue("VideoRxPowerReq", props,
                String.valueOf(p.isVideoRxPowerReq()))));
        String mac = PropItemTools.getPropStrValue("Mac", props, null);
        if (mac != null) {
            p.setMac(mac);
        }
        String transport = PropItemTools.getPropStrValue("SnmpTransport", props, null);
        // With a null transport, equalsIgnoreCase(null) is false and the type stays as it was. If
        // several names match, the last one in values() order wins.
        for (SnmpTransportType t : SnmpTransportType.values()) {
            if (t.getName().equalsIgnoreCase(transport == null ? null : transport.trim())) {
                p.setTransportType(t);
            }
        }
        p.setFailoverPeerName(PropItemTools.getPropStrValue("FailoverPeerName", props, p.getFailoverPeerName()));
        p.setOmapiKeyName(PropItemTools.getPropStrValue("OmapiKeyName", props, p.getOmapiKeyName()));
        p.setOmapiKey(PropItemTools.getPropStrValue("OmapiKey", props, p.getOmapiKey()));
        // The params are stored on the object even when no parameter was present.
        obj.setSnmpParams(p);
        return p;
    }

    /** MAC address of 6 numbers (an OID tail) as "aa:bb:cc:dd:ee:ff". */
    public static String parseMacFromDecToHex(int[] dec) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dec.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // The & 0xFF limits each number to two hex digits, so {0,26,43,60,77,94} gives
            // "00:1a:2b:3c:4d:5e" and 256 gives "00". An empty array gives "".
            sb.append(String.format("%02x", dec[i] & 0xFF));
        }
        return sb.toString();
    }
}
