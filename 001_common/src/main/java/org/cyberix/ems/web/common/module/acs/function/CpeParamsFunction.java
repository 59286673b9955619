/*
 * AcsFunction that bundles what a parameter change may need for one CPE or for a group. It holds a
 * CPE id, a single PropItem or a collection of them, changed parameters, options, a profile, the
 * editor type and group data. Each field is an independent property, and the class keeps them side
 * by side without tying them together.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.options.OptionInfo;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;
import org.cyberix.ems.web.common.obj.ChangedParam;

/**
 * Function that changes parameters, options or the profile of a CPE or of a group of CPEs.
 */
public class CpeParamsFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 until set, since int fields start at zero.
     */
    private int cpeId;
    private PropItem param;
    private Collection<PropItem> cpeParams;
    /**
     * A collection of ChangedParam kept apart from cpeParams; both are stored as given, not
     * copied.
     */
    private Collection<ChangedParam> changedParams;
    private Collection<OptionInfo> options;
    private ProfileItem profile;
    /**
     * Defaults to CpeEditorType.gui, as in CpeListFunction, so it is null only if it is set to
     * null.
     */
    private CpeEditorType editorType = CpeEditorType.gui;
    /**
     * The group ids are kept as one String; no format is applied or checked here.
     */
    private String groupsIds;
    private String mainGroupName;
    /**
     * Starts false. Like the groupType of CpeGroupCmdFunction, the group kind is a boolean flag
     * here rather than a GroupType.
     */
    private boolean staticGroup;

    public int getCpeId() {
        return cpeId;
    }

    public void setCpeId(int cpeId) {
        this.cpeId = cpeId;
    }

    public PropItem getParam() {
        return param;
    }

    public void setParam(PropItem param) {
        this.param = param;
    }

    public Collection<PropItem> getCpeParams() {
        return cpeParams;
    }

    public void setCpeParams(Collection<PropItem> cpeParams) {
        this.cpeParams = cpeParams;
    }

    public Collection<ChangedParam> getChangedParams() {
        return changedParams;
    }

    public void setChangedParams(Collection<ChangedParam> changedParams) {
        this.changedParams = changedParams;
    }

    public Collection<OptionInfo> getOptions() {
        return options;
    }

    public void setOptions(Collection<OptionInfo> options) {
        this.options = options;
    }

    public ProfileItem getProfile() {
        return profile;
    }

    public void setProfile(ProfileItem profile) {
        this.profile = profile;
    }

    public CpeEditorType getEditorType() {
        return editorType;
    }

    public void setEditorType(CpeEditorType editorType) {
        this.editorType = editorType;
    }

    public String getGroupsIds() {
        return groupsIds;
    }

    public void setGroupsIds(String groupsIds) {
        this.groupsIds = groupsIds;
    }

    public String getMainGroupName() {
        return mainGroupName;
    }

    public void setMainGroupName(String mainGroupName) {
        this.mainGroupName = mainGroupName;
    }

    public boolean isStaticGroup() {
        return staticGroup;
    }

    public void setStaticGroup(boolean staticGroup) {
        this.staticGroup = staticGroup;
    }
}
