/*
 * Lists the columns of a node's ONT table, each with a display name equal to its constant name and
 * a width.
 */
package org.cyberix.ems.web.common.nodeOnt;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the ONT list of a node.
 */
public enum NodeOntField implements IWidthField {
    /**
     * Every column has the same width, 1f.
     */
    ObjectName("ObjectName", 1f),
    Slot("Slot", 1f),
    StateChan("StateChan", 1f),
    StateId("StateId", 1f),
    PonSerial("PonSerial", 1f),
    Description("Description", 1f),
    State("State", 1f),
    Template("Template", 1f),
    LED("LED", 1f),
    CfgChan("CfgChan", 1f),
    CfgId("CfgId", 1f),
    FwVersion("FwVersion", 1f),
    FwRevision("FwRevision", 1f),
    DevType("DevType", 1f),
    LastAct("LastAct", 1f),
    CreateDate("CreateDate", 1f),
    SwitchCounter("SwitchCounter", 1f),
    RSSI("RSSI", 1f),
    VideoRxPower("VideoRxPower", 1f),
    NOTE("NOTE", 1f),
    NOTE_DATE("NOTE_DATE", 1f),
    /**
     * Declaration order fixes ordinal() and the order of values(). New columns added at the end
     * leave existing ordinals unchanged.
     */
    HwVersion("HwVersion", 1f);

    /**
     * getName returns this field, which matches the constant name in every entry.
     */
    private final String name;
    private final float width;

    NodeOntField(String name, float width) {
        this.name = name;
        this.width = width;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getWidth() {
        return width;
    }
}
