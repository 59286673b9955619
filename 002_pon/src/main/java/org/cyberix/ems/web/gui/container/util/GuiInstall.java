/*
 * Static factory for action buttons. createButton turns an action name into button text, adds an
 * optional classpath icon and the listener, and can tie the button's enabled state to a table's
 * selection.
 */
package org.cyberix.ems.web.gui.container.util;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;

import org.cyberix.ems.web.gui.container.panel.button.CyberixButton2;
import org.cyberix.ems.web.gui.container.panel.table.TablePanel;

/**
 * Builds the standard GUI parts.
 */
public final class GuiInstall {
  private GuiInstall() {
  }

  /**
   * Creates a button for an action of a module's group. Its text is made from the action name,
   * and the action name is its action command.
   *
   * @param icon     icon resource path, "" for none
   * @param table    when given, the button is enabled only while rows of it are selected
   * @param listener what the button starts
   * @return the button, or null when there is no listener to start
   */
  public static CyberixButton2 createButton(String module, String group, String action, String icon,
                                            TablePanel<?, ?, ?> table, ActionListener listener) {
    if(listener == null)
      return null;
    // For example, RECONFIGURE_CHANNEL becomes "reconfigure channel" and then "Reconfigure
    // channel"; an empty action makes charAt(0) throw.
    String words = action.replace('_', ' ').toLowerCase();
    CyberixButton2 button = new CyberixButton2(Character.toUpperCase(words.charAt(0)) + words.substring(1), action);
    button.setToolTipText(module + " / " + group);
    button.setName(action);
    // The icon path is resolved relative to this class; a path that is not found leaves the button
    // without an icon instead of failing.
    URL iconUrl = icon == null || icon.isEmpty() ? null : GuiInstall.class.getResource(icon);
    if(iconUrl != null)
      button.setIcon(new ImageIcon(iconUrl));
    if(table != null) {
      // Sets the state once now, because the selection listener below fires only on later changes.
      button.setEnabled(table.getTable().getSelectedRowCount() > 0);
      table.getTable().getSelectionModel().addListSelectionListener(
          e -> button.setEnabled(table.getTable().getSelectedRowCount() > 0));
    }
    button.addActionListener(listener);
    return button;
  }
}
