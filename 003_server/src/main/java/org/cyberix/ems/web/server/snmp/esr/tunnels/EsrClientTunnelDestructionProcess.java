/*
 * Background process that deletes the single tunnel belonging to a client device chosen by the
 * function. The constructor looks up the client in the tree and converts its tunnel address. The
 * ESR is later located by the name held in the client's SNMP parameters, and only that tunnel
 * address is passed to the adapter's single-tunnel delete.
 */
package org.cyberix.ems.web.server.snmp.esr.tunnels;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IEsrAdapter;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Фоновый процесс удаления отдельного туннеля на ЕСR
 * 
 */
public class EsrClientTunnelDestructionProcess extends
    EsrTunnelDestructionAsyncProcess {

  /**
   * Resolved once in the constructor; getEsrObj and setProcessData read it later on the background
   * thread.
   */
  private final SnmpObj client;

  /**
   * Конструктор
   * 
   * @param loginUser текущий пользователь
   * @param sessionId текущая сессия
   * @param f обрабатываемая функция
   */
  public EsrClientTunnelDestructionProcess(final User loginUser,
                                              final String sessionId,
                                              final Function f) {
    super(loginUser,
        sessionId,
        Msg.getMessage("server.esr.tunnelDestruction.processName.single"), //$NON-NLS-1$
        f);
    // A null function leaves both client and tunnelIp null. tunnelIp is written after super
    // because it is a base-class field that the base constructor does not set.
    if (f == null) {
      client = null;
      super.tunnelIp = null;
    } else {
      client = TreeContainer.getInstance().getSnmpObjectById(f.getObjId());
      super.tunnelIp = Convert.strToInetAddress(client.getTunnelIp());
    }
  }

  @Override
  protected SnmpObj getEsrObj() {
    final String esrName = client.getSnmpParams().getEsrName();
    // With no ESR name only a notice is published and the lookup below still runs. A null result
    // makes the base process report that the device was not found.
    if (esrName == null) {
      publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
          Msg.getMessage(
              "server.esr.tunnelDestruction.noEsr", //$NON-NLS-1$
              client.getName(),
              client.getIpAddress(),
              client.getDbMac())));
    } else {
      publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
          Msg.getMessage("server.esr.tunnelDestruction.esrSearch.client",  //$NON-NLS-1$
              client.getName(),
              client.getIpAddress(),
              client.getDbMac(),
              esrName)));
    }
    return TreeContainer.getInstance().getSnmpObjectByName(esrName);
  }

  @Override
  protected void setProcessData() {
    if (esrObj != null) {
      getInfo().setTreeObjId(getFunction().getObjId());
      // The tab id is taken from the client rather than the ESR, unlike the all-tunnels process.
      getInfo().setTabId(client.getMonitoringTabId());
      getInfo().setInitObject(1);
      // The task name needs the tunnel address, so it is left unchanged when no address could be
      // converted.
      if (tunnelIp != null) {
        getInfo().setProcessName(
            Msg.getMessage("server.esr.tunnelDestruction.taskName.single", //$NON-NLS-1$
                esrObj.getIpAddress(), tunnelIp.getHostAddress()));
      }
    }
  }

  @Override
  protected void destroyTunnels(final IEsrAdapter adapter) throws CyberixException {
    // Only the client's tunnel is removed, identified by the address resolved in the constructor.
    adapter.destroyTunnel(esrObj, tunnelIp);
  }
}
