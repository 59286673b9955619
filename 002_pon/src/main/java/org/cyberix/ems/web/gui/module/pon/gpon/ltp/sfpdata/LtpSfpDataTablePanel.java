/*
 * A TablePanel fixed to SFP channel rows, with its columns taken from SfpDataField.getFields(). It
 * keeps the device type string it was built with for callers to read back; the panel id goes to
 * TablePanel.
 */
package org.cyberix.ems.web.gui.module.pon.gpon.ltp.sfpdata;

import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataField;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.gui.container.panel.table.CyberixTableModel;
import org.cyberix.ems.web.gui.container.panel.table.TablePanel;

/**
 * The SFP channel table of a PON device: one row per channel, the columns of SfpDataField.
 */
public class LtpSfpDataTablePanel
  extends TablePanel<SfpDataField, SfpDataInfo, CyberixTableModel<SfpDataInfo, SfpDataField>> {
  private static final long serialVersionUID = 1L;

  private final String deviceType;

  public LtpSfpDataTablePanel(String deviceType, String panelId) {
    super(panelId, new CyberixTableModel<>(SfpDataField.getFields()));
    this.deviceType = deviceType;
  }

  public String getDeviceType() {
    return deviceType;
  }
}
