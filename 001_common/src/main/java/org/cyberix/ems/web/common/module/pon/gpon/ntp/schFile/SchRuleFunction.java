/*
 * Pairs a ProcessType with the SchFwNtpInfo rule it acts on. Both start null and are set through
 * setters.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile;

import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.command.Function;

/**
 * Sets or deletes a firmware update schedule rule of a device.
 */
public class SchRuleFunction extends Function {

    private static final long serialVersionUID = 1L;

    private ProcessType processType;
    /**
     * Held by reference, so changes to the rule object after setSchRule show here.
     */
    private SchFwNtpInfo schRule;

    public SchRuleFunction() {
    }

    public ProcessType getProcessType() {
        return processType;
    }

    public void setProcessType(final ProcessType processType) {
        this.processType = processType;
    }

    public SchFwNtpInfo getSchRule() {
        return schRule;
    }

    public void setSchRule(final SchFwNtpInfo schRule) {
        this.schRule = schRule;
    }
}
