/*
 * Carries one ONT service change as a command. The ONT is addressed by slot, PON port and ONT id,
 * and the change is given as an old and a new service description. The three ids start at -1, so
 * an unset address is not mistaken for index 0, and the two service descriptions start as null.
 */
package org.cyberix.ems.web.common.module.pon.common.service;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.common.template.TemplateServiceInfo;

/**
 * Changes a service of one ONT (slot, PON port, ONT id).
 */
public class OntServiceFunction extends Function {

    private static final long serialVersionUID = 1L;

    private int slotId = -1;
    private int ponPortId = -1;
    private int ontId = -1;
    /**
     * The new and old values are independent references: setting one never touches the other, and
     * either stays null if it is never set.
     */
    private TemplateServiceInfo newServiceInfo;
    private TemplateServiceInfo oldServiceInfo;

    public OntServiceFunction() {
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(final int slotId) {
        this.slotId = slotId;
    }

    public int getPonPortId() {
        return ponPortId;
    }

    public void setPonPortId(final int ponPortId) {
        this.ponPortId = ponPortId;
    }

    public int getOntId() {
        return ontId;
    }

    public void setOntId(final int ontId) {
        this.ontId = ontId;
    }

    public TemplateServiceInfo getNewServiceInfo() {
        return newServiceInfo;
    }

    public void setNewServiceInfo(final TemplateServiceInfo newServiceInfo) {
        this.newServiceInfo = newServiceInfo;
    }

    public TemplateServiceInfo getOldServiceInfo() {
        return oldServiceInfo;
    }

    public void setOldServiceInfo(final TemplateServiceInfo oldServiceInfo) {
        this.oldServiceInfo = oldServiceInfo;
    }
}
