/*
 * Identifies an ONT by configuration id, channel, slot and serial number, along with its full
 * device type, a parameter map and two options: how template parameters are applied and whether a
 * pause is needed before the action. An unset function means the device itself, no template
 * change, an empty map and no pause.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over an ONT of a PON device.
 */
public class OntFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * cfgId and channelId are 0 until set, and nothing here checks them against the slot.
     */
    private int cfgId;
    private int channelId;
    /** Slot of the board (MA4000), -1 (as the callers that set none expect) for the device itself. */
    private int slotNumber = -1;
    private String serialNumber;
    private org.cyberix.ems.web.common.FullNameObj fullDeviceType;
    /**
     * Starts empty, so getContainer is not null unless setContainer passes null.
     */
    private java.util.Map<String, org.cyberix.ems.web.common.PropItem> container = new java.util.HashMap<>();
    /**
     * NONE by default, so template parameters stay as they are unless a caller asks otherwise.
     */
    private TemplateParamsMode templateParamsMode = TemplateParamsMode.NONE;
    /**
     * False by default.
     */
    private boolean needPauseBefore;

    /** How the template parameters of the ONT are applied. */
    public enum TemplateParamsMode {
        /** Template parameters are left as they are. */
        NONE,
        /** Parameters defined by the template are removed from the ONT's own ones. */
        REMOVE,
        /** Parameters defined by the template replace the ONT's own ones. */
        REPLACE
    }

    public OntFunction() {
    }

    public int getCfgId() {
        return cfgId;
    }

    public void setCfgId(int cfgId) {
        this.cfgId = cfgId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public org.cyberix.ems.web.common.FullNameObj getFullDeviceType() {
        return fullDeviceType;
    }

    public void setFullDeviceType(org.cyberix.ems.web.common.FullNameObj fullDeviceType) {
        this.fullDeviceType = fullDeviceType;
    }

    public java.util.Map<String, org.cyberix.ems.web.common.PropItem> getContainer() {
        return container;
    }

    public void setContainer(java.util.Map<String, org.cyberix.ems.web.common.PropItem> container) {
        this.container = container;
    }

    public TemplateParamsMode getTemplateParamsMode() {
        return templateParamsMode;
    }

    public void setTemplateParamsMode(TemplateParamsMode templateParamsMode) {
        this.templateParamsMode = templateParamsMode;
    }

    public boolean isNeedPauseBefore() {
        return needPauseBefore;
    }

    public void setNeedPauseBefore(boolean needPauseBefore) {
        this.needPauseBefore = needPauseBefore;
    }

}
