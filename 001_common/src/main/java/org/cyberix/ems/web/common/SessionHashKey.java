/*
 * Map key for console sessions. Two keys are equal when device IP, session id and type all match,
 * with nulls compared safely.
 */
package org.cyberix.ems.web.common;

/**
 * Key of a console session: device, client session and protocol.
 */
public class SessionHashKey implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceIP;
    private String sessionId;
    private SessionType type;

    public SessionHashKey(String deviceIP, String sessionId, SessionType type) {
        this.deviceIP = deviceIP;
        this.sessionId = sessionId;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionHashKey)) {
            return false;
        }
        SessionHashKey k = (SessionHashKey) o;
        // The type is compared with == because enum constants are singletons. equals and hashCode
        // use the same three fields, and having no setters keeps the hash stable while the key
        // sits in a map.
        return java.util.Objects.equals(deviceIP, k.deviceIP) && java.util.Objects.equals(sessionId, k.sessionId) && type == k.type;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(deviceIP, sessionId, type);
    }

    @Override
    public String toString() {
        return type + "://" + deviceIP + " [" + sessionId + "]";
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionType getType() {
        return type;
    }

}
