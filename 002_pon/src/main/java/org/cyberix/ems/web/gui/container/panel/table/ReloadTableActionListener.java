/*
 * Combines a reload step that may fail with ActionListener, so one object can be called directly
 * or attached to a button.
 */
package org.cyberix.ems.web.gui.container.panel.table;

import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Reloads the rows of a table; as an ActionListener it reloads on a button press.
 *
 * @param <F> column field
 * @param <I> row item
 */
public interface ReloadTableActionListener<F, I> extends ActionListener {
  void handleReload() throws CyberixException;
}
