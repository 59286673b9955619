/*
 * Detects a pair of traps from one device inside a time window and raises a user alarm for the
 * pair. The rules parser passes each setting tag of a RANGE rule to addParam and then calls
 * validate, and after that handle runs for every incoming alert. A first-OID alert stores its
 * creation date under a key of source IP plus chosen trap parameters. A later second-OID alert
 * with an equal key, inside deltaSec seconds, makes genericUserAlert publish a new alert. The
 * pending dates live in the static maps, which all instances share.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;

/**
 * 
 * ems
 * 
 * Обработка ловушек
 *
 */
public class RangUserAlertProcessor extends UserAlertProcessor {

    /**
     * Pending first-alert creation dates, keyed by source IP and the parameters picked by
     * firstMeanParam. Keys hold no rule name, so two RANGE rules that build equal keys read and
     * overwrite the same entries.
     */
    static final ConcurrentHashMap<UserAlertKey, Date> maps = new ConcurrentHashMap<UserAlertKey, Date>();

    private String             deviceType;

    private String             firstOid;

    private String             secondOid;

    private String             description;

    /**
     * Window in seconds between first and second alert; validate rejects zero or negative values.
     */
    private int                deltaSec;

    private EventPriority      priority;

    /**
     * Parameter name to source field, used to build first-alert keys and filled from
     * firstMeanParam_<name> tags; while it is null, keys carry only the IP.
     */
    private TreeMap<String, UserParType> firstMeanParam;

    /**
     * Same role for second-alert keys; a pair matches only when both maps use the same names, e.g.
     * firstMeanParam_port=Par1 and secondMeanParam_port=Par2 both give a key entry named port.
     */
    private TreeMap<String, UserParType> secondMeanParam;
    
    /**
     * Set by any malformed mean-parameter tag and never cleared, so validate rejects the rule even
     * if later tags are good.
     */
    private boolean initError = false;
    

    /**
     * 
     * Конструктор
     * 
     * @param name
     *            - уникальный идентификатор правила
     * 
     */
    public RangUserAlertProcessor(String name) {
        super(name);
        // All settings start unset; validate later demands deviceType, both OIDs, a description
        // and a positive deltaSec, while priority stays INFO if no tag sets it.
        this.deviceType = null;
        this.firstOid = null;
        this.secondOid = null;
        this.deltaSec = 0;
        this.priority = EventPriority.INFO;
        this.description = null;
        this.firstMeanParam = null;
        this.secondMeanParam = null;

    }

    /**
     * Applies one setting tag by its case-sensitive name; an unknown tag is only logged and does
     * not fail the rule.
     */
    @Override
    public void addParam(String tagName, String value) {
        if (tagName.equals("deviceType")) {
            setDeviceType (value);
        } else if (tagName.equals("firstOid")) {
            setFirstOid (value);
        } else if (tagName.equals("secondOid")) {
            setSecondOid (value);
        } else if (tagName.equals("deltaSec")) {         
            // 360 is the fallback value handed to Convert.getInt for this tag.
            setDeltaSec (Convert.getInt(value, 360));
        } else if (tagName.equals("priority")) {
            setPriority (value);
        } else if (tagName.equals("description")) {
            setDescription (value);
        } else if (tagName.startsWith("firstMeanParam")) {
            if(firstMeanParam == null) firstMeanParam = new TreeMap<String,UserParType>();
            // Mean-parameter tags carry a suffix, e.g. firstMeanParam_port; a failure turns
            // initError on through the OR.
            initError |= addMeanParam(firstMeanParam, tagName, value);
        } else if (tagName.startsWith("secondMeanParam")) {
            if(secondMeanParam == null) secondMeanParam = new TreeMap<String,UserParType>();
            initError |= addMeanParam(secondMeanParam, tagName, value);
        } else {
            LogWriter.alert.error("Unknown tag %s", tagName);
        }
    }

