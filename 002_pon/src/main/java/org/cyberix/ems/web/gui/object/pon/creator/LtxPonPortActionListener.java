/*
 * Handles the set-PON-port-type action on a table of PON port entries. The selected row is opened
 * in an edit dialog that uses this class as its validator. The edited row and the original are
 * packed into a PonPortTypeFunction inside a Command, and the command is sent to the server with a
 * progress bar. A failed send shows a warning and reopens the editor until it succeeds or is
 * cancelled. A success reloads the table twice, one second apart.
 */
package org.cyberix.ems.web.gui.object.pon.creator;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeInfo;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeTableField;
import org.cyberix.ems.web.common.module.pon.gpon.function.PonPortTypeFunction;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.gui.Logger;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.abstraction.CyberixValidator;
import org.cyberix.ems.web.gui.container.exchange.DataExchangeManager;
import org.cyberix.ems.web.gui.container.panel.table.CyberixTableModel;
import org.cyberix.ems.web.gui.container.panel.table.ReloadTableActionListener;
import org.cyberix.ems.web.gui.container.panel.table.TableActionListener;
import org.cyberix.ems.web.gui.container.panel.table.TablePanel;

public class LtxPonPortActionListener
  extends TableActionListener<PonPortTypeTableField, PonPortTypeInfo>
  implements CyberixValidator<PonPortTypeInfo> {
  protected LtxPonPortActionListener(String tabName,
                                     TablePanel<PonPortTypeTableField, PonPortTypeInfo, CyberixTableModel<PonPortTypeInfo, PonPortTypeTableField>> tablePanel,
                                     ReloadTableActionListener<PonPortTypeTableField, PonPortTypeInfo> reloadTable) {
    super(tabName, tablePanel, reloadTable);
  }

  @Override
  public void handleAction(ActionEvent evt) throws CyberixException {
    String cmd = evt.getActionCommand();

    // Any other action command is ignored without error.
    if(PonAction.SET_PON_PORT_TYPE.toString().equals(cmd))
      updatePonPortType(cmd);
  }

  private void updatePonPortType(String cmd) throws CyberixException {
    // With nothing selected the action stops here with error code 301 and the "entry not selected"
    // label, before any dialog opens.
    if(getTablePanel().getSelectedItems().isEmpty())
      throw new CyberixException(301,
                               CommonLanguageLabel.ENTRY_NOT_SELECTED.getName());

    PonPortTypeInfo oldItem = getTablePanel()
                                               .getSelectedItem();
    PonPortTypeInfo item;

    // Loops until a set succeeds or the user cancels. Example: the user edits A into B and the
    // send fails; the warning shows, and the editor reopens on B with B sent as the old value next
    // time. A cancelled edit returns without reloading.
    while(true) {
      Logger.getInstance().debug("updatePonPortType: EDIT oldItem = ", oldItem);
      item = processEditItem(oldItem, this);
      Logger.getInstance().debug("updatePonPortType: EDIT processEditItem = ",
                                 item);

      if(item == null) //cancel button press
        return; //do nothing

      try {
        processSetCommand(cmd, oldItem, item);
      } catch (CyberixException e) {
        JOptionPane.showMessageDialog(null,
                                      e.getMessage(),
                                      CommonLanguageLabel.MESSAGE_TITLE.getName(),
                                      JOptionPane.WARNING_MESSAGE);

        // The rejected edit becomes the starting point, so the user's input is kept for the retry.
        oldItem = item;
        continue;
      }
      break;
    }
    reloadPanel();
  }

  private void processSetCommand(String cmd, PonPortTypeInfo oldItem, PonPortTypeInfo item) throws
    CyberixException {
    //create full cyberix object
    TreeObj currentObj = Par.GM.getCurrentObj();

    // The function carries both the old and new item, and is tagged as a device-mode SNMP set for
    // logging.
    PonPortTypeFunction ponPortTypeFun = new PonPortTypeFunction(CommonTreeObjTools.createCyberixObj(currentObj),
        LogsMode.DEVICE,
        LogsFunction.SNMP_SET,
        oldItem,
        item);
    ponPortTypeFun.setMethodName(cmd);
    ponPortTypeFun.setTabName("PON Port");

    // The command is addressed to the object selected in the global tree and carries the current
    // user and session id.
    Command command = new Command(cmd, currentObj.getFullObjType(), Par.USER, Par.SESSION_ID);
    command.setFunction(ponPortTypeFun);
    command.setNeedLogs(true);
    // Asks the server to lock the object while the set runs, and to write logs for it.
    command.setNeedLockObjOnServer(true);
    // The command id is stored on the listener before sending, so it is known while the progress
    // bar runs.
    setCommandId(command.getCommandId());

    DataExchangeManager.getInstance().sendWithProgressBar(command);
  }

  private void reloadPanel() throws CyberixException {
    // Reloads once at once, waits one second, then reloads again, so a value the device applies
    // shortly after the set still shows up.
    getReloadListener().handleReload();

    try { //await an update
      Thread.sleep(1000);
    } catch (InterruptedException e) {
      // An interrupted wait is only logged; the second reload still runs.
      Logger.getInstance().info("reloadPanel: sleep error = ", e);
    }

    getReloadListener().handleReload();
  }

  @Override
  public void validate(PonPortTypeInfo tableItem) throws CyberixException {
    // Accepts every item, null included; a null item is only logged.
    Logger.getInstance().debug("LtxPonPortActionListener.validate: start");

    if(tableItem == null)
      Logger.getInstance().debug("LtxPonPortActionListener.validate: " +
                                 "incoming tableItem == null");
  }
}
