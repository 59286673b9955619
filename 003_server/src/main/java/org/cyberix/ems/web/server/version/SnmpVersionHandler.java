/*
 * Abstract base that holds one SNMP handler of type S, set once at construction.
 */
package org.cyberix.ems.web.server.version;

public abstract class SnmpVersionHandler<S> {

  private S snmpHandler;

  protected SnmpVersionHandler(S snmpHandler) {
    this.snmpHandler = snmpHandler;
  }

  public S getSnmpHandler() {
    return snmpHandler;
  }

}
