/*
 * Checks the ONT search list renderer's text colour through three ONTs on one PON: one in both the
 * PON's state list and config list, one only in the state list with a firmware-update state, and
 * one in neither list with no state. The first two are expected to keep the list's own foreground.
 * The third is expected in red. Each row is rendered as an unselected, unfocused row at index 0.
 */
package org.cyberix.ems.web.gui.object.pon.manager.ntelist.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JList;

import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.junit.jupiter.api.Test;

class CellRendererSearchOntListTest {

  @Test
  void colourFollowsOntState() {
    GPonObj pon = new GPonObj();
    pon.setName("ltp1");
    NtpObj ok = ont("02:00:00:00:00:01", NtpStates.OK);
    NtpObj updating = ont("02:00:00:00:00:02", NtpStates.FWUPDATING);
    pon.setGlobalNteStateList(List.of(ok, updating));
    pon.setGlobalNteConfigList(List.of(ok));
    // The null state and the absence from both PON lists are what set this ONT apart from the two
    // above.
    NtpObj unknown = ont("02:00:00:00:00:03", null);

    JList<SearchOntResult> list = new JList<>();
    CellRendererSearchOntList renderer = new CellRendererSearchOntList(true);

    assertEquals(list.getForeground(), render(renderer, list, pon, ok).getForeground());
    assertEquals(list.getForeground(), render(renderer, list, pon, updating).getForeground());
    assertEquals(Color.RED, render(renderer, list, pon, unknown).getForeground());
  }

  private static Component render(CellRendererSearchOntList renderer, JList<SearchOntResult> list, GPonObj pon, NtpObj ont) {
    return renderer.getListCellRendererComponent(list, new SearchOntResult(pon, ont), 0, false, false);
  }

  private static NtpObj ont(String mac, NtpStates state) {
    NtpObj ont = new NtpObj();
    ont.setPonMac(mac);
    ont.setState(state);
    return ont;
  }
}
