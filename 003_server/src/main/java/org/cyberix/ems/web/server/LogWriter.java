/*
 * Holds one shared Log4j logger per server area as a static field that callers use directly, as
 * LManagerTrial does with l. Each logger comes from getFormatterLogger, so its messages take
 * printf-style format strings.
 */
package org.cyberix.ems.web.server;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogWriter {

  /**
   * The general logger, named "Kernel".
   */
  public static final Logger l = LogManager.getFormatterLogger("Kernel");
  public static final Logger db = LogManager.getFormatterLogger("DB");
  public static final Logger file = LogManager.getFormatterLogger("File");
  public static final Logger snmp = LogManager.getFormatterLogger("Snmp");
  public static final Logger alert = LogManager.getFormatterLogger("Alert");
  public static final Logger monitor = LogManager.getFormatterLogger("Monitor");
  public static final Logger http = LogManager.getFormatterLogger("Http");
  public static final Logger telnet = LogManager.getFormatterLogger("Telnet");
  public static final Logger syslog = LogManager.getFormatterLogger("Syslog");
  public static final Logger tl1 = LogManager.getFormatterLogger("TL1");
  /**
   * The log4j2 configuration matches the logger name given here, not the field name.
   */
  public static final Logger ftp = LogManager.getFormatterLogger("TFtpEmsServer");
  public static final Logger acs = LogManager.getFormatterLogger("Acs");
  public static final Logger nbi = LogManager.getFormatterLogger("NBI");
  public static final Logger pcrf = LogManager.getFormatterLogger("PCRF");
  public static final Logger sorm2 = LogManager.getFormatterLogger("SORM2");
  public static final Logger apb = LogManager.getFormatterLogger("APB");
  /**
   * These logger names are lower case, and Log4j matches names case-sensitively.
   */
  public static final Logger NETCONF = LogManager.getFormatterLogger("netconf");
  public static final Logger EVENTS = LogManager.getFormatterLogger("events");
  public static final Logger language = LogManager.getFormatterLogger("Language");
  public static final Logger TRAP_SYSLOG = LogManager.getFormatterLogger("TRAP_SYSLOG");
  public static final Logger AUTH_SYSLOG = LogManager.getFormatterLogger("AUTH_SYSLOG");

  /**
   * The private constructor leaves the class as a holder of static fields only.
   */
  private LogWriter() {
  }
}
