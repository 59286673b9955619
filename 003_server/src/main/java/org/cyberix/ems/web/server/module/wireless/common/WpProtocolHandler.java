/*
 * Wireless protocol operations on top of ProtocolHandler: reading general device properties,
 * moving configurations and firmware with a TFTP config or over HTTP, fetching client statistics,
 * and rebooting. Every operation reports failure through CyberixException.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public interface WpProtocolHandler extends ProtocolHandler {

  Map<String, PropItem> getGeneral(SnmpObj object) throws CyberixException;

  void setUploadConfig(
      SnmpObj object,
      Map<String, PropItem> container,
      TFtpServerConfig tftpConfig) throws CyberixException;

  /**
   * Unlike the upload, this works from SnmpParams rather than an SnmpObj.
   */
  void setDownloadConfig(
      SnmpParams snmpParams,
      Map<String, PropItem> container,
      TFtpServerConfig tftpConfig) throws CyberixException;

  void setUpdateFW(
      SnmpObj object,
      SnmpParams snmpParams,
      Map<String, PropItem> container,
      TFtpServerConfig tftpConfig) throws CyberixException;

  /**
   * Takes no TFTP config, unlike setUpdateFW.
   */
  void setUpdateMainFwViaHttp(
      SnmpObj object,
      SnmpParams snmpParams,
      Map<String, PropItem> map) throws CyberixException;

  String getWIFIClientsShortStats(SnmpObj device, Logger log) throws CyberixException;

  /**
   * Restarts the device.
   */
  void reboot(SnmpObj object) throws CyberixException;
}
