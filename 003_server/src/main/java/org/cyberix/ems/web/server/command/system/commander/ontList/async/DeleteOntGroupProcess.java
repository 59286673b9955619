/*
 * Deletes a group of ONTs. The base class calls commandSpecificProcess once per device tree id,
 * and this picks a device task by device type and submits it to the shared pool. LTE8ST devices
 * get the LTE delete task, and LTP8X and MA4000 devices get the LTP one. Unknown ids and
 * unsupported types publish localized errors instead.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.async;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.DeleteGroupOntLteDeviceProcess;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.DeleteGroupOntLtpDeviceProcess;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.GroupOntDeviceProcess;
import org.cyberix.ems.web.server.data.TreeContainer;

public class DeleteOntGroupProcess extends GroupOntAsyncProcess {

    public DeleteOntGroupProcess(User user, String sessionId, GroupOntFunction function) {
        // Title comes from a message key filled with the ONT count.
        super(user, sessionId, Msg.getMessage("system.panel.async_process.state.ont.delete.title",
                new Object[]{function.getDataObject().size()}), function);
    }

    @Override
    protected void commandSpecificProcess(Integer id, Collection<NodeOntLiteInfo> data, final Logger logger) throws CyberixException {
        logger.debug("process treeObjId = %d; ONT lis for delete = %s", id, data);
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
        logger.debug("find treeObj = %s", snmpObj);
        // Read once per device and passed to the task chosen below.
        final boolean useAcs = getFunction().isUseAcs();
        logger.debug("useAcs = %b", useAcs);
        if (snmpObj != null) {
            try {
                if (snmpObj instanceof Lte8StObj) {
                    // Gives each submitted task its ordinal, counting across both device kinds.
                    deviceCount++;
                    GroupOntDeviceProcess processor = new DeleteGroupOntLteDeviceProcess(snmpObj, deviceCount, data, logger, this, useAcs);
                    threadPool.submit(processor);
                } else if (snmpObj instanceof Ltp8xObj || snmpObj instanceof MA4000Obj) {
                    deviceCount++;
                    GroupOntDeviceProcess processor = new DeleteGroupOntLtpDeviceProcess(snmpObj, deviceCount, data, logger, this, useAcs);
                    threadPool.submit(processor);
                } else {
                    // Only publishes an error and does not call setHasSomeErrors. These ONTs are
                    // not processed, and the final status is still decided by the tasks that did
                    // run.
                    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                            Msg.getMessage("system.panel.async_process.state.ont.delete.not_support", snmpObj.getName())));
                }
            } catch (Exception e) {
                // Logged with the device and ONT list, then published as fatal; the base loop
                // continues with the next device.
                logger.error(Convert.concatObj("Delete ONT error. snmpObj = ", snmpObj, "; ONT list = ", data), e);
                publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
            }
        } else {
            // Published when the tree has no object for this id.
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                    Msg.getMessage("system.panel.async_process.state.device.not_found", new Object[]{id})));
        }
    }
}
