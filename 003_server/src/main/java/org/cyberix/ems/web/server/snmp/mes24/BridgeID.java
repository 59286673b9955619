/*
 * Holds a spanning-tree bridge identifier as eight bytes: a two-byte priority in big-endian order
 * followed by a six-byte MAC address. Instances come either from raw bytes or from a priority plus
 * MAC text, and they print back as "priority/mac". Equality and hash code use the byte contents,
 * so two instances built from the same values match as map keys.
 */
package org.cyberix.ems.web.server.snmp.mes24;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.cyberix.ems.web.common.exception.CyberixException;

public class BridgeID {
    private final byte[] value;

    public BridgeID(byte[] bridgeID) {
        // copyOf always yields eight bytes: shorter input is padded with zeros and longer input is
        // cut off.
        this.value = Arrays.copyOf(bridgeID, 8);
    }

    public BridgeID(int rootPriority, String rootMAC) throws CyberixException {
        ByteBuffer bytes = ByteBuffer.allocate(8);

        // Only the upper bound is checked; bits above the low 16 never reach the buffer, because
        // only the two low bytes are written.
        if (rootPriority > 0xffff) {
            throw new CyberixException("Malformed priority");
        }

        // High byte first, then low byte, so a priority of 32768 is stored as 0x80 0x00.
        bytes.put((byte) (rootPriority >>> 8));
        bytes.put((byte) rootPriority);

        // Two MAC forms get through: 12 bare hex digits, or 17 or more characters where each hex
        // pair is followed by one separator.
        if (rootMAC.length() < 17 && rootMAC.length() != 12) {
            throw new CyberixException("Specified mac is too short.");
        }

        if (rootMAC.length() == 12) {
            for (int i = 0; i < 6; i++) {
                String buffer2 = rootMAC.substring(i * 2, i * 2 + 2);

                try {
                    int tmpPart = Integer.parseInt(buffer2, 16);
                    bytes.put((byte) tmpPart);
                } catch (NumberFormatException exception) {
                    throw new CyberixException("Malformed mac-address");
                }
            }
        } else {
            for (int i = 0; i < 6; i++) {
                // Pairs start at offsets 0, 3, 6 and so on, so the separator character is skipped
                // whatever it is: "00:1a:2b:3c:4d:5e" and "00-1a-2b-3c-4d-5e" give the same bytes.
                String buffer2 = rootMAC.substring(i * 3, i * 3 + 2);

                try {
                    int tmpPart = Integer.parseInt(buffer2, 16);
                    bytes.put((byte) tmpPart);
                } catch (NumberFormatException exception) {
                    throw new CyberixException("Malformed mac-address");
                }
            }
        }

        this.value = bytes.array();
    }

    @Override
    public String toString() {
        // Masking with 0xFF stops sign extension, so stored bytes 0x80 0x00 read back as 32768
        // rather than a negative number.
        int priority = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
        // Byte arguments to %02x print as unsigned two-digit hex, so the result looks like
        // "32768/00:1a:2b:3c:4d:5e".
        String mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                value[2], value[3], value[4], value[5], value[6], value[7]);

        return priority + "/" + mac;

    }

    public byte[] getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BridgeID bridgeID = (BridgeID) o;

        return Arrays.equals(value, bridgeID.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }
}
