/*
 * Keeps NETCONF templates in the NETCONF_TEMPLATES table, using a connection from
 * ConnectionsDB.getTreeConnection() that each call opens and closes itself. Every public method
 * first checks NetconfServerModule.isEnableNetconfModule(); when the module is off it logs and
 * returns a neutral value (nothing, false, an empty string, an empty NodeSet or an empty list)
 * without touching the database. Templates are written as UTF-8 XML blobs holding only YANG
 * elements, and are read back by filename either as text or as a parsed NodeSet. Listing methods
 * return NcTemplateInfo metadata, filtered by domain or by the search, sort and paging settings of
 * a FieldFilterManager. SQL errors are logged and wrapped in WrongDbException, while a
 * CyberixException raised while getting the connection is logged and rethrown unchanged.
 */
package org.cyberix.ems.web.server.db.netconf;

import com.tailf.jnc.NodeSet;
import com.tailf.jnc.YangElement;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.netconf.storage.template.NcTemplateField;
import org.cyberix.ems.web.common.module.netconf.storage.template.NcTemplateInfo;
import org.cyberix.ems.web.common.obj.DomainObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.netconf.common.NetconfServerModule;

public class NetconfTemplatesStorage {

    /**
     * Serializes the template and upserts it: when the insert collides with a unique key of the
     * table, every listed column of the existing row is overwritten with the new values, so saving
     * again replaces rather than duplicates.
     */
    public static void saveTemplate(final NcTemplateInfo info, final NodeSet data) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return;
        }

        // Only YangElement nodes are copied, so other node types in data are dropped from the
        // stored XML; an empty or all-non-YANG data set stores the XML of an empty NodeSet.
        final NodeSet toSave = new NodeSet();
        data.stream()
                .filter(YangElement.class::isInstance)
                .forEach(toSave::add);
        // The length column is the UTF-8 byte count, not the character count; for example the
        // one-character text "é" counts as 2.
        final byte[] binaryTemplate = toSave.toXMLString().getBytes(StandardCharsets.UTF_8);
        final String sql = String.format("INSERT INTO %s (template_name, device_type, domain, length, filename, file) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE template_name=VALUES(template_name), device_type=VALUES(device_type), domain=VALUES(domain), length=VALUES(length), filename=VALUES(filename), file=VALUES(file)", "NETCONF_TEMPLATES");
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, info.getTemplateName());
            stat.setString(2, info.getDeviceType());
            stat.setString(3, info.getTemplateDomain());
            stat.setLong(4, binaryTemplate.length);
            stat.setString(5, info.getFilename());
            // The blob is streamed from the in-memory bytes, which are the same bytes whose length
            // was bound just above.
            stat.setBlob(6, new ByteArrayInputStream(binaryTemplate));
            stat.executeUpdate();
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception, "Error while saving netconf template = '", info, "': ",
                    exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
    }

    /**
     * Deletes every row whose filename matches; a filename with no rows is not an error and simply
     * changes nothing.
     */
    public static void removeTemplateByFilename(final String fileName) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return;
        }

        final String sql = String.format("DELETE FROM %s WHERE filename = ?", "NETCONF_TEMPLATES");
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, fileName);
            stat.executeUpdate();
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while deleting netconf template by filename = '", fileName, "': ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
    }

    public static void removeTemplatesByDomain(final String domain) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return;
        }

        final String sql = String.format("DELETE FROM %s WHERE domain = ?", "NETCONF_TEMPLATES");
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            // The domain is matched exactly, so only templates of that domain are deleted.
            stat.setString(1, domain);
            stat.executeUpdate();
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while deleting netconf template by domain = '", domain, "': ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
    }

    /**
     * Counts the rows for the filename and reports true when there is at least one.
     */
    public static boolean isTemplateDbExists(final String fileName) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return false;
        }
        int dbRecordsCount = 0;
        final String sql = String.format("SELECT COUNT(*) FROM %s WHERE filename = ?",
                "NETCONF_TEMPLATES");

        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, fileName);
            try (ResultSet rs = stat.executeQuery()) {
                // COUNT(*) yields a single row, so the loop reads it once; the count stays 0 only
                // if no row comes back.
                while (rs.next()) {
                    dbRecordsCount = rs.getInt(1);
                }
            }
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while checking for existence of netconf template by filename = '",
                    fileName, "': ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
        return dbRecordsCount > 0;
    }

    /**
     * Returns the stored blob as text, or the empty string when the module is off, no row matches,
     * or reading the stream fails with an IOException, which is logged instead of thrown.
     */
    public static String getTemplateAsXmlByFilename(final String fileName) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return "";
        }

        final String sql = String.format("SELECT file FROM %s WHERE filename = ?",
                "NETCONF_TEMPLATES");
        Blob binaryTemplate = null;
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, fileName);
            try (ResultSet rs = stat.executeQuery()) {
                // If several rows share the filename, each iteration overwrites the blob, so the
                // last row returned wins.
                while (rs.next()) {
                    binaryTemplate = rs.getBlob(1);
                }
            }

            if (binaryTemplate == null) {
                return "";
            }

            try (BufferedReader bufferedReader =
                         new BufferedReader(new InputStreamReader(binaryTemplate.getBinaryStream(),
                                 StandardCharsets.UTF_8))) {
                // Reading line by line and joining with "\n" normalizes line endings and drops a
                // trailing newline; for example stored "a\r\nb\n" comes back as "a\nb".
                return bufferedReader.lines().collect(Collectors.joining("\n"));
            } catch (final IOException exception) {
                LogWriter.db.error("Error while getting binary data stream of " +
                        "netconf xml template by filename = '", fileName, "': ", exception);
            }

        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while getting binary data stream of netconf xml template by filename = '",
                    fileName, "': ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
        return "";
    }

    /**
     * Same lookup as getTemplateAsXmlByFilename, but the blob bytes are handed to NodeSet.parse;
     * an empty NodeSet stands for module off, no matching row, or an IOException while reading.
     */
    public static NodeSet getTemplateContentByFileName(final String fileName) throws CyberixException {
        final NodeSet defaultData = new NodeSet();
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return defaultData;
        }

        final String sql = String.format("SELECT file FROM %s WHERE filename = ?",
                "NETCONF_TEMPLATES");
        Blob binaryTemplate = null;
        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            stat.setString(1, fileName);
            try (ResultSet rs = stat.executeQuery()) {
                // As in the text lookup, the last matching row's blob is the one parsed.
                while (rs.next()) {
                    binaryTemplate = rs.getBlob(1);
                }
            }

            if (binaryTemplate == null) {
                return defaultData;
            }

            try (InputStream binaryStream = binaryTemplate.getBinaryStream()) {
                return NodeSet.parse(binaryStream);
            } catch (final IOException exception) {
                LogWriter.db.error("Error while getting binary data stream of netconf template by filename = '",
                        fileName, "': ", exception);
            }

        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while getting binary data stream of netconf xml template by filename = '",
                    fileName, "': ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
        return defaultData;
    }

    /**
     * Loads every template row and filters in memory by domain suffix. A null collection gives an
     * empty list, while an empty collection skips filtering and returns all rows.
     */
    public static List<NcTemplateInfo> getTemplatesForDomainsList(final Collection<DomainObj> domainObjs) throws CyberixException
    {
        if (!NetconfServerModule.isEnableNetconfModule()
                || domainObjs == null) {
            LogWriter.db.error("Netconf module is disable or domains collection is null");
            return Collections.emptyList();
        }

        final String sql = String.format("SELECT template_name, device_type, domain, length, uploaded FROM %s ",
                "NETCONF_TEMPLATES");
        final List<NcTemplateInfo> result = new ArrayList<>();

        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql);
             ResultSet rs = stat.executeQuery()) {
            while (rs.next()) {
                final NcTemplateInfo templateInfo = new NcTemplateInfo();
                templateInfo.setTemplateName(rs.getString(1));
                templateInfo.setDeviceType(rs.getString(2));
                templateInfo.setTemplateDomain(rs.getString(3));
                templateInfo.setSize(rs.getLong(4));
                // The uploaded timestamp is converted to java.util.Date through its millisecond
                // value.
                templateInfo.setUploaded(new Date(rs.getTimestamp(5).getTime()));

                result.add(templateInfo);
            }
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while getting netconf templates for domains ", domainObjs, "': ",
                    exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }

        // Template domain must end with one of the given domain full names
        final String domainFilter = "(?:" + domainObjs.stream()
                .map(DomainObj::getFullName)
                .map(Pattern::quote)
                .reduce((s1, s2) -> s1 + "|" + s2)
                .orElse("")
                + ")$";
        final Pattern pattern = Pattern.compile(domainFilter, Pattern.CASE_INSENSITIVE);
        // The unfiltered branch returns the mutable ArrayList, the filtered branch the
        // unmodifiable list made by Stream.toList.
        return domainObjs.isEmpty() ? result
                : result.stream()
                .filter(template -> pattern.matcher(template.getTemplateDomain())
                .find())
                .toList();
    }

    /**
     * Builds the listing query from the filter manager of function. When countOnly is true or the
     * manager is null, the plain base query runs and every row is returned with no WHERE, ORDER
     * BY, LIMIT or OFFSET.
     */
    public static List<NcTemplateInfo> getTemplatesListByFilter(final FieldFilterFunction function,
                                                          final boolean countOnly) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return Collections.emptyList();
        }

        final List<NcTemplateInfo> result = new ArrayList<>();
        final List<String> searchParams = new ArrayList<>();
        String queryWithFilters = null;
        final String baseQuery = String.format("SELECT template_name, device_type, "
                + "domain, length, uploaded FROM %s", "NETCONF_TEMPLATES");

        if (!countOnly) {
            final FieldFilterManager filterManager = function.getFiltersManager();
            if (filterManager != null) {
                final StringJoiner preparingQuery = new StringJoiner(" ");
                preparingQuery.add(baseQuery);

                if (!filterManager.getFilters().isEmpty()) {
                    preparingQuery.add("WHERE");
                    // Only the first filter is used; its value is split on single spaces, so two
                    // adjacent spaces produce an empty word whose pattern "%%" matches any
                    // non-null field.
                    final String[] searchWords = ((FieldFilter) filterManager.getFilters()
                            .get(0))
                            .getValue().toString()
                            .split(" ");
                    // Every search word must match at least one field:
                    // (field1 LIKE ? OR field2 LIKE ? ...) AND (field1 LIKE ? OR field2 LIKE ? ...) AND ...
                    final StringJoiner stringJoinerAnd = new StringJoiner(" AND ", "(", ")");
                    for (final String searchWord : searchWords) {
                        final StringJoiner stringJoinerOr = new StringJoiner(" OR ", "(", ")");
                        // Each word adds one placeholder per database field and a matching
                        // "%word%" parameter in the same order; with 2 words and N fields the
                        // clause has 2N placeholders and searchParams holds 2N values.
                        for (final String field : NcTemplateField.getDbNames()) {
                            stringJoinerOr.add(field + " LIKE ?");
                            searchParams.add("%" + searchWord + "%");
                        }
                        stringJoinerAnd.add(stringJoinerOr.toString());
                    }
                    preparingQuery.add(stringJoinerAnd.toString());
                }

                // The sort column is never taken from input directly: only a name recognized by
                // resolveOrderColumn is placed into the ORDER BY text.
                final String orderFieldName = filterManager.getOrderFieldName();
                final String orderType = filterManager.getOrderValue();
                final String orderColumn = resolveOrderColumn(orderFieldName);
                if (orderColumn != null) {
                    preparingQuery.add("ORDER BY");
                    preparingQuery.add(orderColumn);
                    // The direction is trimmed and uppercased, so " desc " becomes DESC; any other
                    // value, such as "down", adds no keyword and the database default ascending
                    // order applies.
                    final String direction = StringUtils.trimToEmpty(orderType).toUpperCase(Locale.ROOT);
                    if ("ASC".equals(direction) || "DESC".equals(direction)) {
                        preparingQuery.add(direction);
                    }
                }

                final int limit = filterManager.getLimitSize();
                // A negative limit means no LIMIT clause, while 0 is kept and yields zero rows.
                if (limit >= 0) {
                    preparingQuery.add("LIMIT");
                    preparingQuery.add(String.valueOf(limit));
                }

                final int offset = filterManager.getLimitStart();
                // OFFSET is added only for a positive start, so 0 and negative values skip it.
                if (offset > 0) {
                    preparingQuery.add("OFFSET");
                    preparingQuery.add(String.valueOf(offset));
                }

                queryWithFilters = preparingQuery.toString();
            }
        }

        // queryWithFilters stays null when countOnly is true or there is no filter manager, which
        // selects the base query.
        final String finalQuery = queryWithFilters == null ? baseQuery : queryWithFilters;

        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(finalQuery)) {
            // JDBC parameters are 1-based, and their order matches the order in which the LIKE
            // placeholders were appended.
            for (int i = 0; i < searchParams.size(); i++) {
                stat.setString(i + 1, searchParams.get(i));
            }
            try (ResultSet rs = stat.executeQuery()) {
                while (rs.next()) {
                    final NcTemplateInfo info = new NcTemplateInfo();
                    info.setTemplateName(rs.getString(1));
                    info.setDeviceType(rs.getString(2));
                    info.setTemplateDomain(rs.getString(3));
                    info.setSize(rs.getLong(4));
                    info.setUploaded(new Date(rs.getTimestamp(5).getTime()));

                    result.add(info);
                }
            }
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + finalQuery, exception);
            throw new WrongDbException(exception,
                    "Error while getting netconf templates list: ", exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
        return result;
    }

    /**
     * Maps a requested sort field to the exact column name to use in SQL, or null when the name is
     * blank or unknown, which leaves the query unsorted. Matching is case-insensitive after
     * trimming. The names from NcTemplateField.getDbNames() are tried first, then the columns this
     * class selects, and the returned spelling is the list entry, not the input; for example "
     * Device_Type " resolves to device_type.
     */
    private static String resolveOrderColumn(final String fieldName) {
        if (StringUtils.isBlank(fieldName)) {
            return null;
        }
        final String name = fieldName.trim();
        for (final String field : NcTemplateField.getDbNames()) {
            if (field.equalsIgnoreCase(name)) {
                return field;
            }
        }
        for (final String column : new String[] {"template_name", "device_type", "domain", "length", "uploaded"}) {
            if (column.equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Lists templates whose domain contains the given text. The columns come back in a different
     * order from the other listings (domain second, device_type third, uploaded fourth, length
     * fifth), and the getters below follow that order.
     */
    public static List<NcTemplateInfo> getTemplatesListByDomain(final String domain) throws CyberixException {
        if (!NetconfServerModule.isEnableNetconfModule()) {
            LogWriter.db.error("Netconf module is disable");
            return Collections.emptyList();
        }

        final String sql = String.format("SELECT template_name, domain, device_type, uploaded, length"
                + " FROM %s WHERE domain LIKE ?", "NETCONF_TEMPLATES");
        final List<NcTemplateInfo> result = new ArrayList<>();

        try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
             PreparedStatement stat = conn.prepareStatement(sql)) {
            // The domain is matched as a substring with LIKE.
            stat.setString(1, "%" + domain + "%");
            try (ResultSet rs = stat.executeQuery()) {
                while (rs.next()) {
                    final NcTemplateInfo info = new NcTemplateInfo();
                    info.setTemplateName(rs.getString(1));
                    info.setTemplateDomain(rs.getString(2));
                    info.setDeviceType(rs.getString(3));
                    info.setUploaded(new Date(rs.getTimestamp(4).getTime()));
                    info.setSize(rs.getLong(5));

                    result.add(info);
                }
            }
        } catch (final SQLException exception) {
            LogWriter.db.error("Error. sql = " + sql, exception);
            throw new WrongDbException(exception,
                    "Error while getting netconf templates list by domain = ", domain, "': ",
                    exception.getMessage());
        } catch (final CyberixException exception) {
            LogWriter.db.error("Error while getting connection.", exception);
            throw exception;
        }
        return result;
    }

}
