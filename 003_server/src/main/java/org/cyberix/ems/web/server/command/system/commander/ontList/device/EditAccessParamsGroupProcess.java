/*
 * Applies one set of access parameters to every device id in the function's list. The parameters
 * are indexed by name once. Then, for each device still in the tree, an EDIT_ACCESS_PARAMS command
 * with a ContainerFunction holding those parameters goes through the object handler manager, and
 * the result is published per device. Cancellation is checked before each device. A closing
 * response states whether any device failed.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.function.GroupParamsFunction;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Sets the same access parameters on a group of devices: EDIT_ACCESS_PARAMS of each device's
 * handler with the parameters of the function.
 */
public class EditAccessParamsGroupProcess extends CyberixAsyncProcess<String, GroupParamsFunction> {

    private final Logger logger;

    public EditAccessParamsGroupProcess(Command command, Logger logger) {
        // The constructor assumes the command's function is a GroupParamsFunction. The title
        // includes the device count, for example "Edit access parameters of 3 devices".
        super(command.getUser(), command.getSessionId(), "Edit access parameters of "
                + ((GroupParamsFunction) command.getFunction()).getDeviceList().size() + " devices",
                (GroupParamsFunction) command.getFunction());
        this.logger = logger;
        // One step per device plus one, so 4 devices give a step size of 5.
        setStepSize(getFunction().getDeviceList().size() + 1);
    }

    @Override
    public void processResp(String resp) {
        // Each published string is added to the process messages as it arrives.
        addMsg(resp);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        setStatus(ProcessStatus.WORKED);
        Map<String, PropItem> params = new HashMap<>();
        // If two parameters share a name, the later one replaces the earlier.
        for (PropItem p : getFunction().getParamList()) {
            params.put(p.getName(), p);
        }
        int errors = 0;
        for (Integer id : getFunction().getDeviceList()) {
            // A cancel stops before the next device. Devices already edited stay edited, and the
            // closing response is still published.
            if (isCancelled()) {
                break;
            }
            TreeObj obj = TreeContainer.getInstance().getObjectById(id);
            // Ids that are no longer in the tree are skipped silently and are not counted as
            // errors.
            if (obj == null) {
                continue;
            }
            try {
                Command cmd = new Command("EDIT_ACCESS_PARAMS", obj.getFullObjType(), getUser(), getSessionId());
                ContainerFunction f = new ContainerFunction();
                f.setObjId(id);
                // Each command gets its own copy of the map, so a handler that changes its
                // container cannot affect the next device.
                f.setContainer(new HashMap<>(params));
                cmd.setFunction(f);
                Server.getInstance().getObjectHandlerManager().handleCommand(obj, cmd, logger);
                publish(new AsyncResponse(ProcessStatus.RESPONSE, obj.getName() + ": OK"));
            } catch (CyberixException e) {
                errors++;
                publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, obj.getName() + ": " + e.getMessage()));
            }
        }
        // An empty AsyncResponse when all devices succeeded, otherwise a WARN such as "2 devices
        // failed".
        publish(errors == 0 ? new AsyncResponse() : new AsyncResponse(ProcessStatus.WARN, errors + " devices failed"));
        return getInfo();
    }
}
