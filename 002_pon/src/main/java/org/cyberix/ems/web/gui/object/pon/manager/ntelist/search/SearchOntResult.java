/*
 * Pairs an ONT with the PON device it was found on. It keeps both references as given and labels
 * the hit with the device's full name, a space and the ONT's PON MAC.
 */
package org.cyberix.ems.web.gui.object.pon.manager.ntelist.search;

import java.io.Serializable;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;

/**
 * One hit of the ONT search: the ONT and the PON device it was found on.
 */
public class SearchOntResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private final PonDeviceObj pon;
  private final OntCommonObj ont;

  public SearchOntResult(PonDeviceObj pon, OntCommonObj ont) {
    this.pon = pon;
    this.ont = ont;
  }

  public PonDeviceObj getPon() {
    return pon;
  }

  public OntCommonObj getOnt() {
    return ont;
  }

  @Override
  public String toString() {
    // Both references must be non-null here, or the label throws a NullPointerException.
    return pon.getFullName() + " " + ont.getPonMac();
  }
}
