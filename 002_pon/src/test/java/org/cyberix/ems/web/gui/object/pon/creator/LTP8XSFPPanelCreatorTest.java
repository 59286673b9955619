/*
 * Checks which buttons LTP8XSFPPanelCreator puts in the bar for a PLC8 and an LTP-8X, and that the
 * LTP-8X panel holds the horizontal scroll switch. slots reads the action command of the first
 * child of each bar cell, so it expects every cell to be a container with the button first. find
 * searches the component tree depth-first.
 */
package org.cyberix.ems.web.gui.object.pon.creator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;
import org.cyberix.ems.web.gui.container.panel.widget.SwitchHorizonScrollWidget;
import org.junit.jupiter.api.Test;

class LTP8XSFPPanelCreatorTest {
  static {
    System.setProperty("java.awt.headless", "true");
  }

  @Test
  void buttonsTakeTheirSlots() throws Exception {
    SimpleTablePanel plc = (SimpleTablePanel)new LTP8XSFPPanelCreator().create(new Tab("sfp", "SFP data"), new FullNameObj("PLC8"));
    // PLC8 gets GET_CHANNEL_UTILIZATION_COUNTERS before EXPORT; the LTP-8X list below lacks it.
    assertEquals(List.of("UTILITIES_UPDATE_DATA", "RECONFIGURE_CHANNEL", "ENABLE_CHANNEL", "DISABLE_CHANNEL",
        "GET_CHANNEL_ETH_COUNTERS", "GET_CHANNEL_UTILIZATION_COUNTERS", "EXPORT"), slots(plc));

    SimpleTablePanel ltp = (SimpleTablePanel)new LTP8XSFPPanelCreator().create(new Tab("sfp", "SFP data"), new FullNameObj("LTP-8X"));
    assertEquals(List.of("UTILITIES_UPDATE_DATA", "RECONFIGURE_CHANNEL", "ENABLE_CHANNEL", "DISABLE_CHANNEL",
        "GET_CHANNEL_ETH_COUNTERS", "EXPORT"), slots(ltp));
    assertTrue(find(ltp, SwitchHorizonScrollWidget.class));
  }

  /** Action command of the button in each slot of the bar. */
  private static List<String> slots(SimpleTablePanel panel) {
    List<String> result = new ArrayList<>();
    for(Component cell : panel.getButtonBar().getComponents())
      result.add(((AbstractButton)((Container)cell).getComponent(0)).getActionCommand());
    return result;
  }

  private static boolean find(Container c, Class<?> type) {
    for(Component child : c.getComponents())
      if(type.isInstance(child) || (child instanceof Container && find((Container)child, type)))
        return true;
    return false;
  }
}
