/*
 * Holds the settings of one alert OID as read from the rules file and as overridden by the user,
 * and applies them to incoming alerts. Each setting lives twice: in a typed field and in the props
 * parameter set. refreshPropsFromObj copies fields into props, and setFromProps copies props into
 * fields. fixXmlProps copies props into xmlProps once after parsing, so the file's values stay
 * available after user overrides. setMeanParamToAlert copies priority, normalising OIDs,
 * description and the storing and closing flags onto an alert, and isBlackListed tells whether a
 * source device is skipped. The editable flags are stored and returned here, but no method of this
 * class checks them.
 */
package org.cyberix.ems.web.server.alert;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.edittraprules.EditTRConst;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.snmp4j.smi.OID;

/**
 * Rule of one alert OID, read from TrapRules.xml and overridden by the user (PARAMS): whether
 * the alert is handled and stored, its priority, closing and the devices it is ignored for.
 */
public class TrapRule {

    /** Name of the "deliver to TL1" parameter. */
    public static final String PR_DELIVER_TO_TL1 = "deliverToTl1";

    private final String ruleName;
    private final OID selfOid;
    private final String humanDescription;
    /**
     * Sources keep their insertion order, and a repeated text is stored once.
     */
    private final Set<String> sources = new LinkedHashSet<>();
    /**
     * Normalising OIDs are handed to an OidAlert in this insertion order by setMeanParamToAlert.
     */
    private final Set<String> normOids = new LinkedHashSet<>();
    /**
     * Sorted set, so the numbered blacklist keys written by refreshPropsFromObj follow ascending
     * id order; for example, ids 7 and 3 become suffix _0 = 3 and _1 = 7.
     */
    private final Set<Integer> deviceBlackList = new TreeSet<>();
    /** Handler method ("class#method") run for each alert of the rule, or null. */
    private final String handler;

    private boolean disabled;
    /**
     * Stays INFO when the rules file has no priority element for the rule.
     */
    private EventPriority priority = EventPriority.INFO;
    private boolean alwaysClosed;
    private boolean disableStoring;
    private boolean autoClose;
    private int lifeTime;
    private boolean deliverToTl1;

    /**
     * All editable flags start true; the parser turns one off only when the element's editable
     * attribute reads "false".
     */
    private boolean disabledEditable = true;
    private boolean priorityEditable = true;
    private boolean alwaysClosedEditable = true;
    private boolean disableStoringEditable = true;
    private boolean autoCloseEditable = true;
    private boolean deviceBlackListEditable = true;

    /** Values of the file. */
    private final CyberixParams xmlProps = new CyberixParams();
    /** Current values. */
    private final CyberixParams props = new CyberixParams();

    public TrapRule(String ruleName, OID selfOid, String humanDescription, String handler) {
        this.ruleName = ruleName;
        this.selfOid = selfOid;
        this.humanDescription = humanDescription;
        this.handler = handler;
    }

    /** Takes the current values as the file's values (after parsing). */
    void fixXmlProps() {
        // The fields are pushed into props first, because the parser only called setters; without
        // this step xmlProps would copy empty or stale props.
        refreshPropsFromObj();
        xmlProps.clear();
        xmlProps.putAll(props);
    }

    /** Writes the fields into getProps(). */
    public void refreshPropsFromObj() {
        // Clearing first drops blacklist keys left by a longer list; without it, shrinking from
        // three ids to one would leave the _1 and _2 keys behind.
        props.clear();
        props.setProperty(EditTRConst.PR_DIS.toString(), Boolean.toString(disabled));
        props.setProperty(EditTRConst.PR_PRIO.toString(), priority.name());
        props.setProperty(EditTRConst.PR_ALW_CLOS.toString(), Boolean.toString(alwaysClosed));
        props.setProperty(EditTRConst.PR_DIS_STORE.toString(), Boolean.toString(disableStoring));
        props.setProperty(EditTRConst.PR_AUTO_CLOSE.toString(), Boolean.toString(autoClose));
        props.setProperty(EditTRConst.PR_LIFE_TIME.toString(), Integer.toString(lifeTime));
        props.setProperty(PR_DELIVER_TO_TL1, Boolean.toString(deliverToTl1));
        // Blacklist keys are numbered from 0 in the set's sorted order.
        int i = 0;
        for (Integer id : deviceBlackList) {
            props.setProperty(EditTRConst.PR_BLACK_LIST + "_" + i++, Integer.toString(id));
        }
    }

