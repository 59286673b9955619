/*
 * Immutable result of one RADIUS check: a Type, the checked address and an optional argument such
 * as a formatted expiry date or an error message. The text comes from the Type's language label,
 * formatted with the address first and the argument second.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.cyberix.ems.web.common.lang.RadiusLanguageLabel;
import org.cyberix.ems.web.common.monitor.backupcheck.BackupStateReport;

public class RadiusStatusReport implements BackupStateReport {
    private final Type type;
    private final String address;
    private final String messageArg;

    public RadiusStatusReport(@Nonnull Type type, @Nonnull String address, String messageArg) {
        this.type = Objects.requireNonNull(type, "type");
        this.address = Objects.requireNonNull(address, "address");
        this.messageArg = messageArg;
    }

    @Override
    public boolean isOk() {
        return type.isOk();
    }

    @Nonnull
    @Override
    public String getMessage() {
        // messageArg may be null, as for OK_VALID_NOT_FOUND, and is passed to the label formatter
        // as is.
        return type.label.getNameFormat(new Object[] {address, messageArg});
    }

    @Override
    public String toString() {
        return this.getMessage();
    }

    @Nullable
    @Override
    public String getDetails() {
        return null;
    }

    public static enum Type {
        /**
         * OK and OK_VALID_NOT_FOUND count as healthy; CERT_EXPIRES and UNAVAILABLE do not.
         */
        OK(RadiusLanguageLabel.RADIUS_OK, true),
        OK_VALID_NOT_FOUND(RadiusLanguageLabel.RADIUS_VALID_NOT_FOUND, true),
        CERT_EXPIRES(RadiusLanguageLabel.RADIUS_CERT_EXPIRES, false),
        UNAVAILABLE(RadiusLanguageLabel.RADIUS_UNAVAILABLE, false);

        public final RadiusLanguageLabel label;
        public final boolean ok;

        private Type(RadiusLanguageLabel label, boolean ok) {
            this.label = label;
            this.ok = ok;
        }

        public boolean isOk() {
            return ok;
        }
    }
}
