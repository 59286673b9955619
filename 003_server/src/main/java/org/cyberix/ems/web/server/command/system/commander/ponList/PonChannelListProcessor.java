/*
 * Each runnable serves one device. It reads the slot filter, asks the shared SnmpPonListAll for
 * the device's channels, and appends the matching ones to the shared result. The result is a
 * Vector, whose add is synchronized, so many runnables on the pool can append at the same time.
 * Each runnable writes only to that list and its logger.
 */
package org.cyberix.ems.web.server.command.system.commander.ponList;

import java.util.List;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.module.pon.common.ponList.SfpDataAllInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Reads the PON channels of one device on the pool of GetPonListAllCommander and adds those that
 * pass the slot filter of the function to the shared result. An error of the device is logged and
 * leaves the other devices untouched.
 */
public class PonChannelListProcessor implements Runnable {

    private final SnmpObj snmpObj;
    private final int number;
    private final Vector<SfpDataAllInfo> data;
    private final FieldFilterFunction function;
    private final Logger logger;
    private final SnmpPonListAll snmpHandler;

    public PonChannelListProcessor(SnmpObj snmpObj, int number, Vector<SfpDataAllInfo> data, FieldFilterFunction function,
            Logger logger, SnmpPonListAll snmpHandler) {
        this.snmpObj = snmpObj;
        this.number = number;
        this.data = data;
        this.function = function;
        this.logger = logger;
        this.snmpHandler = snmpHandler;
    }

    @Override
    public void run() {
        logger.debug("Process %d: %s", number, snmpObj.getName());
        try {
            // The filter is read on every run, from the function that all runnables share.
            Integer slot = slotFilter();
            // The full list is fetched before anything is added, so a failing read adds no
            // channels of this device.
            List<SfpDataAllInfo> channels = snmpHandler.getPonChannels(snmpObj, logger);
            for (SfpDataAllInfo info : channels) {
                // With no filter, every channel is kept. A filter of 2 keeps only slot 2; LTE
                // channels always carry slot 0, so only a filter of 0 keeps them.
                if (slot == null || info.getSLOT() == slot) {
                    data.add(info);
                }
            }
        } catch (Exception e) {
            logger.error(String.format("PON channels of %s", snmpObj.getName()), e);
        }
    }

    /** @return the slot of the "Slot" filter, or null when there is none or it is not a number */
    private Integer slotFilter() {
        // A function without a filters manager means no slot filter.
        if (function.getFiltersManager() == null) {
            return null;
        }
        FieldFilter filter = function.getFiltersManager().getFilter("Slot");
        if (filter == null || filter.getValue() == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3. A negative number such as -1 also
            // means no filter, as does text that is not a number.
            int slot = Integer.parseInt(filter.getValue().toString().trim());
            return slot < 0 ? null : slot;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
