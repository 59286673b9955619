/*
 * Builds the reloadable table panel that shows SFP data for a device tab and wires its toolbar. A
 * TableDataReloadActionListener fetches the rows, with a command chosen by the device type. An
 * LtpSfpDataTablePanel displays them, and a SimpleTablePanel holds both. The reload button drives
 * the reload listener directly. The channel buttons share one LtpSfpDataButtonActionListener that
 * sees the same table and reload listener, so channel actions work on the selected row and can
 * refresh the table.
 */
package org.cyberix.ems.web.gui.object.pon.creator;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataField;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.gui.abstraction.TabPanelCreator;
import org.cyberix.ems.web.gui.container.listener.TableDataReloadActionListener;
import org.cyberix.ems.web.gui.container.panel.CyberixReloadPanel;
import org.cyberix.ems.web.gui.container.panel.button.CyberixButton2;
import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;
import org.cyberix.ems.web.gui.container.panel.widget.SwitchHorizonScrollWidget;
import org.cyberix.ems.web.gui.container.util.GuiInstall;
import org.cyberix.ems.web.gui.module.pon.gpon.ltp.sfpdata.LtpSfpDataButtonActionListener;
import org.cyberix.ems.web.gui.module.pon.gpon.ltp.sfpdata.LtpSfpDataTablePanel;

public class LTP8XSFPPanelCreator implements TabPanelCreator {
  /**
   * Every call builds a fresh set of components keyed by the tab id, so each tab gets its own
   * panel and listeners.
   */
  @Override
  public CyberixReloadPanel create(Tab tab, FullNameObj fullObjType)
    throws CyberixException {
    //create panel
    final String panelId = tab.getId();

    //create assemblies
    TableDataReloadActionListener<SfpDataField, SfpDataInfo> reloadTable = new TableDataReloadActionListener<SfpDataField, SfpDataInfo>(
        panelId,
        getReloadCmdDependingOnDeviceType(fullObjType),
        null,
        fullObjType,
        null,
        tab);
    // Turns on the listener's use-available mode before the panel is built around it.
    reloadTable.setUseAvailable(true);
    LtpSfpDataTablePanel ethCountersTableData = new LtpSfpDataTablePanel(fullObjType.getFullName(), panelId);
    final int widgetRowsCount = 1;
    // The reload listener must exist before SimpleTablePanel, because the constructor takes it;
    // widgetRowsCount of 1 reserves the single widget row filled at the end.
    SimpleTablePanel result = new SimpleTablePanel(panelId, reloadTable, ethCountersTableData, widgetRowsCount);
    // Links back to the finished panel, since the panel could not be passed when the listener was
    // created.
    reloadTable.setFieldsFilterObject(result);

    //create button action listener
    LtpSfpDataButtonActionListener actionListener = new LtpSfpDataButtonActionListener(panelId,
        ethCountersTableData,
        reloadTable);

    CyberixButton2 button;
    //create buttons
    //reload button
    button = GuiInstall.createButton("system",
        "UTILITIES_GROUP",
        "UTILITIES_UPDATE_DATA",
        "",
        null,
        reloadTable);
    // A null button is skipped without error, and later buttons keep their own indexes; indexes 0
    // to 5 are passed in toolbar order.
    if(button != null)
      result.addComponentToLast(button, 0);
    //reconfigure selected channel
    button = GuiInstall.createButton("ponCommon",
        "CHANNELS_SETTING_GROUP",
        "RECONFIGURE_CHANNEL",
        "",
        ethCountersTableData,
        actionListener);
    if(button != null)
      result.addComponentToLast(button, 1);
    //enable selected channel
    button = GuiInstall.createButton("ponCommon",
        "CHANNELS_SETTING_GROUP",
        "ENABLE_CHANNEL",
        "",
        ethCountersTableData,
        actionListener);
    if(button != null)
      result.addComponentToLast(button, 2);
    //disable selected channel
    button = GuiInstall.createButton("ponCommon",
        "CHANNELS_SETTING_GROUP",
        "DISABLE_CHANNEL",
        "",
        ethCountersTableData,
        actionListener);
    if(button != null)
      result.addComponentToLast(button, 3);
    //get Ethernet counters of selected channel
    button = GuiInstall.createButton("ponCommon",
        "CHANNELS_SETTING_GROUP",
        "GET_CHANNEL_ETH_COUNTERS",
        "",
        ethCountersTableData,
        actionListener);
    if(button != null)
      result.addComponentToLast(button, 4);
    //get utilization of all channel
    if(fullObjType.getType().equals("PLC8"))
    {
      // Only a device whose type is exactly "PLC8" gets the utilization button at index 5; other
      // types stop at index 4.
      button = GuiInstall.createButton("ponCommon",
          "CHANNELS_SETTING_GROUP",
          "GET_CHANNEL_UTILIZATION_COUNTERS",
          "",
          ethCountersTableData,
          actionListener);
      if(button != null)
        result.addComponentToLast(button, 5);
    }

    //add export button
    result.setExportButton(tab, fullObjType, false);

    //add widget
    result.addWidget(new SwitchHorizonScrollWidget(result), 0);

    return result;
  }

  private String getReloadCmdDependingOnDeviceType(FullNameObj fullObjType)
  {
    // The constant comes first in equals, so a null type falls through to the default
    // GET_SFP_DATA_TABLE command, while "LTX" gets GET_SFP_DATA_TABLE_LTX.
    return "LTX".equals(fullObjType.getType()) ?
           PonAction.GET_SFP_DATA_TABLE_LTX.toString() :
           PonAction.GET_SFP_DATA_TABLE.toString();
  }
}
