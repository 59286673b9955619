package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jradius.packet.RadiusResponse;
import net.jradius.packet.attribute.AttributeList;
import net.jradius.packet.attribute.RadiusAttribute;
import net.jradius.packet.attribute.value.AttributeValue;
import net.jradius.packet.attribute.value.StringValue;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.server.monitor.backupcheck.BackupStateAnalyzer;

public class RadiusStatusAnalyzer implements BackupStateAnalyzer<RadiusResponse, RadiusStatusReport> {
    private final DateTimeFormatter asn1DateFormatter;
    private final DateTimeFormatter dateFormatter;
    private final int minDaysUntilExpiration;
    private final Clock clock;

    public RadiusStatusAnalyzer(int minDaysUntilExpiration, Clock clock) {
        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
        // Two optional sections let one formatter accept either a four-digit-year or a
        // two-digit-year stamp; the 'Z' is matched as a literal, so no zone conversion happens.
        builder.appendOptional(DateTimeFormatter.ofPattern("yyyyMMddHHmmss'Z'"));
        builder.appendOptional(DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'"));
        asn1DateFormatter = builder.toFormatter(Locale.ROOT);
        // The display locale is fixed when the analyzer is built, so a later change of
        // Msg.getCurrent() does not affect it.
        dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(Msg.getCurrent());
        this.minDaysUntilExpiration = minDaysUntilExpiration;
        this.clock = clock;
    }

    @Nonnull
    @Override
    public RadiusStatusReport processBackupState(NetObj device, RadiusResponse state) {
        String ipAddress = device == null ? "127.0.0.1" : device.getIpAddress();
        AttributeList attrs = state.getAttributes();
        LocalDate minimalDate = findMinimalDate(attrs, "Cyberix-Server-Cert-Expires");
        if (minimalDate != null) {
            // With a 30-day margin, a certificate expiring in exactly 30 days gives today,
            // compares as 0 and yields CERT_EXPIRES; one expiring in 31 days yields OK.
            if (minimalDate.minus(minDaysUntilExpiration, ChronoUnit.DAYS).compareTo(LocalDate.now(clock)) <= 0) {
                return new RadiusStatusReport(RadiusStatusReport.Type.CERT_EXPIRES, ipAddress,
                        dateFormatter.format(minimalDate));
            } else {
                return new RadiusStatusReport(
                        RadiusStatusReport.Type.OK, ipAddress, dateFormatter.format(minimalDate));
            }
        }
        // No matching string attribute, including an empty attribute list, still counts as
        // healthy.
        return new RadiusStatusReport(RadiusStatusReport.Type.OK_VALID_NOT_FOUND, ipAddress, null);
    }

    @Nullable
    protected LocalDate findMinimalDate(AttributeList attributeList, String attrName) {
        LocalDate minValue = null;
        for (RadiusAttribute attribute: attributeList.getAttributeList()) {
            if (attribute.getAttributeName().equals(attrName)) {
                AttributeValue attributeValue = attribute.getValue();
                if (attributeValue instanceof StringValue) {
                    String attrValue = (String) attributeValue.getValueObject();
                    // A value matching neither pattern makes parsing throw an unchecked
                    // DateTimeException, which is not caught here; LocalDate.from then keeps only
                    // the date, dropping the time of day.
                    TemporalAccessor parsedDate = asn1DateFormatter.parse(attrValue);
                    LocalDate localDate = LocalDate.from(parsedDate);
                    if (minValue == null || localDate.isBefore(minValue)) {
                        minValue = localDate;
                    }
                }
            }
        }
        return minValue;
    }

    @Nonnull
    @Override
    public RadiusStatusReport processRetrieveError(NetObj device, CyberixException error) {
        String ipAddress = device == null ? "127.0.0.1" : device.getIpAddress();
        // The error message becomes the report argument, so for network and protocol failures it
        // is the text RadiusStatusRetriever copied from the underlying exception.
        return new RadiusStatusReport(
                RadiusStatusReport.Type.UNAVAILABLE, ipAddress, error.getMessage());
    }
}