    /** Sets the fields from merged parameters. */
    public void setFromProps(CyberixParams p) {
        // A null parameter set means no overrides, so every field and props stay as they are.
        if (p == null) {
            return;
        }
        // Each lookup falls back to the current field, so a key missing from p leaves that field
        // unchanged; parseBoolean turns any text other than "true" (any case) into false.
        disabled = Boolean.parseBoolean(p.getProperty(EditTRConst.PR_DIS.toString(), Boolean.toString(disabled)));
        // A missing priority, or a text that is not an EventPriority constant name, keeps the
        // current priority.
        String prio = p.getProperty(EditTRConst.PR_PRIO.toString());
        if (prio != null) {
            try {
                priority = EventPriority.valueOf(prio);
            } catch (IllegalArgumentException e) {
                // unknown priority text: keep the current one
            }
        }
        alwaysClosed = Boolean.parseBoolean(p.getProperty(EditTRConst.PR_ALW_CLOS.toString(), Boolean.toString(alwaysClosed)));
        disableStoring = Boolean
                .parseBoolean(p.getProperty(EditTRConst.PR_DIS_STORE.toString(), Boolean.toString(disableStoring)));
        autoClose = Boolean.parseBoolean(p.getProperty(EditTRConst.PR_AUTO_CLOSE.toString(), Boolean.toString(autoClose)));
        try {
            // A missing value keeps the current life time through the default, and a non-numeric
            // one keeps it through the catch.
            lifeTime = Integer.parseInt(p.getProperty(EditTRConst.PR_LIFE_TIME.toString(), Integer.toString(lifeTime)));
        } catch (NumberFormatException e) {
            // keep the current life time
        }
        deliverToTl1 = Boolean.parseBoolean(p.getProperty(PR_DELIVER_TO_TL1, Boolean.toString(deliverToTl1)));
        // Any key starting with the blacklist prefix counts, whatever its suffix. Unlike the other
        // settings, the collected ids replace the old list entirely, so a p with no blacklist keys
        // empties the blacklist.
        Set<Integer> black = new TreeSet<>();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith(EditTRConst.PR_BLACK_LIST.toString())) {
                try {
                    black.add(Integer.parseInt(p.getProperty(name)));
                } catch (NumberFormatException e) {
                    // not a device id
                }
            }
        }
        deviceBlackList.clear();
        deviceBlackList.addAll(black);
        // Rebuilds props from the fields so that they hold the normalised values, for example the
        // kept priority in place of a bad text, or blacklist keys renumbered from _0.
        refreshPropsFromObj();
    }

    /** Writes the disabled flag into getProps(). */
    public void changeDisableProps() {
        // Only the disabled key is rewritten; the other keys are left as they are, so this does
        // not replace a full refresh after other setters.
        props.setProperty(EditTRConst.PR_DIS.toString(), Boolean.toString(disabled));
    }

    /**
     * Applies the rule to an alert: priority, normalising OIDs, storing and closing flags.
     */
    public void setMeanParamToAlert(AlertCyberix alert) {
        // The priority is set on every alert, whatever its type.
        alert.setPriority(priority);
        if (alert instanceof OidAlert) {
            OidAlert o = (OidAlert) alert;
            for (String n : normOids) {
                o.setNormOid(n);
            }
            // The rule's description fills the alert only when the alert has none of its own.
            if (o.getMessageDescription() == null && humanDescription != null) {
                o.setMessageDescription(humanDescription);
            }
            // Storing is the inverse of disableStoring.
            o.setStoreToDB(!disableStoring);
        }
        // Checked independently of the OidAlert branch, so an alert of both types gets both sets
        // of values.
        if (alert instanceof SnmpAlert) {
            SnmpAlert s = (SnmpAlert) alert;
            s.setAlwaysClosedFlag(alwaysClosed);
            s.setAutoClose(autoClose);
            s.setLifeTime(lifeTime);
            // The rule's description is the message format that the trap handlers fill.
            if (s.getDescrFormat() == null && humanDescription != null) {
                s.setDescrFormat(humanDescription);
            }
        }
    }

    /** True when the alert must not be handled for this source device. */
    public boolean isBlackListed(int sourceId) {
        // The int is autoboxed and looked up in the sorted id set.
        return deviceBlackList.contains(sourceId);
    }

    public String getRuleName() {
        return ruleName;
    }

    public OID getSelfOid() {
        return selfOid;
    }

    public String getHumanDescription() {
        return humanDescription;
    }

    public String getHandler() {
        return handler;
    }

    /**
     * Returns the internal set itself; the parser adds sources through it.
     */
    public Collection<String> getSources() {
        return sources;
    }

    public Collection<String> getNormOids() {
        return normOids;
    }

    /**
     * Returns the live set; direct changes reach props only at the next refreshPropsFromObj.
     */
    public Collection<Integer> getDeviceBlackList() {
        return deviceBlackList;
    }

    public CyberixParams getProps() {
        return props;
    }

    public CyberixParams getXmlProps() {
        return xmlProps;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public EventPriority getPriority() {
        return priority;
    }

    public void setPriority(EventPriority priority) {
        // A null priority is ignored, and the previous one is kept.
        if (priority != null) {
            this.priority = priority;
        }
    }

    public boolean isAlwaysClosed() {
        return alwaysClosed;
    }

    public void setAlwaysClosed(boolean alwaysClosed) {
        this.alwaysClosed = alwaysClosed;
    }

    public boolean isDisableStoring() {
        return disableStoring;
    }

    public void setDisableStoring(boolean disableStoring) {
        this.disableStoring = disableStoring;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public boolean isDeliverToTl1() {
        return deliverToTl1;
    }

    public void setDeliverToTl1(boolean deliverToTl1) {
        this.deliverToTl1 = deliverToTl1;
    }

    public boolean isDisabledEditable() {
        return disabledEditable;
    }

    public void setDisabledEditable(boolean disabledEditable) {
        this.disabledEditable = disabledEditable;
    }

    public boolean isPriorityEditable() {
        return priorityEditable;
    }

    public void setPriorityEditable(boolean priorityEditable) {
        this.priorityEditable = priorityEditable;
    }

    public boolean isAlwaysClosedEditable() {
        return alwaysClosedEditable;
    }

    public void setAlwaysClosedEditable(boolean alwaysClosedEditable) {
        this.alwaysClosedEditable = alwaysClosedEditable;
    }

    public boolean isDisableStoringEditable() {
        return disableStoringEditable;
    }

    public void setDisableStoringEditable(boolean disableStoringEditable) {
        this.disableStoringEditable = disableStoringEditable;
    }

    public boolean isAutoCloseEditable() {
        return autoCloseEditable;
    }

    public void setAutoCloseEditable(boolean autoCloseEditable) {
        this.autoCloseEditable = autoCloseEditable;
    }

    public boolean isDeviceBlackListEditable() {
        return deviceBlackListEditable;
    }

    public void setDeviceBlackListEditable(boolean deviceBlackListEditable) {
        this.deviceBlackListEditable = deviceBlackListEditable;
    }

    @Override
    public String toString() {
        // Shows name, OID, sources and the current props, not the file values.
        return ruleName + " (" + selfOid + ") " + sources + " " + props;
    }
}
