/*
 * Identifies a pending first alert by source IP plus an optional map of named trap parameter
 * values, so it can serve as a hash map key. fillFromAlert copies the chosen parameters, equals
 * and hashCode compare the IP and the map entries, and getParameters renders the entries for the
 * generated alarm's text.
 */
package org.cyberix.ems.web.server.alert.handler.userTrap;

import java.util.TreeMap;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.CommonTools;

public class UserAlertKey implements Comparable<UserAlertKey> {
    
    private String ip;
    
    /**
     * Null until fillFromAlert runs; a key with a null map never equals one that has a map, even
     * an empty one.
     */
    private TreeMap<String, Object> meanParams;

    public UserAlertKey(String ip) {
        this.ip = ip;
    }
    
    /**
     * Orders by IP, then by map size, then by values taken in this key's sorted key order; when
     * only one side has a map the result is -1.
     */
    @Override
    public int compareTo(UserAlertKey o) {
        int ret = CommonTools.compareToWithNull(ip, o.ip);
        if(ret!=0) return ret;
        if (meanParams == null && o.meanParams == null) return 0;
        if (meanParams != null && o.meanParams != null) {
            ret = CommonTools.compareToWithNull(meanParams.size(), o.meanParams.size());
            if(ret==0) {
                for(String key:meanParams.keySet()) {
                    ret = CommonTools.compareToWithNull(meanParams.get(key), o.meanParams.get(key));
                    if(ret!=0) return ret;
                }
            }
            return 0;
        }else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof UserAlertKey)) return false;
        UserAlertKey o = (UserAlertKey) obj;
        int ret = CommonTools.compareToWithNull(ip, o.ip);
        if(ret!=0) return false;
        if (meanParams == null && o.meanParams == null) return true;
        if (meanParams != null && o.meanParams != null) {
            ret = CommonTools.compareToWithNull(meanParams.size(), o.meanParams.size());
            if(ret==0) {
                for(String key:meanParams.keySet()) {
                    ret = CommonTools.compareToWithNull(meanParams.get(key), o.meanParams.get(key));
                    if(ret!=0) return false;
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * TreeMap iterates in sorted key order, so equal maps give the same hash whatever order their
     * entries were added in.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ip == null) ? 0 : ip.hashCode());
        if(meanParams != null) {
            for(String key:meanParams.keySet()) {
                Object value = meanParams.get(key);
                result = prime * result + key.hashCode();
                result = prime * result + ((value == null) ? 0 : value.hashCode());
            }
        }
        return result;
    }
    
    /**
     * Creates the map even for an alert that is not an SnmpAlert, which leaves it empty. Each name
     * in means gets the alert's message parameter 1, 2 or 3, or its parameter text, according to
     * its UserParType; a further call adds or overwrites entries.
     */
    public void fillFromAlert(AlertCyberix alert, TreeMap<String, UserParType> means) {
        if(meanParams == null) meanParams = new TreeMap<String, Object>();
        
        if (alert instanceof SnmpAlert) {
            SnmpAlert snmpAlert = (SnmpAlert) alert;
            for(String key:means.keySet()) {
                UserParType type = means.get(key);
                switch (type) {
                    case Par1:
                        meanParams.put(key, snmpAlert.getMessageParam1());
                        break;
                    case Par2:
                        meanParams.put(key, snmpAlert.getMessageParam2());
                        break;
                    case Par3:
                        meanParams.put(key, snmpAlert.getMessageParam3());
                        break;
                    case ParText:
                        meanParams.put(key, snmpAlert.getParamText());
                        break;
                    default: continue;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "UserAlertKey{" + "ip='" + ip + '\'' + ", meanParams=" + meanParams + '}';
    }
    
    /**
     * TreeMap text {port=5, slot=2} becomes 'port=5, slot=2'; every brace is removed, including
     * any inside values, and a null map gives an empty string.
     */
    public String getParameters() {
        return meanParams!=null?meanParams.toString().replaceAll("[{}]", "").trim():"";
    }


}
