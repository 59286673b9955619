/*
 * Runs the download of interface-board firmware to an MA4000 on its own thread, using the handler,
 * SNMP parameters and property container given to the constructor. Started with start(), it runs
 * asynchronously and gives the caller no result back.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Закачка прошивки интерфейсных плат в MA4000.
 *
 */
public
class DownloadBoardFW extends Thread
{
    private SnmpPP4X handler;

    private SnmpParams snmpPars;

    private Map<String,PropItem> container;

    /**
     * Конструктор.
     *
     * @param handler   .
     * @param snmpPars  .
     */
    public
    DownloadBoardFW(SnmpPP4X handler, SnmpParams snmpPars, Map<String,PropItem> container)
    {
        this.handler = handler;
        this.snmpPars = snmpPars;
        this.container = container;
    }

    @Override
    public
    void run()
    {
        LogWriter.snmp.debug("Start");
        try
        {
            // Any exception is logged and dropped here, since run cannot throw checked exceptions;
            // "Finish" is logged either way.
            this.handler.setDownloadInterfaceBoardFirmware(snmpPars,container);
        }
        catch (Exception e)
        {
            LogWriter.snmp.error("Error loading slots firmware to MA4000", e);
        }
        LogWriter.snmp.debug("Finish");
    }
}