    /**
     * Returns without effect for alerts that are not OidAlert, have the wrong device type, or lack
     * a source IP or OID.
     */
    @Override
    public void handle(AlertCyberix alert) throws CyberixException {
        boolean log = false;
        if (checkDeviceType(alert) && (alert instanceof OidAlert)) {
            OidAlert oidAlert = (OidAlert) alert;
            String ip = oidAlert.getSourceIp();
            if (ip == null) {
                return;
            }
            String oid = oidAlert.getMessageOID();
            if (oid == null ) {
                return;
            }
            // The second-OID branch is tested first so that, when both OIDs are equal, one alert
            // can close a pending pair and then open a new one.
            if (oid.equals(getSecondOid())) {
                UserAlertKey key = new UserAlertKey(ip);
                if(secondMeanParam!=null) key.fillFromAlert(alert, secondMeanParam);
                Date date = maps.get(key);
                if (date == null) {
                    // Nothing pending: if this OID is also the first OID, the alert opens a pair,
                    // and putIfAbsent keeps any date another thread stored in the meantime.
                    if (oid.equals(getFirstOid())) {
                        key = new UserAlertKey(ip);
                        if(firstMeanParam!=null) key.fillFromAlert(alert, firstMeanParam);
                        Date prev = maps.putIfAbsent(key, alert.getCreateDate());
                        LogWriter.alert.debug("UserAlert: put first key=%s (%s)", key, (prev==null?"add":Convert.concatObj("replace ", prev)));
                        log = true;
                    }
                } else {
                    // Whole seconds elapsed, truncated by integer division, so 60 999 ms gives 60.
                    long delta = (alert.getCreateDate().getTime()-date.getTime())/1000;
                    LogWriter.alert.debug("UserAlert: new delta = %d; srcDelta = %d", delta, getDeltaSec());
                    
                    // Only a second alert created after the first matches, also within the same
                    // second (delta 0). With deltaSec=60, 60 matches; 61 does not, and the stored
                    // date stays.
                    if (alert.getCreateDate().after(date) && (delta <= getDeltaSec())) {
                        genericUserAlert(alert,key);
                        // The two-argument remove deletes the entry only while it still holds the
                        // matched date, so a newer first alert stored meanwhile is kept.
                        maps.remove(key, date);
                        log = true;
                    }
                    // With equal OIDs the alert then becomes the new first alert, overwriting the
                    // stored date whether or not a pair matched.
                    if (oid.equals(getFirstOid())) {
                        key = new UserAlertKey(ip);
                        if(firstMeanParam!=null) key.fillFromAlert(alert, firstMeanParam);
                        Date prev = maps.put(key, alert.getCreateDate());
                        LogWriter.alert.debug("UserAlert: put first key=%s (%s)", key, (prev==null?"add":Convert.concatObj("replace ", prev)));
                        log = true;
                    }
                }
            }else if (oid.equals(getFirstOid())) {
                // An alert carrying only the first OID starts or restarts the window, because put
                // replaces any earlier date under the same key.
                UserAlertKey key = new UserAlertKey(ip);
                if(firstMeanParam!=null) key.fillFromAlert(alert, firstMeanParam);
                Date prev = maps.put(key, alert.getCreateDate());
                LogWriter.alert.debug("UserAlert: put first key=%s (%s)", key, (prev==null?"add":Convert.concatObj("replace ", prev)));
                log = true;
            }
        }
        if(log) {
            LogWriter.alert.debug("UserAlert: Finish. maps = %s", maps);
        }
    }

