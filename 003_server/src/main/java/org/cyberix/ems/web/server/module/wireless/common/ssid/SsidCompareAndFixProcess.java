/*
 * Runs asynchronously for one access point. It finds the device by the function's object id and,
 * in FULL mode, switches all of its VAPs off. It then switches on the VAPs of the links carried in
 * the function through the given wireless adapter, and on request asks the device's protocol
 * handler to save to flash. Progress has two steps, the off phase and the on phase, and the result
 * is published as FINISHED with the link count or as FATAL_ERROR.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Brings the virtual access points of an AP in line with its SSID links: the VAPs of the linked
 * SSIDs are switched on through the wireless adapter of the AP. With {@link DisableVapMode#FULL}
 * the VAPs are first switched off, so that only the linked ones stay on.
 */
public class SsidCompareAndFixProcess extends CyberixAsyncProcess<String, SsidLinkFunction> {

    private final IWirelessAdapter adapter;
    private final Logger logger;
    private final DisableVapMode disableVapMode;
    private final boolean saveToFlash;
    /**
     * When false, the info line at the end is not written; the published result does not change.
     */
    private boolean needLog = true;

    /**
     * @param groupName name of the group of processes
     * @param processName name of the process (the AP)
     * @param saveToFlash store the configuration of the AP afterwards
     */
    public SsidCompareAndFixProcess(User user, String sessionId, String groupName, String processName,
            SsidLinkFunction function, IWirelessAdapter adapter, Logger logger, DisableVapMode disableVapMode,
            boolean saveToFlash) {
        super(user, sessionId, groupName + ": " + processName, function);
        this.adapter = adapter;
        this.logger = logger;
        this.disableVapMode = disableVapMode;
        this.saveToFlash = saveToFlash;
        // Step 1 follows the switch-off phase and step 2 the switch-on phase.
        setStepSize(2);
    }

    public void setNeedLog(boolean needLog) {
        this.needLog = needLog;
    }

    public boolean isNeedLog() {
        return needLog;
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        try {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(getFunction().getObjId());
            // The device is looked up in the tree when the process runs, so an object removed
            // before then ends in FATAL_ERROR.
            if (snmpObj == null) {
                throw new CyberixException("Object not found by ID " + getFunction().getObjId());
            }
            // Null links are treated as no links, which in FULL mode leaves every VAP off.
            Collection<SsidLinkInfo> links = getFunction().getLinks() == null ? new ArrayList<>() : getFunction().getLinks();
            List<SsidLinkInfo> vaps = new ArrayList<>(links);
            if (disableVapMode == DisableVapMode.FULL) {
                // By the same rule as the comment below, an empty list here covers every VAP, so
                // all of them are switched off before the linked ones are switched back on.
                adapter.setVapStatusMulti(snmpObj.getSnmpParams(), new ArrayList<>(), false);
            }
            setStep(1);
            // An empty collection would turn on every VAP: with no links nothing is turned on.
            if (!vaps.isEmpty()) {
                adapter.setVapStatusMulti(snmpObj.getSnmpParams(), vaps, true);
            }
            setStep(2);
            if (saveToFlash) {
                // Saving is skipped without an error when the device has no handler or no protocol
                // handler.
                ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj);
                if (handler != null && handler.getProtocolHandler(snmpObj) != null) {
                    handler.getProtocolHandler(snmpObj).setSaveToFlash(snmpObj);
                }
            }
            if (needLog) {
                logger.info("SSID links of %s checked: %d", snmpObj.getName(), vaps.size());
            }
            // The count is the number of links passed in, so three links give "SSID links: 3".
            publish(new AsyncResponse(ProcessStatus.FINISHED, "SSID links: " + vaps.size()));
        } catch (CyberixException e) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e));
        } catch (Exception e) {
            logger.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        return getInfo();
    }

    @Override
    public void processResp(String object) {
        addMsg(object);
    }
}
