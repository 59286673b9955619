/*
 * Swing table model over a list of row items and a list of column fields. Columns are named by the
 * field's getName. A cell comes from the item's getValue for that field when the item is a
 * TableCsvFormatter; otherwise the whole item fills every cell of its row.
 */
package org.cyberix.ems.web.gui.container.panel.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;

/**
 * Rows of items, one column per field; a cell is the item's value of the column's field.
 *
 * @param <I> row item
 * @param <F> column field
 */
public class CyberixTableModel<I, F extends IWidthField> extends AbstractTableModel {
  private static final long serialVersionUID = 1L;

  private final List<F> fields;
  private final List<I> items = new ArrayList<>();

  public CyberixTableModel(List<F> fields) {
    // The fields are copied, so later changes to the caller's list do not change the columns.
    this.fields = new ArrayList<>(fields);
  }

  public List<F> getFields() {
    return fields;
  }

  public List<I> getItems() {
    return items;
  }

  public I getItem(int row) {
    return items.get(row);
  }

  /**
   * Replaces all rows and notifies the table; null just clears it. The same list object is reused,
   * so a caller holding getItems sees the new rows.
   */
  public void setItems(List<? extends I> newItems) {
    items.clear();
    if(newItems != null)
      items.addAll(newItems);
    fireTableDataChanged();
  }

  @Override
  public int getRowCount() {
    return items.size();
  }

  @Override
  public int getColumnCount() {
    return fields.size();
  }

  @Override
  public String getColumnName(int column) {
    return fields.get(column).getName();
  }

  @Override
  public Object getValueAt(int row, int column) {
    I item = items.get(row);
    return item instanceof TableCsvFormatter ? ((TableCsvFormatter)item).getValue(fields.get(column)) : item;
  }
}
