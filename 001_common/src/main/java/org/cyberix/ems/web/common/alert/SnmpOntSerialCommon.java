/*
 * Parses and holds an ONT serial number as eight int values, one per byte, and compares instances
 * by those values. The string constructor picks a format by length: 12 characters, 16 characters,
 * or otherwise a colon-separated list. It turns any parse failure into a CyberixException.
 * toString always prints the 12-character form.
 */
package org.cyberix.ems.web.common.alert;

import java.io.Serializable;
import java.util.Arrays;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * ONT serial number as 8 bytes: 4 vendor characters and 4 bytes of number, written as
 * "ELTX62000123" (vendor text and 8 hex digits), 16 hex digits, or 8 hex bytes separated by ':'.
 */
public class SnmpOntSerialCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays all zeros when the no-argument constructor is used.
     */
    protected final int[] serial = new int[8];

    public SnmpOntSerialCommon() {
    }

    public SnmpOntSerialCommon(String serialString) throws CyberixException {
        // A null is treated as an empty string. That falls to the colon branch and fails there,
        // because it splits into one part instead of eight.
        String s = serialString == null ? "" : serialString.trim();
        try {
            if (s.length() == 12) {
                for (int i = 0; i < 4; i++) {
                    // Keeps the low byte of each vendor character. For "ELTX62000123" the hex
                    // pairs 62, 00, 01 and 23 then fill serial[4..7].
                    serial[i] = s.charAt(i) & 0xff;
                }
                for (int i = 0; i < 4; i++) {
                    serial[4 + i] = Integer.parseInt(s.substring(4 + 2 * i, 6 + 2 * i), 16);
                }
            } else if (s.length() == 16) {
                for (int i = 0; i < 8; i++) {
                    serial[i] = Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
                }
            } else {
                // Each part is parsed as hex with no length limit, so "1:2:3:4:5:6:7:8" is
                // accepted.
                String[] parts = s.split(":");
                if (parts.length != 8) {
                    throw new NumberFormatException(s);
                }
                for (int i = 0; i < 8; i++) {
                    serial[i] = Integer.parseInt(parts[i], 16);
                }
            }
        } catch (NumberFormatException e) {
            throw new CyberixException("Malformed ONT serial number '" + serialString + "'");
        }
    }

    public int[] getSerial() {
        // Returns a copy, so callers cannot change this serial's bytes.
        return serial.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SnmpOntSerialCommon && Arrays.equals(serial, ((SnmpOntSerialCommon) o).serial);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(serial);
    }

    /** Vendor characters and the number in hex, e.g. "ELTX62000123". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(12);
        for (int i = 0; i < 4; i++) {
            sb.append((char) serial[i]);
        }
        for (int i = 4; i < 8; i++) {
            sb.append(String.format("%02X", serial[i]));
        }
        return sb.toString();
    }
}