    /**
     * Accepts '*' for any alert whose source ID resolves to an SNMP object in TreeContainer;
     * otherwise the source type must start with deviceType, e.g. deviceType 'wep' accepts 'wep2'.
     * A null source type never matches.
     */
    private boolean checkDeviceType(AlertCyberix alert) {
        boolean result = false;
        if (alert instanceof OidAlert) {
            OidAlert oidAlert = (OidAlert) alert;
            String type = oidAlert.getSourceType();
            if (type != null) {
                if ("*".equals(this.getDeviceType())) {
                    SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(oidAlert.getSourceId());
                    if (snmpObj != null) {
                        result = true;
                    }
                } else if (oidAlert.getSourceType().startsWith(this.getDeviceType())) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Builds and publishes the alarm for a matched pair: code, subcode and source fields come from
     * the second alert, and the message and parameter text come from the key, e.g. description
     * 'Link down' and key params {port=5} give 'Link down Parameters: port=5'.
     */
    private void genericUserAlert(AlertCyberix srcAlert, UserAlertKey key) {

        SnmpAlert alert = new SnmpAlert();
        alert.setPriority(this.getPriority());
        alert.setMessageOID(EmsSystemOids.emsUserAlarm.toString());
        alert.setMessage(this.getDescription() + " Parameters: " + key.getParameters());
        alert.setAlertType(AlertType.USER_TRAP);

        alert.setCode(srcAlert.getCode());
        alert.setSubcode(srcAlert.getSubcode());
        // The new alert is stamped with the current time, not with either source alert's date.
        alert.setCreateDate(new Date());
        alert.setStatus(AlertState.NEW);
        alert.setStoreToDB(true);
        alert.setAlarmFlag(1);
        alert.setAdditionalTrapRuleProcess(false);
        alert.setMeanParamText(true);
        alert.setParamText(key.getParameters());

        if (srcAlert instanceof OidAlert) {
            OidAlert oidAlert = (OidAlert) srcAlert;
            alert.setSourceName(oidAlert.getSourceName());
            alert.setSourceId(oidAlert.getSourceId());
            alert.setSourceIp(oidAlert.getSourceIp());
            alert.setSourceType(oidAlert.getSourceType());
        }

        LogWriter.alert.debug("UserAlert: create user alert = %s", alert);

        AlertDispatcher.getInstance().publish(alert);
        // Static counter shared by all RANGE rules, so it totals the alarms of every rule.
        AlertDispatcher.rangUserSendCount += 1L;
    }


    @Override
    public void validate() throws CyberixException {
        if(getDeltaSec() <= 0) throw new MsgException("system.alert.user_trap.param.error.not_found.delta");
        if(getFirstOid()==null) throw new MsgException("system.alert.user_trap.param.error.not_found.first_oid");
        if(getSecondOid()==null) throw new MsgException("system.alert.user_trap.param.error.not_found.second_oid");
        if(getDeviceType()==null) throw new MsgException("system.alert.user_trap.param.error.not_found.type");
        if(getDescription()==null) throw new MsgException("system.alert.user_trap.param.error.not_found.descr");
        if(initError) throw new MsgException("system.alert.user_trap.param.error.not_found.mean_params");
    }


    /**
     * The send count shown is the dispatcher-wide total, not this rule's own; a mean-parameter map
     * shows Null when the rule declared none.
     */
    @Override
    public String getInfo() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("send = ").append(AlertDispatcher.rangUserSendCount);

        sb.append("; firstMeanParam size = ");
        if(firstMeanParam==null) sb.append("Null");
        else sb.append(firstMeanParam.size());
        sb.append("; secondMeanParam size = ");
        if(secondMeanParam==null) sb.append("Null");
        else sb.append(secondMeanParam.size());
        return sb.toString();
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFirstOid() {
        return firstOid;
    }

    public void setFirstOid(String firstOid) {
        this.firstOid = firstOid;
    }

    public String getSecondOid() {
        return secondOid;
    }

    public void setSecondOid(String secondOid) {
        this.secondOid = secondOid;
    }

    public int getDeltaSec() {
        return deltaSec;
    }

    public void setDeltaSec(int deltaSec) {
        this.deltaSec = deltaSec;
    }

    public EventPriority getPriority() {
        return priority;
    }

    /**
     * Takes an enum constant name; an unknown or null name falls back to MINOR rather than failing
     * validation.
     */
    public void setPriority(String priorityStr) {
        try {
            this.priority = EventPriority.valueOf(priorityStr);
        }catch (Exception e) {
            this.priority = EventPriority.MINOR;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Splits the tag on '_' and needs exactly two parts: 'firstMeanParam_port' with value 'Par1'
     * stores port=Par1, while 'firstMeanParam_a_b' or a value that is no UserParType name is
     * logged. Returns true on error, which the caller ORs into initError.
     */
    private boolean addMeanParam(TreeMap<String, UserParType> map,String tag, String value) {
        LogWriter.alert.debug("Start with %s %s %s",map,tag,value);
        String[] split = tag.split("_");
        if (split.length==2) {
            try {
                UserParType type = UserParType.valueOf(value);
                map.put(split[1], type);
                return false;
            } catch (IllegalArgumentException ilExc) {
                LogWriter.alert.error("Invalid value format",ilExc);
                return true;
            }
        }else {
            LogWriter.alert.error("Invalid format %s=%s",tag,value);
            return true;
        }
    }

    @Override
    public String toString() {
        return "RangUserAlertProcessor{" + "deviceType='" + deviceType + '\'' + ", firstOid='" + firstOid + '\'' + ", secondOid='" + secondOid
                + '\'' + ", description='" + description + '\'' + ", deltaSec=" + deltaSec + ", priority=" + priority + ", firstMeanParam="
                + firstMeanParam + ", secondMeanParam=" + secondMeanParam + '}';
    }
}
