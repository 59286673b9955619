/*
 * Base for tab panels: a JPanel with a fixed id and a reload step that each subclass supplies and
 * that may fail with CyberixException.
 */
package org.cyberix.ems.web.gui.container.panel;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * The panel of a tab; {@link #reload()} fetches its data again.
 */
public abstract class CyberixReloadPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  /**
   * Set once in the constructor; it cannot change afterwards.
   */
  private final String panelId;

  protected CyberixReloadPanel(String panelId, LayoutManager layout) {
    super(layout);
    this.panelId = panelId;
  }

  public String getPanelId() {
    return panelId;
  }

  public abstract void reload() throws CyberixException;
}
