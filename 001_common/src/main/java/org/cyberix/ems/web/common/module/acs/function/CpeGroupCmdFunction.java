/*
 * AcsFunction that names one command for all CPEs of a group: groupAction holds the command,
 * groupIndex the group and groupType its kind.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that sends one command to every CPE of a group; groupType true means a static group.
 */
public class CpeGroupCmdFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String groupAction;
    private String groupIndex;
    /**
     * A boolean rather than GroupType: true means static, so false, the default, means a dynamic
     * group.
     */
    private boolean groupType;

    public String getGroupAction() {
        return groupAction;
    }

    public void setGroupAction(String groupAction) {
        this.groupAction = groupAction;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public boolean isGroupType() {
        return groupType;
    }

    public void setGroupType(boolean groupType) {
        this.groupType = groupType;
    }
}
