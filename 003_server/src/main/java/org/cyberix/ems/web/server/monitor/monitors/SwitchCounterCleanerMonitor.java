/*
 * Resets the switch counter of every ONT to zero on LTE-8ST and LTP-8X devices and on PLC8 cards
 * inside MA4000 chassis, for each tree object of the current instance. Devices that are out of
 * service or on the black list are skipped. The id of every matching device is collected, and
 * after the loop one call to OntStorageInsert clears the counters in the database for those ids.
 * The report gets a line per device with a non-zero count, then the number of affected database
 * rows.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.ArrayList;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

/**
 * Очищает свитч-счетчики всех ONT
 * 
 */

public class SwitchCounterCleanerMonitor extends Monitor {

    /**
     * Constructor
     */
    public SwitchCounterCleanerMonitor() {
    }

    @Override
    protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {

        // Collects the ids of devices whose type matched, including devices with no ONTs; the
        // database clear uses only this list.
        ArrayList<Integer> idList = new ArrayList<>();

        getLogger().info("SwitchCounterCleanerMonitor: Start");

        try {

            String msg = Convert.concatObj("'Switch counter' ONT cleaner.");
            report.addMsg(msg);

            for (SnmpObj snmpObj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
                // On interrupt the loop stops, but the database clear below still runs for the ids
                // collected so far.
                if (isInterrupt()) {
                    break;
                }
                // Counts the in-memory ONT objects reset on this device and is used only for the
                // report line.
                int updated = 0;
                if (checkOutOfService(snmpObj, report)) {
                    continue;
                }
                if (checkIsAtBlackList(monitorInfo, snmpObj, report)) {
                    continue;
                }
                if (snmpObj instanceof Lte8StObj) {
                    Lte8StObj lte8StObj = (Lte8StObj) snmpObj;
                    for (OntCommonObj ont : lte8StObj.getFullOntList()) {
                        ont.setSwitchCounter(0);
                        updated++;
                    }
                } else if (snmpObj instanceof Ltp8xObj) {
                    Ltp8xObj ltp8xObj = (Ltp8xObj) snmpObj;
                    for (OntCommonObj ont : ltp8xObj.getFullOntList()) {
                        ont.setSwitchCounter(0);
                        updated++;
                    }
                } else if (snmpObj instanceof MA4000Obj) {
                    MA4000Obj ma4000Obj = (MA4000Obj) snmpObj;
                    // Slots are visited from 1 up to getSlotsSize() minus one, so a size of 16
                    // visits slots 1 to 15; empty slots and slots that are not PLC8 are passed
                    // over.
                    for (int slot1Number = 1; slot1Number < ma4000Obj.getSlotsSize(); slot1Number++) {
                        SnmpObj slotObj = ma4000Obj.getSlot(slot1Number);
                        if (slotObj == null) {
                            continue;
                        }
                        if (!(slotObj instanceof PLC8Obj)) {
                            continue;
                        }
                        PLC8Obj plc8Obj = (PLC8Obj) slotObj;
                        for (OntCommonObj ont : plc8Obj.getFullOntList()) {
                            ont.setSwitchCounter(0);
                            updated++;
                        }
                    }
                } else {
                    // Device types other than these three are skipped and their ids are not added.
                    continue;
                }
                // The id is added even when updated is 0, but the report line is written only for
                // a positive count.
                idList.add(snmpObj.getId());
                getLogger().info("Add to list %s (%d)", snmpObj.getName(), snmpObj.getId());
                if (updated > 0) {
                    msg = Convert.concatObj("Clean ", updated, " counters for ", snmpObj.getName(), " (", snmpObj.getFullType(), ").");
                    report.addMsg(msg);
                }
            }

            getLogger().info("ID list to clear %s", idList);

            // очищаем свитч-счетчики
            int updated = OntStorageInsert.clearAllOntSwitchCounter(getLogger(), idList);
            // This count is the number of database rows returned by the clear call, which can
            // differ from the sum of the in-memory counts above.
            msg = Convert.concatObj("Affected ", updated, " DB rows.");
            report.addMsg(msg);

        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            getLogger().error("err", e);
            throw new SystemErrorException(e, "System error : ", e.getMessage());
        }

        getLogger().debug("SwitchCounterCleanerMonitor: Finish");

    }

    @Override
    public boolean isBlackList() {
        return true;
    }

}
