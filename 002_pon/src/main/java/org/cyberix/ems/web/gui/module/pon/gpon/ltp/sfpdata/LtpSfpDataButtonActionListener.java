/*
 * Handles the channel buttons of the SFP data tab. Each press sends one server command per
 * selected channel, one after another, and then shows any text answers in a dialog or reloads the
 * table. handle maps the button's action command to a PON action and value, and command wraps them
 * in a PonChannelFunction for the current tree object. actionPerformed turns a CyberixException
 * from either step into a logged warning dialog.
 */
package org.cyberix.ems.web.gui.module.pon.gpon.ltp.sfpdata;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.gui.Logger;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.container.exchange.DataExchangeManager;
import org.cyberix.ems.web.gui.container.listener.TableDataReloadActionListener;

/**
 * Channel buttons of the SFP data tab: each acts on the selected channels. Sets reload the table;
 * counters are shown in a dialog.
 */
public class LtpSfpDataButtonActionListener implements ActionListener {
  private final String panelId;
  private final LtpSfpDataTablePanel table;
  private final TableDataReloadActionListener<?, ?> reload;

  public LtpSfpDataButtonActionListener(String panelId, LtpSfpDataTablePanel table,
                                        TableDataReloadActionListener<?, ?> reload) {
    this.panelId = panelId;
    this.table = table;
    this.reload = reload;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    try {
      handle(evt.getActionCommand());
    } catch(CyberixException e) {
      Logger.getInstance().error(e, panelId, ": ", evt.getActionCommand());
      JOptionPane.showMessageDialog(table, e.getMessage(), CommonLanguageLabel.MESSAGE_TITLE.getName(),
          JOptionPane.WARNING_MESSAGE);
    }
  }

  private void handle(String cmd) throws CyberixException {
    List<SfpDataInfo> channels = table.getSelectedItems();
    // An empty selection fails with code 301 before anything is sent.
    if(channels.isEmpty())
      throw new CyberixException(301, CommonLanguageLabel.ENTRY_NOT_SELECTED.getName());

    String action;
    Object value = null;
    switch(cmd) {
      case "RECONFIGURE_CHANNEL":
        action = PonAction.RECONFIGURE_PON_CHANNEL.toString();
        break;
      case "ENABLE_CHANNEL":
      case "DISABLE_CHANNEL":
        action = PonAction.SET_ENABLED_PON_CHANNEL.toString();
        // The two buttons share one server action and differ only in the value: ENABLE_CHANNEL
        // sends on, DISABLE_CHANNEL sends off.
        value = "ENABLE_CHANNEL".equals(cmd) ? OnOffEnum.on : OnOffEnum.off;
        break;
      default:
        // Other commands, such as GET_CHANNEL_ETH_COUNTERS, go to the server under their own name
        // with no value.
        action = cmd;
    }

    StringBuilder counters = new StringBuilder();
    for(SfpDataInfo channel : channels) {
      // Channels are sent one by one. A failure on the third of five stops the loop, leaves the
      // first two applied and skips both the dialog and the reload.
      Response response = DataExchangeManager.getInstance().sendWithProgressBar(command(action, channel, value));
      // Only a String first parameter counts as a counter text; any other answer adds nothing.
      if(response.get(0) instanceof String)
        counters.append(response.<String>get(0)).append('\n');
    }
    // One text answer among several channels is enough to show the dialog instead of reloading.
    if(counters.length() > 0) {
      JTextArea text = new JTextArea(counters.toString(), 20, 60);
      text.setEditable(false);
      JOptionPane.showMessageDialog(table, new JScrollPane(text), cmd, JOptionPane.INFORMATION_MESSAGE);
    }
    else
      reload.handleReload();
  }

  private Command command(String action, SfpDataInfo channel, Object value) throws CyberixException {
    TreeObj current = Par.GM.getCurrentObj();
    PonChannelFunction function = new PonChannelFunction();
    // Without a current object the function gets no object id or tree object, and the command's
    // object type is null.
    if(current != null) {
      function.setObjId(current.getId());
      function.setTreeObj(CommonTreeObjTools.createCyberixObj(current));
    }
    function.setSlotNumber(channel.getSLOT());
    function.setChannelIndex(channel.getID());
    function.setMethodName(action);
    function.setTabName(panelId);
    function.setObject(value);
    Command command = new Command(action, current == null ? null : current.getFullObjType(), Par.USER, Par.SESSION_ID);
    command.setFunction(function);
    command.setNeedLogs(true);
    return command;
  }
}
