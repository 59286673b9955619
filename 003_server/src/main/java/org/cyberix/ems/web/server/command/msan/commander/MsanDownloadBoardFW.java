/*
 * Runs a board firmware download on its own daemon thread so the caller does not wait for it. The
 * thread reads board, slot, file and server from the container, turns the 0-based slot into the
 * 1-based number the device uses, and calls SnmpMsanSet.downloadBoardFw with the poll limit.
 * Success or failure is only logged, because run cannot throw to the starter.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Background download of a firmware file into an MSAN board. The container gives "BoardType",
 * "Slot" (from 0), "FileName" and "Server" (TFTP server address).
 */
public class MsanDownloadBoardFW extends Thread {
    /** Status polls (2 s each) before the download counts as failed. */
    private static final int MAX_POLLS = 300;

    private final SnmpMsanSet handler;
    private final SnmpParams snmpParams;
    private final Map<String, PropItem> container;

    public MsanDownloadBoardFW(SnmpMsanSet handler, SnmpParams snmpParams, Map<String, PropItem> container) {
        super("MsanDownloadBoardFW");
        // As a daemon, this thread does not keep the JVM alive at shutdown, so a running download
        // can be cut off.
        setDaemon(true);
        this.handler = handler;
        this.snmpParams = snmpParams;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            String board = value("BoardType");
            // Slot "2" in the container becomes slot 3. A non-numeric value throws
            // NumberFormatException, which is caught and logged below.
            int slot = Integer.parseInt(value("Slot").trim()) + 1;
            String file = value("FileName");
            String server = value("Server");
            LogWriter.snmp.info("MSAN %s: download %s into %s slot %d", snmpParams.getAddress(), file, board, slot);
            // The call blocks this thread until it returns; a false result is logged as a failed
            // download.
            boolean done = handler.downloadBoardFw(snmpParams, server, file, slot, MAX_POLLS);
            if (done) {
                LogWriter.snmp.info("MSAN %s: firmware of slot %d downloaded", snmpParams.getAddress(), slot);
            } else {
                LogWriter.snmp.error("MSAN %s: firmware download into slot %d failed", snmpParams.getAddress(), slot);
            }
        } catch (Exception e) {
            LogWriter.snmp.error("MSAN firmware download failed", e);
        }
    }

    /**
     * Fails for a null container, a missing key or a null value, all with the same "No parameter"
     * message.
     */
    private String value(String name) {
        PropItem item = container == null ? null : container.get(name);
        if (item == null || item.getValue() == null) {
            throw new IllegalArgumentException("No parameter " + name);
        }
        return item.getValue();
    }
}
