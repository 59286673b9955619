/*
 * Creates data tunnels for a batch of devices chosen in a group command, as one background
 * process. The constructor reads the device id set from the command's function and sizes progress
 * to it. doInBackground walks the ids and skips any device that cannot be found, has no handler or
 * does not support CREATE_DATA_TUNNEL; for each remaining device it loads the tunnel IP and then
 * initializes the tunnel. Each failure is published per device and sets a shared error flag, so
 * the final status is LOCALE_ERROR if any device failed and FINISHED otherwise.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import java.util.Date;
import java.util.Set;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.common.ap.InitApFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

public class CreateTunnelProcess extends ApInitAbstractProcess {

  private final Set<Integer> devices;

  public CreateTunnelProcess(Command command) {
    super(command.getUser(), command.getSessionId(),
          WpLanguageLabel.EsrDataTunnelInit.getNameFormat(true), new InitApFunction(), null, null);
    // The function is cast through Object to IGroupFunction, so a command that carries another
    // function type fails here with ClassCastException.
    IGroupFunction groupFunction = (IGroupFunction) (Object) command.getFunction();
    devices = groupFunction.getDeviceList();
    setStepSize(devices.size());
  }

  @Override
  protected ProcessInfo doInBackground() throws Exception {
    // Counts the devices that reached tunnel initialization and is passed as the step number;
    // skipped devices do not advance it, so for ids 5, 7, 9 iterated in that order with 7 missing,
    // 5 is step 1 and 9 is step 2.
    int i = 0;
    boolean hasError = false;

    for (Integer deviceId : devices) {
      SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(deviceId);
      // The three skip cases publish RESPONSE-status messages rather than WARN and go on to the
      // next device without stopping the loop.
      if (snmpObj == null) {
        hasError = true;
        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                                  SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(deviceId)));
        continue;
      }
      try {
        ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager()
            .getHandler(snmpObj.getType());
        if (objectHandler == null) {
          hasError = true;
          publish(new AsyncResponse(ProcessStatus.RESPONSE,
                                    SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(
                                            snmpObj.getType())));
          continue;
        }
        if (!objectHandler.isHandleAction(WpAction.CREATE_DATA_TUNNEL.name(), snmpObj)) {
          hasError = true;
          publish(new AsyncResponse(ProcessStatus.RESPONSE,
                                    SystemLanguageLabel.UNSUPPORTED_TYPE.getNameFormat(
                                            snmpObj.getType())));
          continue;
        }

        // The tunnel IP is loaded before init; any CyberixException in this block is reported with
        // the tunnel IP load message.
        loadTunnelIp(snmpObj, false, new ProcessContext(EmsSessionType.HANDLERS, CauseEnum.CreateTunnel));

        i++;
        hasError |= initDataTunnel(snmpObj, true, true, i, LogWriter.l);
      } catch (CyberixException ex) {
        // Per-device failures are published as WARN and the loop carries on with the next id.
        hasError = true;
        LogWriter.l.error(ex);
        publish(new AsyncResponse(ProcessStatus.WARN,
                                  SystemLanguageLabel.CANT_LOAD_DATA_TUNNEL_IP.getNameFormat(
                                          snmpObj.getShortInfo(),
                                          ex.getMessage())));
      } catch (Exception e) {
        hasError = true;
        LogWriter.l.error(e);
        publish(new AsyncResponse(ProcessStatus.WARN,
                                  SystemLanguageLabel.CANT_CREATE_DATA_TUNNEL.getNameFormat(
                                          snmpObj.getShortInfo(),
                                          e.getMessage())));
      }
    }

    // The final status depends on the shared flag, so a single failed device among many still
    // yields LOCALE_ERROR.
    publish(new AsyncResponse(hasError ? ProcessStatus.LOCALE_ERROR : ProcessStatus.FINISHED,
                              WpLanguageLabel.InitializationCompleted.getName(), new Date()));

    return getInfo();
  }

  @Override
  public void processResp(String object) {
  }

  @Override
  public CyberixAsyncProcess.ProcessGroup getProcessGroup() {
    return CyberixAsyncProcess.ProcessGroup.COMMON;
  }
}
