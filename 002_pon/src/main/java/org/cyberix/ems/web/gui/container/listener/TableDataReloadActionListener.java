/*
 * Reloads a table panel from the server. handleReload builds an SNMP_GET_OBJ command carrying a
 * Function with the reload method and tab name, sends it, flattens the response parameters into
 * rows and hands them to the panel. The panel is set after construction through
 * setFieldsFilterObject; until then results are fetched but dropped. actionPerformed lets a button
 * start the same reload and shows any error in a dialog.
 */
package org.cyberix.ems.web.gui.container.listener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.gui.Logger;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.container.exchange.DataExchangeManager;
import org.cyberix.ems.web.gui.container.panel.table.ReloadTableActionListener;
import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;

/**
 * Reloads a table: sends SNMP_GET_OBJ with the reload method (e.g. GET_SFP_DATA_TABLE) for the
 * current object and shows the rows of the response in the panel set by {@link #setFieldsFilterObject}.
 *
 * @param <F> column field
 * @param <I> row item
 */
public class TableDataReloadActionListener<F, I> implements ReloadTableActionListener<F, I> {
  private final String panelId;
  private final String action;
  private final Function function;
  private final FullNameObj objType;
  private final Object param;
  private final Tab tab;
  private SimpleTablePanel panel;
  private boolean useAvailable;

  /**
   * @param function function sent with the command; null sends one for the current object
   * @param param    parameter added to the command, or null
   */
  public TableDataReloadActionListener(String panelId, String action, Function function, FullNameObj objType,
                                       Object param, Tab tab) {
    this.panelId = panelId;
    this.action = action;
    this.function = function;
    this.objType = objType;
    this.param = param;
    this.tab = tab;
  }

  /** The panel whose table gets the rows. */
  public void setFieldsFilterObject(SimpleTablePanel panel) {
    this.panel = panel;
  }

  /**
   * When set, a failed reload empties the table and marks the data as not available instead of
   * reporting an error.
   */
  public void setUseAvailable(boolean useAvailable) {
    this.useAvailable = useAvailable;
  }

  @Override
  public void handleReload() throws CyberixException {
    Function f = function;
    // With no Function given, a fresh SnmpFunction is made on each reload for the tree object
    // selected at that moment. When nothing is selected, its object id is left unset.
    if(f == null) {
      TreeObj current = Par.GM.getCurrentObj();
      f = new SnmpFunction();
      if(current != null)
        f.setObjId(current.getId());
    }
    // A Function given to the constructor is the same object on every reload, so these setters
    // change it for the caller too.
    f.setMethodName(action);
    // Without a Tab, the panel id is sent as the tab name.
    f.setTabName(tab == null ? panelId : tab.getId());
    Command command = new Command(SnmpAction.SNMP_GET_OBJ.toString(), objType, Par.USER, Par.SESSION_ID);
    command.setFunction(f);
    if(param != null)
      command.addParam(param);
    List<Object> rows;
    try {
      rows = rows(DataExchangeManager.getInstance().send(command));
    } catch(CyberixException e) {
      // The error is rethrown unless useAvailable is set and a panel exists to show it. In that
      // case the table is emptied, the message is shown in place of the rows, and no error is
      // raised.
      if(!useAvailable || panel == null)
        throw e;
      Logger.getInstance().info("reload ", panelId, ": not available: ", e.getMessage());
      panel.setNotAvailable(e.getMessage());
      return;
    }
    // Without a panel, the fetched rows are discarded.
    if(panel != null)
      panel.setRows(rows);
  }

  /** The rows of a response: its collection parameters, or else its parameters. */
  private static List<Object> rows(Response response) {
    // A Collection parameter adds each of its elements as a row, and any other non-null parameter
    // adds one row. Params [a list of 3, "x", null] give 4 rows.
    List<Object> rows = new ArrayList<>();
    for(Object p : response.getParams()) {
      if(p instanceof Collection)
        rows.addAll((Collection<?>)p);
      else if(p != null)
        rows.add(p);
    }
    return rows;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      handleReload();
    } catch(CyberixException ex) {
      Logger.getInstance().error(ex, "reload ", panelId);
      JOptionPane.showMessageDialog(panel, ex.getMessage(), panelId, JOptionPane.ERROR_MESSAGE);
    }
  }
}
