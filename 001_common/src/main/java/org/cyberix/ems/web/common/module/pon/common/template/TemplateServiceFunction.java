/*
 * Describes a change of one template service as a command: the template id, plus the service
 * before and after the change. templateId starts at -1, so an unset template is not mistaken for
 * id 0, and oldItem and newItem stay null until they are set.
 */
package org.cyberix.ems.web.common.module.pon.common.template;

import org.cyberix.ems.web.common.command.Function;

/**
 * Changes a service of an ONT template.
 */
public class TemplateServiceFunction extends Function {

    private static final long serialVersionUID = 1L;

    private int templateId = -1;
    private TemplateServiceInfo oldItem;
    private TemplateServiceInfo newItem;

    public TemplateServiceFunction() {
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(final int templateId) {
        this.templateId = templateId;
    }

    public TemplateServiceInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(final TemplateServiceInfo oldItem) {
        this.oldItem = oldItem;
    }

    public TemplateServiceInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(final TemplateServiceInfo newItem) {
        this.newItem = newItem;
    }
}
