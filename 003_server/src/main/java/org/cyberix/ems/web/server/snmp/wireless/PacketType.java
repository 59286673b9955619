/*
 * Maps 802.11 frame type numbers to display names, and toString returns the name instead of the
 * constant identifier. The numbers are not contiguous: 6, 7, 15 to 19 and 21 have no constant.
 */
package org.cyberix.ems.web.server.snmp.wireless;

public enum PacketType {
    ASSOC_REQ(0, "Assoc Request"),
    ASSOC_RESP(1, "Assoc Response"),
    REASSOC_REQ(2, "Reassoc Request"),
    REASSOC_RESP(3, "Reassoc Response"),
    PROBE_REQ(4, "Probe Request"),
    PROBE_RESP(5, "Probe Response"),
    BEACON(8, "Beacon"),
    ATIM(9,"ATIM"),
    DISASSOC(10,"Diassoc"),
    AUTH(11, "Authentication"),
    DEAUTH(12,"De-authentication"),
    ACTION(13, "Action"),
    ACTION_NOACK(14, "Action No-Ack"),
    NDPA(20, "NDPA"),
    CTL_WRAPPER(22,"Control Wrapper"),
    BLOCKACK_REQ(23, "Block Ack Request"),
    BLOCKACK(24, "Block Ack"),
    PS_POLL(25, "PS Poll"),
    RTS(26, "RTS"),
    CTS(27, "CTS"),
    ACK(28, "ACK"),
    CF_END(29,"CF-END"),
    CF_END_ACK(30,"CF-END ACK"),
    DATA(31,"Data"),
    DATA_CF_ACK(32,"Data + CF-ACK"),
    DATA_CF_POLL(33,"Data + CF-Poll"),
    DATA_CF_ACK_POLL(34,"Data + CF-Ack + CF-Poll"),
    NULL(35, "Null"),
    CF_ACK(36, "CF-Ack"),
    CF_POLL(37,"CF-Poll"),
    CF_ACK_POLL(38,"CF-Ack + CF-Poll"),
    QOS_DATA(39,"QoS Data"),
    QOS_DATA_CF_ACK(40, "QoS Data + CF-Ack"),
    QOS_DATA_CF_POLL(41,"QoS Data + CF-Poll"),
    QOS_DATA_CF_ACK_POLL(42,"QoS Data + CF-Ack + CF-Poll"),
    QOS_NULL(43,"QoS Null"),

    /**
     * fromNumber returns this only for the number 404. Other unmatched numbers give null.
     */
    NOT_FOUND(404, "Not Found Type");


    private int packetTypeNumber;
    private String description;

    PacketType(int packetTypeNumber, String description) {
        this.packetTypeNumber = packetTypeNumber;
        this.description = description;
    }

    /**
     * Scans linearly and returns null when nothing matches, e.g. for 6. Callers must check the
     * result before using it.
     */
    public static PacketType fromNumber(int packetTypeNumber){
        for (PacketType item: values()) {
            if (item.packetTypeNumber == packetTypeNumber){
                return item;
            }
        }
        return null;
    }

    public int getPacketTypeNumber() {
        return packetTypeNumber;
    }

    /**
     * Because of this override, concatenation and logging print e.g. "QoS Null" rather than
     * QOS_NULL. Use name() for the identifier, since valueOf does not accept these texts.
     */
    @Override
    public String toString() {
        return description;
    }
}
