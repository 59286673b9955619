/*
 * Static handlers that each write a fixed message into a trap alert and ignore a null alert. The
 * two failure handlers, copyFailed and configurationReloadFailed, also cast the alert to SnmpAlert
 * and set its alarm flag to 1. Any other alert type passed to them throws ClassCastException.
 */
package org.cyberix.ems.web.server.snmp.mes;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;

public class BroadcomMesTrapHandler {
  public static void writeMemory(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Write memory is performed");
  }

  public static void generalTest(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Test trap");
  }

  public static void copyFinished(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Copy finished");
  }

  public static void copyFailed(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Copy failed");
    // A trap reaches the handler as an SnmpAlert (PDUAlertHandler); a SimpleSystemAlert is one too.
    SnmpAlert systemAlert = (SnmpAlert) alert;
    systemAlert.setAlarmFlag(1);
  }

  public static void configurationReloaded(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Configuration reloaded");
  }

  public static void configurationReloadFailed(AlertCyberix alert) {
    if (alert == null) {
      return;
    }
    alert.setMessage("Configuration reload failed");
    // The flag is set after the message, so the message is already written if this cast throws.
    SnmpAlert systemAlert = (SnmpAlert) alert;
    systemAlert.setAlarmFlag(1);
  }

}
