/*
 * Builds the alert pair for a device with a wrong or undefined type. A fluent Builder gathers the
 * source details, both OIDs and an alarm flag, and build() turns them into one
 * WrongOrUndefinedDeviceTypeAlert. Only the alarm flag decides which OID becomes the message OID
 * and which becomes the normalizer.
 */
package org.cyberix.ems.web.common.alert;

/**
 * Alert that a device has a wrong or undefined type (or MAC): raised with the error OID while
 * the problem lasts, cleared with the OK (normalizer) OID.
 */
public class WrongOrUndefinedDeviceTypeAlert extends OidAlert {
    private static final long serialVersionUID = 1L;

    public static Builder builder() {
        return new Builder();
    }

    /** Builder of the alert. */
    public static final class Builder {
        private int id;
        private String message;
        private String messageOid;
        private String normalizeOid;
        private String objectType;
        private String ipAddress;
        private String name;
        /**
         * False by default, so a builder that never calls setAlarm produces the clearing alert.
         */
        private boolean alarm;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageOid(String messageOid) {
            this.messageOid = messageOid;
            return this;
        }

        public Builder setNormalizeOid(String normalizeOid) {
            this.normalizeOid = normalizeOid;
            return this;
        }

        public Builder setObjectType(String objectType) {
            this.objectType = objectType;
            return this;
        }

        public Builder setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAlarm(boolean alarm) {
            this.alarm = alarm;
            return this;
        }

        /**
         * The alarm is a MAJOR NEW alert with the error OID; the clearing one is a FINISHED INFO
         * alert with the OK OID, which normalizes (closes) the alarm.
         */
        public WrongOrUndefinedDeviceTypeAlert build() {
            WrongOrUndefinedDeviceTypeAlert a = new WrongOrUndefinedDeviceTypeAlert();
            a.setSourceId(id);
            a.setMessage(message);
            a.setSourceType(objectType);
            a.setSourceIp(ipAddress);
            a.setSourceName(name);
            a.setAlertType(AlertType.MONITOR);
            a.setCode("WRONG_DEVICE_TYPE");
            // Stored as 1 or 0 in the OidAlert alarm flag, so readers of the flag see the same
            // choice as the branch below.
            a.setAlarmFlag(alarm ? 1 : 0);
            if (alarm) {
                a.setMessageOID(messageOid);
                a.setPriority(EventPriority.MAJOR);
                a.setStatus(AlertState.NEW);
            } else {
                a.setMessageOID(normalizeOid);
                // Example: messageOid E, normalizeOid K and id 7 with alarm false give an alert
                // with OID K. Its getNormAlertKeys holds (E, 7), which equals the getAlertKey of
                // the alarm built with alarm true, because both have a null paramText that is not
                // meaningful. A null messageOid adds no normalizer.
                a.setNormOid(messageOid);
                a.setPriority(EventPriority.INFO);
                a.setStatus(AlertState.FINISHED);
            }
            return a;
        }
    }
}
