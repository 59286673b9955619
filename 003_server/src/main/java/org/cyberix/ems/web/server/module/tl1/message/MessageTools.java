/*
 * Splits the text of a TL1 command into a fixed array of six blocks, treating the separator as
 * plain text inside double quotes. Every call returns exactly six strings, or null for blank
 * input.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for parsing TL1 input messages.
 */
public final class MessageTools {

    /** Number of blocks of a TL1 input message: command, TID, AID, CTAG, general block, data. */
    private static final int BLOCKS = 6;

    private MessageTools() {
    }

    /**
     * Splits a TL1 command (without the trailing ';') into its blocks. Separators inside double
     * quotes are kept. Missing trailing blocks are returned as empty strings.
     *
     * @param cmd the command text
     * @param separator the block separator, ':' for TL1
     * @return the six blocks, or null for an empty command
     */
    public static String[] parseTl1Cmd(String cmd, char separator) {
        if (cmd == null || cmd.trim().isEmpty()) {
            return null;
        }
        List<String> blocks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            // A quote toggles quoted mode and is kept in the block text.
            if (c == '"') {
                quoted = !quoted;
                current.append(c);
            } else if (c == separator && !quoted && blocks.size() < BLOCKS - 1) {
                blocks.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        blocks.add(current.toString().trim());
        // Missing blocks are padded, so "RTRV-HDR:TID" gives RTRV-HDR, TID and four empty strings.
        while (blocks.size() < BLOCKS) {
            blocks.add("");
        }
        return blocks.toArray(new String[0]);
    }
}
