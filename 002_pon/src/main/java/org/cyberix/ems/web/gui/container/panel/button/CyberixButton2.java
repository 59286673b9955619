/*
 * A JButton whose action command is set at construction, so a shared listener can tell buttons
 * apart by it.
 */
package org.cyberix.ems.web.gui.container.panel.button;

import javax.swing.JButton;

/**
 * A tab button; its action command is the action it starts.
 */
public class CyberixButton2 extends JButton {
  private static final long serialVersionUID = 1L;

  public CyberixButton2(String text, String actionCommand) {
    super(text);
    setActionCommand(actionCommand);
  }
}
