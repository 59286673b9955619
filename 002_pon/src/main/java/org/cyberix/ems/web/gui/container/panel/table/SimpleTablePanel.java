/*
 * Lays out a table panel between rows of widgets above it and a button bar with a status line
 * below it, all in a BorderLayout. reload hands off to the listener given at construction;
 * TableDataReloadActionListener, for one, calls back setRows or setNotAvailable. setRows fills the
 * table, enables it and shows the row count. setNotAvailable empties and disables the table and
 * shows the reason. Buttons sit in numbered slots of the bar, and an export button writes the
 * table as semicolon-separated text.
 */
package org.cyberix.ems.web.gui.container.panel.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.gui.container.panel.CyberixReloadPanel;

/**
 * A table with widget rows above it and a bar of button slots below it. The table's rows come from
 * its reload listener.
 */
public class SimpleTablePanel extends CyberixReloadPanel {
  private static final long serialVersionUID = 1L;

  private final ReloadTableActionListener<?, ?> reloadListener;
  private final TablePanel<?, ?, ?> tablePanel;
  private final JPanel widgetRows;
  private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final JLabel status = new JLabel();

  public SimpleTablePanel(String panelId, ReloadTableActionListener<?, ?> reloadListener, TablePanel<?, ?, ?> tablePanel,
                          int widgetRowsCount) {
    super(panelId, new BorderLayout());
    this.reloadListener = reloadListener;
    this.tablePanel = tablePanel;
    // The number of widget rows is fixed here: one left-flowing panel per row. So the row passed
    // to addWidget must be below widgetRowsCount.
    widgetRows = new JPanel(new GridLayout(widgetRowsCount, 1));
    for(int i = 0; i < widgetRowsCount; i++)
      widgetRows.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
    add(widgetRows, BorderLayout.NORTH);
    add(tablePanel, BorderLayout.CENTER);
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttonBar, BorderLayout.CENTER);
    south.add(status, BorderLayout.SOUTH);
    add(south, BorderLayout.SOUTH);
  }

  public TablePanel<?, ?, ?> getTablePanel() {
    return tablePanel;
  }

  /** The bar of button slots: slot n is its n-th child. */
  public JPanel getButtonBar() {
    return buttonBar;
  }

  /**
   * Puts the component into the given slot of the button bar; slots before it that hold nothing
   * stay as empty places.
   */
  public void addComponentToLast(Component component, int slot) {
    // Pads the bar with empty cells up to the slot. addComponentToLast(b, 2) on an empty bar makes
    // cells 0 and 1 empty and puts b in cell 2. A component already in that slot is replaced.
    while(buttonBar.getComponentCount() <= slot)
      buttonBar.add(new JPanel(new BorderLayout()));
    JPanel cell = (JPanel)buttonBar.getComponent(slot);
    cell.removeAll();
    cell.add(component, BorderLayout.CENTER);
    buttonBar.revalidate();
  }

  /** Adds the widget to the given widget row. */
  public void addWidget(Component widget, int row) {
    ((JPanel)widgetRows.getComponent(row)).add(widget);
    widgetRows.revalidate();
  }

  /**
   * Adds the export button in the slot after the last one: it saves the table as CSV.
   *
   * @param selectedOnly export only the selected rows
   */
  public void setExportButton(Tab tab, FullNameObj fullObjType, boolean selectedOnly) {
    JButton export = new JButton("Export");
    export.setActionCommand("EXPORT");
    export.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      // The suggested name is the object's full name, an underscore, the tab id and ".csv".
      chooser.setSelectedFile(new File(fullObjType.getFullName() + "_" + tab.getId() + ".csv"));
      if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
        return;
      try {
        exportCsv(chooser.getSelectedFile(), selectedOnly);
      } catch(IOException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
      }
    });
    // Passing the current child count puts the button in a new slot after all existing ones.
    addComponentToLast(export, buttonBar.getComponentCount());
  }

  /** Writes the shown columns and rows to the file, separated by ';'. */
  public void exportCsv(File file, boolean selectedOnly) throws IOException {
    JTable table = tablePanel.getTable();
    // Writes UTF-8, and the try block closes the file even when writing fails partway.
    try(PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
      StringBuilder line = new StringBuilder();
      for(int c = 0; c < table.getColumnCount(); c++)
        line.append(c > 0 ? ";" : "").append(table.getColumnName(c));
      out.println(line);
      // Rows and column names are read through the JTable view, so its column order and any
      // sorting or filtering it applies decide what is written.
      for(int r = 0; r < table.getRowCount(); r++) {
        if(selectedOnly && !table.isRowSelected(r))
          continue;
        line.setLength(0);
        for(int c = 0; c < table.getColumnCount(); c++)
          line.append(c > 0 ? ";" : "").append(table.getValueAt(r, c));
        out.println(line);
      }
    }
  }

  /** Shows the reloaded rows. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void setRows(List<?> rows) {
    ((TablePanel)tablePanel).setItems(rows);
    // Re-enables the table, undoing an earlier setNotAvailable.
    tablePanel.getTable().setEnabled(true);
    // Shows the count, for example "12 rows" after twelve rows load.
    status.setText(rows.size() + " rows");
  }

  /** Marks the data as not available: the table is emptied and the reason shown. */
  public void setNotAvailable(String reason) {
    // Clears through setRows first and only then disables the table and replaces the count with
    // the reason. The order matters because setRows enables the table and sets the status itself.
    setRows(java.util.Collections.emptyList());
    tablePanel.getTable().setEnabled(false);
    status.setText(reason);
  }

  @Override
  public void reload() throws CyberixException {
    // Any CyberixException from the listener passes on to the caller.
    reloadListener.handleReload();
  }
}
