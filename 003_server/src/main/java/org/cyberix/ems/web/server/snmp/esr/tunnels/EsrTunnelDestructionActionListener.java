/*
 * Receives alert events and turns a tunnel-operation trap from one ESR into a completion or error
 * call on the waiting destruction process. Events are filtered by action command, source type,
 * source IP and message OID. Only a trap whose OID equals tunnelWiFiOp reaches parseStatusTrap,
 * where the status code in the first parameter selects success or an error text.
 */
package org.cyberix.ems.web.server.snmp.esr.tunnels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.cyberix.ems.web.server.snmp.esr.TunnelWiFiOpErrorStatus;
import org.cyberix.ems.web.server.snmp.esr.TunnelWiFiOpStatus;
import org.snmp4j.smi.OID;

/**
 * Обработчик для SnmpTrap уведомления от esr об удалении туннеля tunnelIp.
 * 
 */
public class EsrTunnelDestructionActionListener implements ActionListener {

  /**
   * IP of the ESR whose traps are accepted; alerts from any other source are ignored.
   */
  private final String ip;
  /**
   * Process that is woken by every accepted trap.
   */
  private final EsrTunnelDestructionAsyncProcess process;

  /**
   * Конструктор обработчика
   * @param ip IP адрес узла
   * @param process фоновый процесс удаления
   */
  public EsrTunnelDestructionActionListener(final String ip, 
      final EsrTunnelDestructionAsyncProcess process) {
    this.ip = ip;
    this.process = process;
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    
    // Only "alert" events carrying an SnmpAlert are traps; anything else delivered to this
    // listener is dropped.
    boolean isTrapEvent = e.getActionCommand().equals("alert") 
        && e.getSource() instanceof SnmpAlert;
    if (!isTrapEvent) {
      return;
    }

    SnmpAlert alert = (SnmpAlert) e.getSource();
    // A result of zero means the alert came from the tracked ESR.
    if (CommonTools.compareToWithNull(ip, 
        alert.getSourceIp()) != 0) {
      return;
    }

    String strOid = alert.getMessageOID();
    if (strOid == null) {
      return;
    }

    OID oid = new OID(strOid);

    if (CommonTools.compareToWithNull(EsrOids.tunnelWiFiOp, oid) == 0) {
      parseStatusTrap(alert);
    }
  }

  /**
   * Разбор сообщения и уведомление процесса.
   * @param alert сообщение
   */
  private void parseStatusTrap(final SnmpAlert alert) {
    int statusNumber = alert.getMessageParam1();
    TunnelWiFiOpStatus status = 
        TunnelWiFiOpStatus.fromNumber(statusNumber);
    // Every branch wakes the waiting process, and only SUCCESS leaves it without an error. A trap
    // still reporting IN_PROGRESS is treated as an error too.
    switch (status) {
      case SUCCESS:
        process.trapWaitOk();
        break;
      case FAILED:
        process.trapWaitError(identifyErrorMessage(alert));
        break;
      case IN_PROGRESS:
        process.trapWaitError(Msg.getMessage(
            "server.esr.tunnelDestruction.inProgress",
            ip, alert.getMessage()));
        break;
      default:
        process.trapWaitError(Msg.getMessage(
            "server.esr.tunnelDestruction.unknownStatus", 
            statusNumber));
    }
  }

  /**
   * Поиск сообщения по коду ошибки
   * @param alert сообщение
   * @return описание ошибки
   */
  private String identifyErrorMessage(final SnmpAlert alert) {
    int errorCode = alert.getMessageParam2();
    TunnelWiFiOpErrorStatus status = 
        TunnelWiFiOpErrorStatus.fromNumber(errorCode);
    // The second parameter carries the error code and is read only for FAILED. Unknown codes fall
    // back to the alert's own text.
    switch (status) {
      case NO_SUCH_TUNNEL:
        return Msg.getMessage(
            "server.esr.tunnelDestruction.status.noSuchTunnel", 
            process.getTunnelIp());
      case INTERNAL_ERROR:
        return Msg.getMessage("server.esr.tunnelDestruction.status.internalError");
      default:
        return alert.getMessage();
    }
  }

}
