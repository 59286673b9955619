/*
 * Wraps a JTable over a caller-supplied model in a scroll pane. Callers fill the rows through
 * setItems and read the user's selection back as model items. Because the table sorts its rows,
 * every selected view row is converted to a model index before its item is fetched.
 */
package org.cyberix.ems.web.gui.container.panel.table;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.cyberix.ems.web.common.IWidthField;

/**
 * A scrollable table of items.
 *
 * @param <F> column field
 * @param <I> row item
 * @param <M> model
 */
public class TablePanel<F extends IWidthField, I, M extends CyberixTableModel<I, F>> extends JPanel {
  private static final long serialVersionUID = 1L;

  private final String panelId;
  private final M model;
  private final JTable table;

  public TablePanel(String panelId, M model) {
    super(new BorderLayout());
    this.panelId = panelId;
    this.model = model;
    table = new JTable(model);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Sorting reorders only the view, so after a header click view row 0 may be any model row;
    // getSelectedItems depends on convertRowIndexToModel to return the right items.
    table.setAutoCreateRowSorter(true);
    add(new JScrollPane(table), BorderLayout.CENTER);
  }

  public String getPanelId() {
    return panelId;
  }

  public M getModel() {
    return model;
  }

  public JTable getTable() {
    return table;
  }

  public void setItems(List<? extends I> items) {
    model.setItems(items);
  }

  /** Selected items in view order; empty when nothing is selected. */
  public List<I> getSelectedItems() {
    List<I> result = new ArrayList<>();
    // Items come back in view order, so after a sort the first item is the top selected row on
    // screen.
    for(int row : table.getSelectedRows())
      result.add(model.getItem(table.convertRowIndexToModel(row)));
    return result;
  }

  /** The first selected item, or null. */
  public I getSelectedItem() {
    List<I> selected = getSelectedItems();
    return selected.isEmpty() ? null : selected.get(0);
  }
}
