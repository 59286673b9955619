/*
 * A check box that turns off column auto-resize on the panel's table while ticked, so the table
 * can scroll sideways, and restores AUTO_RESIZE_SUBSEQUENT_COLUMNS when unticked.
 */
package org.cyberix.ems.web.gui.container.panel.widget;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;

/**
 * Switches the panel's table between columns fitted to the width and a horizontal scroll bar.
 */
public class SwitchHorizonScrollWidget extends JCheckBox {
  private static final long serialVersionUID = 1L;

  public SwitchHorizonScrollWidget(SimpleTablePanel panel) {
    super("Horizontal scroll");
    addActionListener(e -> panel.getTablePanel().getTable().setAutoResizeMode(
        isSelected() ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS));
  }
}
