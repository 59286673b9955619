/*
 * Background process that deletes every tunnel on one ESR device. The device is the tree object
 * that the function points at. The base process calls the hooks in this order: find the device,
 * fill in the process info, then send the delete-all request. tunnelIp is never assigned here, so
 * the base process reports and runs the all-tunnels variant.
 */
package org.cyberix.ems.web.server.snmp.esr.tunnels;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IEsrAdapter;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Фоновый процесс удаления всех туннелей на ЕСR
 * 
 */
public class EsrAllTunnelsDestructionProcess extends EsrTunnelDestructionAsyncProcess {

  /**
   * Конструктор
   * 
   * @param loginUser текущий пользователь
   * @param sessionId текущая сессия
   * @param f обрабатываемая функция
   */
  public EsrAllTunnelsDestructionProcess(final User loginUser,
                                              final String sessionId,
                                              final Function f) {
    super(loginUser,
        sessionId,
        Msg.getMessage("server.esr.tunnelDestruction.processName.all"), //$NON-NLS-1$
        f);
  }

  @Override
  protected SnmpObj getEsrObj() {
    // Without a function there is no object id, so null is returned and the base process then
    // fails with the device-not-found error.
    if (getFunction() == null) {
      return null;
    }
    publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
        Msg.getMessage("server.esr.tunnelDestruction.esrSearch"))); //$NON-NLS-1$
    return TreeContainer.getInstance().getSnmpObjectById(getFunction()
        .getObjId());
  }

  @Override
  protected void setProcessData() {
    // Nothing is filled in when the lookup failed, because the base process aborts with a
    // not-found error right after this call.
    if (esrObj != null) {
      getInfo().setTreeObjId(getFunction().getObjId());
      getInfo().setTabId(esrObj.getMonitoringTabId());
      getInfo().setInitObject(1);
      getInfo()
          .setProcessName(Msg.getMessage(
              "server.esr.tunnelDestruction.taskName.all", //$NON-NLS-1$
              esrObj.getIpAddress())); 
    }
  }

  @Override
  protected void destroyTunnels(final IEsrAdapter adapter) throws CyberixException {
    // The whole tunnel set of the found device is removed in one adapter request, so no tunnel
    // address is passed.
    adapter.destroyAllTunnels(esrObj);
  }
}
