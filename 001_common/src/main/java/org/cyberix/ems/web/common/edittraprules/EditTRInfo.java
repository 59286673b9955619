/*
 * Describes one trap rule for display and editing. Descriptive fields and the *Editable permission
 * flags are plain bean properties, while the editable values themselves are text entries in a
 * CyberixParams map, read through the EditTRConst keys. Typed getters such as isDisabled,
 * getPriority, getLifeTime and getDeviceBlackList parse those texts on every call, so a change to
 * the props changes their result at once, and nothing is cached. No getter here checks the
 * *Editable flags.
 */
package org.cyberix.ems.web.common.edittraprules;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.monitor.CyberixParams;

/**
 * Trap rule as shown and edited in the GUI. The editable values live in the props, under the
 * {@link EditTRConst} names; the flags say which of them the user may change.
 */
public class EditTRInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ruleName;
    private String selfOid;
    private String humanDescription;
    private Collection<String> sources;
    /**
     * Starts as an empty CyberixParams, and setProps turns null into a new empty one, so the
     * getters can call getProperty without a null check.
     */
    private CyberixParams props = new CyberixParams();
    private boolean deliverToTl1;
    private boolean hasNormalizeOids;
    private boolean alwaysClosedEditable;
    private boolean autoCloseEditable;
    private boolean priorityEditable;
    private boolean disableStoringEditable;
    private boolean disabledEditable;
    private boolean deviceBlackListEditable;

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; a missing entry, "yes"
     * or "1" all read as false.
     */
    private boolean flag(String name) {
        return Boolean.parseBoolean(props.getProperty(name));
    }

    public boolean isDisabled() {
        return flag(EditTRConst.PR_DIS);
    }

    public boolean isAlwaysClosed() {
        return flag(EditTRConst.PR_ALW_CLOS);
    }

    public boolean isDisableStoring() {
        return flag(EditTRConst.PR_DIS_STORE);
    }

    public boolean isAutoClose() {
        return flag(EditTRConst.PR_AUTO_CLOSE);
    }

    /** Priority from the props, or null when not set. */
    public EventPriority getPriority() {
        String p = props.getProperty(EditTRConst.PR_PRIO);
        // A missing or empty entry gives null; otherwise the trimmed text must equal an
        // EventPriority constant name exactly, because Enum.valueOf throws
        // IllegalArgumentException for any other text.
        return p == null || p.isEmpty() ? null : EventPriority.valueOf(p.trim());
    }

    /** Life time (minutes) from the props; 0 when not set. */
    public int getLifeTime() {
        String v = props.getProperty(EditTRConst.PR_LIFE_TIME);
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30; a non-numeric text such as "abc"
            // is caught below and also gives 0, so 0 cannot be told apart from an unset value.
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Devices the rule ignores (id to id text), from the comma-separated prop. */
    public Map<Integer, String> getDeviceBlackList() {
        Map<Integer, String> result = new LinkedHashMap<>();
        String v = props.getProperty(EditTRConst.PR_BLACK_LIST);
        if (v != null) {
            // Splits on any run of commas, semicolons or whitespace; for example ", 5;007 x 5"
            // gives the parts "", "5", "007", "x", "5", and the empty leading part is skipped
            // below.
            for (String s : v.split("[,;\\s]+")) {
                if (!s.isEmpty()) {
                    try {
                        // The key is the parsed id and the value is the text as written, so the
                        // example above ends as {5="5", 7="007"}: "x" is dropped, and the repeated
                        // 5 keeps its first position in the LinkedHashMap.
                        result.put(Integer.valueOf(s), s);
                    } catch (NumberFormatException e) {
                        // not an id: skipped
                    }
                }
            }
        }
        return result;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getSelfOid() {
        return selfOid;
    }

    public void setSelfOid(String selfOid) {
        this.selfOid = selfOid;
    }

    public String getHumanDescription() {
        return humanDescription;
    }

    public void setHumanDescription(String humanDescription) {
        this.humanDescription = humanDescription;
    }

    public Collection<String> getSources() {
        return sources;
    }

    public void setSources(Collection<String> sources) {
        this.sources = sources;
    }

    public CyberixParams getProps() {
        return props;
    }

    public void setProps(CyberixParams props) {
        // Null is replaced with empty props so the typed getters keep working; a non-null argument
        // is stored as is, so later changes to it show through here.
        this.props = props != null ? props : new CyberixParams();
    }

    public boolean isDeliverToTl1() {
        return deliverToTl1;
    }

    public void setDeliverToTl1(boolean deliverToTl1) {
        this.deliverToTl1 = deliverToTl1;
    }

    public boolean isHasNormalizeOids() {
        return hasNormalizeOids;
    }

    public void setHasNormalizeOids(boolean hasNormalizeOids) {
        this.hasNormalizeOids = hasNormalizeOids;
    }

    public boolean isAlwaysClosedEditable() {
        return alwaysClosedEditable;
    }

    public void setAlwaysClosedEditable(boolean alwaysClosedEditable) {
        this.alwaysClosedEditable = alwaysClosedEditable;
    }

    public boolean isAutoCloseEditable() {
        return autoCloseEditable;
    }

    public void setAutoCloseEditable(boolean autoCloseEditable) {
        this.autoCloseEditable = autoCloseEditable;
    }

    public boolean isPriorityEditable() {
        return priorityEditable;
    }

    public void setPriorityEditable(boolean priorityEditable) {
        this.priorityEditable = priorityEditable;
    }

    public boolean isDisableStoringEditable() {
        return disableStoringEditable;
    }

    public void setDisableStoringEditable(boolean disableStoringEditable) {
        this.disableStoringEditable = disableStoringEditable;
    }

    public boolean isDisabledEditable() {
        return disabledEditable;
    }

    public void setDisabledEditable(boolean disabledEditable) {
        this.disabledEditable = disabledEditable;
    }

    public boolean isDeviceBlackListEditable() {
        return deviceBlackListEditable;
    }

    public void setDeviceBlackListEditable(boolean deviceBlackListEditable) {
        this.deviceBlackListEditable = deviceBlackListEditable;
    }
}
