/*
 * Mutable, serializable description of one parameter. It keeps the current value next to the value
 * first read (oldValue), so isChangedValue and toString can tell what was edited. Around that pair
 * sit SNMP addressing (oid, oidIndex, oids, enableOid), display settings (label, group,
 * visibility, tooltips), validation data (regexp, mandatory, empty and none rules, wrong-value
 * message) and enumeration sources. clone copies the flag set and the lists, so a copy can be
 * edited without changing the original's collections.
 */
package org.cyberix.ems.web.common;

/**
 * A parameter of a device (or of the EMS): its value, how it is read and written over SNMP, and how the client shows it.
 */
public class PropItem implements java.io.Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Number of the parameter (e.g. a port number). */
    private int id;
    private String name;
    private String label;
    private String descr;
    private EmsConst.PropTypes type;
    private String value;
    private String oldValue;
    private String oid;
    private String oidIndex;
    private java.util.Collection<String> oids;
    private String enableOid;
    /**
     * Starts at -1 rather than 0 and stays -1 until setIndex is called.
     */
    private int index = -1;
    private String group;
    private int groupIdx;
    private boolean groupParam;
    /**
     * Stored as an int; isVisible treats any non-zero value as visible, so the default 1 shows the
     * parameter.
     */
    private int visible = 1;
    /**
     * Kept as an int and read back through getIsWritedValue; only the label constructor sets it,
     * and the others leave it at 0.
     */
    private int isWrited;
    /**
     * Starts at -1, which differs from both 0 and 1, until setIsSaveToDb is called.
     */
    private int isSaveToDb = -1;
    private boolean onOff;
    private boolean onOffFlagForbidden;
    private boolean checkedValue;
    private boolean notFound;
    /**
     * Explicit changed mark. isChangedValue ORs it with the value comparison, so setting it true
     * reports a change even when value equals oldValue.
     */
    private boolean isChangedValue;
    private boolean wrongValue;
    private String errorMessage;
    private String regexp;
    private int floatDivider = 1;
    private float valueMultiplier = 1f;
    private Class<?> enumClass;
    private String enumManager;
    private java.util.Collection<Object> enumerationList;
    private java.util.Collection<Object> enumerationValueList;
    private String loadListFunc;
    private String propSeparator;
    private boolean acsParam;
    private boolean shortAcsParam;
    private boolean systemParam;
    private boolean mandatory;
    private boolean emptyAllowed;
    private boolean noneAllowed = true;
    private boolean password;
    private boolean metaprofile;
    private boolean monitoring;
    private org.cyberix.ems.web.common.module.monitoring.MonitoringTaskType monitoringTaskType;
    private String helpFilename;
    private String labelToolTip;
    private String parentLabel;
    private boolean ignoreSnmpTimeout;
    private Boolean useRootID;
    /**
     * Starts as an empty EnumSet and is never null here, so addFlag and hasFlag need no null
     * check; clone gives each copy its own set.
     */
    private java.util.EnumSet<PropItemFlag> flags = java.util.EnumSet.noneOf(PropItemFlag.class);

    public PropItem() {
    }

    public PropItem(String name) {
        this.name = name;
    }

    /** Parameter with a value (kept as text). */
    public PropItem(String name, Object value) {
        this.name = name;
        // The value is kept as its toString text, e.g. Integer 5 becomes "5". oldValue takes the
        // same text, so a new item does not count as changed.
        this.value = value == null ? null : value.toString();
        this.oldValue = this.value;
    }

    /** Parameter with a description, a type and a value. */
    public PropItem(String name, String descr, EmsConst.PropTypes type, String value) {
        this.name = name;
        this.descr = descr;
        this.type = type;
        this.value = value;
        // oldValue equals value here as well, so isChangedValue starts false.
        this.oldValue = value;
    }

    /** Parameter read from the device by its OID. */
    public PropItem(String name, String descr, EmsConst.PropTypes type, String value, String oid) {
        // Delegates to the four-argument constructor, so value and oldValue also start equal here.
        this(name, descr, type, value);
        this.oid = oid;
    }

    /** Parameter shown to the user: description, label and whether it is written. */
    public PropItem(String name, String descr, EmsConst.PropTypes type, String label, int isWrited) {
        // No value is given, so value and oldValue are both null and the item starts unchanged.
        this.name = name;
        this.descr = descr;
        this.type = type;
        this.label = label;
        this.isWrited = isWrited;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible != 0;
    }

    /** True when the value differs from the value read from the device. */
    public boolean isChangedValue() {
        // Objects.equals treats two nulls as equal. Value "10" with oldValue "5" gives true, and
        // so does value null with oldValue "5".
        return isChangedValue || !java.util.Objects.equals(value, oldValue);
    }

    /** Marks the value as wrong, with the message joined from the parts. */
    public void setWrongValue(Object... parts) {
        // Parts are appended with no separator, and a null part becomes the text null; ("Bad port
        // ", 70000) gives "Bad port 70000". A call with a single boolean goes to
        // setWrongValue(boolean) instead, because Java prefers the overload without varargs.
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        this.wrongValue = true;
        this.errorMessage = sb.toString();
    }

    /** Sets whether the parameter is a group parameter. */
    public void setGroup(boolean groupParam) {
        // This sets groupParam, not group. setGroup(String) sets the group name, so the type of
        // the argument decides which field changes.
        this.groupParam = groupParam;
    }

    public boolean isSeparator() {
        return type == EmsConst.PropTypes.SEPARATOR;
    }

    public boolean hasEnumManager() {
        // A null name and an empty name both count as no manager.
        return enumManager != null && !enumManager.isEmpty();
    }

    public void addFlag(PropItemFlag flag) {
        flags.add(flag);
    }

    public boolean hasFlag(PropItemFlag flag) {
        return flags.contains(flag);
    }

    /** Value as int (0 when it is not a number). */
    public int getValueAsInt() {
        // Catching RuntimeException covers both a null value (NullPointerException from trim) and
        // text that is not an int. " 42 " gives 42, while "4.2", or "3000000000" (beyond the int
        // range), gives 0, so a stored 0 and an invalid value look the same.
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Value as long (0 when it is not a number). */
    public long getValueAsLong() {
        // Follows the same rules as getValueAsInt but with the long range, so "3000000000" parses
        // here.
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Copy of the parameter (lists and flags copied too). */
    @Override
    public PropItem clone() {
        try {
            // super.clone copies every field shallowly. The following lines replace the flag set
            // and the three lists with copies, so the clone and the original stop sharing them;
            // other references such as enumClass stay shared.
            PropItem p = (PropItem) super.clone();
            p.flags = flags.clone();
            p.enumerationList = enumerationList == null ? null : new java.util.ArrayList<>(enumerationList);
            p.enumerationValueList = enumerationValueList == null ? null : new java.util.ArrayList<>(enumerationValueList);
            p.oids = oids == null ? null : new java.util.ArrayList<>(oids);
            return p;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable; wrapping the exception
            // keeps clone free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Name speed, value 100 and oldValue 10 give "speed=100 (was 10)"; an unchanged item shows
        // only name=value.
        return name + "=" + value + (isChangedValue() ? " (was " + oldValue + ")" : "");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public EmsConst.PropTypes getType() {
        return type;
    }

    public void setType(EmsConst.PropTypes type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        // Setting oldValue to the current value makes isChangedValue false again, unless the
        // explicit changed mark is set.
        this.oldValue = oldValue;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOidIndex() {
        return oidIndex;
    }

    public void setOidIndex(String oidIndex) {
        this.oidIndex = oidIndex;
    }

    public java.util.Collection<String> getOids() {
        return oids;
    }

    public void setOids(java.util.Collection<String> oids) {
        // Stores the caller's collection as it is, unlike the enumeration lists; only clone copies
        // oids.
        this.oids = oids;
    }

    public String getEnableOid() {
        return enableOid;
    }

    public void setEnableOid(String enableOid) {
        this.enableOid = enableOid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getGroupIdx() {
        return groupIdx;
    }

    public void setGroupIdx(int groupIdx) {
        this.groupIdx = groupIdx;
    }

    public boolean isGroupParam() {
        return groupParam;
    }

    public void setGroupParam(boolean groupParam) {
        this.groupParam = groupParam;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    /**
     * Returns the raw int stored by setIsWrited; the class offers no boolean view of it.
     */
    public int getIsWritedValue() {
        return isWrited;
    }

    public void setIsWrited(int isWrited) {
        this.isWrited = isWrited;
    }

    public int getIsSaveToDbValue() {
        return isSaveToDb;
    }

    public void setIsSaveToDb(int isSaveToDb) {
        this.isSaveToDb = isSaveToDb;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean isOnOffFlagForbidden() {
        return onOffFlagForbidden;
    }

    public void setOnOffFlagForbidden(boolean onOffFlagForbidden) {
        this.onOffFlagForbidden = onOffFlagForbidden;
    }

    public boolean isCheckedValue() {
        return checkedValue;
    }

    public void setCheckedValue(boolean checkedValue) {
        this.checkedValue = checkedValue;
    }

    public boolean isNotFound() {
        return notFound;
    }

    public void setNotFound(boolean notFound) {
        this.notFound = notFound;
    }


    /**
     * Only sets the explicit mark and leaves value and oldValue alone, so after clearing it a
     * differing value is still reported as changed.
     */
    public void setIsChangedValue(boolean isChangedValue) {
        this.isChangedValue = isChangedValue;
    }

    public boolean isWrongValue() {
        return wrongValue;
    }

    public void setWrongValue(boolean wrongValue) {
        this.wrongValue = wrongValue;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    public int getFloatDivider() {
        return floatDivider;
    }

    public void setFloatDivider(int floatDivider) {
        this.floatDivider = floatDivider;
    }

    public float getValueMultiplier() {
        return valueMultiplier;
    }

    public void setValueMultiplier(float valueMultiplier) {
        this.valueMultiplier = valueMultiplier;
    }

    public Class<?> getEnumClass() {
        return enumClass;
    }

    public void setEnumClass(Class<?> enumClass) {
        this.enumClass = enumClass;
    }

    public String getEnumManager() {
        return enumManager;
    }

    public void setEnumManager(String enumManager) {
        this.enumManager = enumManager;
    }

    public java.util.Collection<Object> getEnumerationList() {
        return enumerationList;
    }

    public void setEnumerationList(java.util.Collection<?> enumerationList) {
        // Copies the given collection into a new ArrayList, so later changes to the caller's
        // collection do not reach the item; the getter, however, returns this list itself.
        this.enumerationList = enumerationList == null ? null : new java.util.ArrayList<Object>(enumerationList);
    }

    public java.util.Collection<Object> getEnumerationValueList() {
        return enumerationValueList;
    }

    public void setEnumerationValueList(java.util.Collection<?> enumerationValueList) {
        // Copied into a new list in the same way as the enumeration list.
        this.enumerationValueList = enumerationValueList == null ? null : new java.util.ArrayList<Object>(enumerationValueList);
    }

    public String getLoadListFunc() {
        return loadListFunc;
    }

    public void setLoadListFunc(String loadListFunc) {
        this.loadListFunc = loadListFunc;
    }

    public String getPropSeparator() {
        return propSeparator;
    }

    public void setPropSeparator(String propSeparator) {
        this.propSeparator = propSeparator;
    }

    public boolean isAcsParam() {
        return acsParam;
    }

    public void setAcsParam(boolean acsParam) {
        this.acsParam = acsParam;
    }

    public boolean isShortAcsParam() {
        return shortAcsParam;
    }

    public void setShortAcsParam(boolean shortAcsParam) {
        this.shortAcsParam = shortAcsParam;
    }

    public boolean isSystemParam() {
        return systemParam;
    }

    public void setSystemParam(boolean systemParam) {
        this.systemParam = systemParam;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isEmptyAllowed() {
        return emptyAllowed;
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    public boolean isNoneAllowed() {
        return noneAllowed;
    }

    public void setNoneAllowed(boolean noneAllowed) {
        this.noneAllowed = noneAllowed;
    }

    public boolean isPassword() {
        return password;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public boolean isMetaprofile() {
        return metaprofile;
    }

    public void setMetaprofile(boolean metaprofile) {
        this.metaprofile = metaprofile;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public org.cyberix.ems.web.common.module.monitoring.MonitoringTaskType getMonitoringTaskType() {
        return monitoringTaskType;
    }

    public void setMonitoringTaskType(org.cyberix.ems.web.common.module.monitoring.MonitoringTaskType monitoringTaskType) {
        this.monitoringTaskType = monitoringTaskType;
    }

    public String getHelpFilename() {
        return helpFilename;
    }

    public void setHelpFilename(String helpFilename) {
        this.helpFilename = helpFilename;
    }

    public String getLabelToolTip() {
        return labelToolTip;
    }

    public void setLabelToolTip(String labelToolTip) {
        this.labelToolTip = labelToolTip;
    }

    public String getParentLabel() {
        return parentLabel;
    }

    public void setParentLabel(String parentLabel) {
        this.parentLabel = parentLabel;
    }

    public boolean isIgnoreSnmpTimeout() {
        return ignoreSnmpTimeout;
    }

    public void setIgnoreSnmpTimeout(boolean ignoreSnmpTimeout) {
        this.ignoreSnmpTimeout = ignoreSnmpTimeout;
    }

    public Boolean getUseRootID() {
        return useRootID;
    }

    public void setUseRootID(Boolean useRootID) {
        this.useRootID = useRootID;
    }

    public java.util.Set<PropItemFlag> getFlags() {
        // Returns the live set, so adding to it changes this item's flags.
        return flags;
    }


}
