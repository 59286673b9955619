/*
 * Maps a discovered sysObjectID to a new UepObj whose subtype is chosen by the matched OID. The
 * match must be exact. An OID that matches none of the listed values, including a child of one of
 * them, yields null.
 */
package org.cyberix.ems.web.server.command.uep;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.uep.UepObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.snmp4j.smi.OID;

/**
 * Менеджер для данных и параметров UEP
 */
public class ServerUepManager implements ObjectManager {

  /**
   * The bare module OID is mapped to subtype "25", the same subtype as the ".90.2" variant.
   */
  private OID Oid = new OID("1.3.6.1.4.1.35265.1.7");
  private OID OidUEP23 = new OID("1.3.6.1.4.1.35265.1.7.90.1");
  private OID OidUEP25 = new OID("1.3.6.1.4.1.35265.1.7.90.2");
  private OID OidUEP33first = new OID("1.3.6.1.4.1.35265.1.34");
  private OID OidUEP33 = new OID("1.3.6.1.4.1.35265.1.34.90.1");
  private OID OidUEP41;
  private OID OidUEP41first = new OID("1.3.6.1.4.1.35265.1.57");

  public ServerUepManager() {
    OidUEP41 = new OID("1.3.6.1.4.1.35265.1.57.90.1");


  }

  /**
   * Получить объект по OID
   * @param sysOID  OID
   */
  @Override
  public SnmpObj getObjectByDiscoveryOid(OID sysOID) {
    UepObj result = null;
    if (sysOID.equals(Oid)) {
      result = new UepObj();
      result.setSubtype("25");
    } else if (sysOID.equals(OidUEP23)) {
      result = new UepObj();
      result.setSubtype("23");
    } else if (sysOID.equals(OidUEP25)) {
      result = new UepObj();
      result.setSubtype("25");
    } else if (sysOID.equals(OidUEP33)) {
      result = new UepObj();
      result.setSubtype("33");
    } else if (sysOID.equals(OidUEP33first)) {
      result = new UepObj();
      result.setSubtype("33");
    } else if (sysOID.equals(OidUEP41)) {
      result = new UepObj();
      result.setSubtype("41");
    } else if (sysOID.equals(OidUEP41first)) {
      result = new UepObj();
      result.setSubtype("41");
    }
    return result;
  }

  /**
   * Для UEP не надо
   */
  @Override
  public Collection<PropItem> getTitleProps(TreeObj treeObj, Logger logger) {
    // Always returns null, so callers receive no title properties for UEP objects.
    return null;
  }
}
