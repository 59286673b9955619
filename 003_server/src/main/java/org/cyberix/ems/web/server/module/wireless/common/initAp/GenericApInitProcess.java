/*
 * Background process that reports generic AP initialization as already done. It publishes one
 * FINISHED response whose message is formatted from the first AP's process info, then returns the
 * process info.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApFunction;
import org.cyberix.ems.web.common.module.wireless.common.ap.GenericApInfo;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

public class GenericApInitProcess extends CyberixAsyncProcess<ProcessStatus, GenericApFunction> {

  private GenericApInfo genericApInfo;

  public GenericApInitProcess(User user, String sessionId, String processName,
                              GenericApFunction function) {
    super(user, sessionId, processName, function);
    // Only the first entry of the list is kept; with a null or empty list the field stays unset.
    if (function.getApInfoList() != null && !function.getApInfoList().isEmpty()) {
      genericApInfo = function.getApInfoList().get(0);
    }
  }

  @Override
  public void processResp(ProcessStatus object) {

  }

  @Override
  protected ProcessInfo doInBackground() throws Exception {
    publish(new AsyncResponse(ProcessStatus.FINISHED, SystemLanguageLabel.GENERIC_AP_INITIALIZED.getNameFormat(genericApInfo.getProcessInfo())));
    return getInfo();
  }
}
