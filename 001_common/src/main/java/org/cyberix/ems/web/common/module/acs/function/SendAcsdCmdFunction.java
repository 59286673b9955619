/*
 * Request object carrying one AcsdCommand and the CpeEditorType recorded as its issuer. toString
 * also prints the CPE item and the ACS host and port, taken from the inherited accessors.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.obj.AcsdCommand;

/**
 * Function that sends a command of the ACS daemon to one CPE.
 */
public class SendAcsdCmdFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private AcsdCommand cmd;
    /**
     * Defaults to gui, so a caller that never sets the editor type issues the command as gui.
     */
    private CpeEditorType cpeEditorType = CpeEditorType.gui;

    public AcsdCommand getCmd() {
        return cmd;
    }

    public void setCmd(AcsdCommand cmd) {
        this.cmd = cmd;
    }

    public CpeEditorType getCpeEditorType() {
        return cpeEditorType;
    }

    public void setCpeEditorType(CpeEditorType cpeEditorType) {
        this.cpeEditorType = cpeEditorType;
    }

    @Override
    public String toString() {
        // cpeEditorType is not part of this text, so two requests that differ only in issuer print
        // the same.
        return "SendAcsdCmdFunction [cmd=" + cmd + ", cpe=" + getCpeItem() + ", host=" + getAcsHost() + ":" + getAcsPort() + "]";
    }
}
