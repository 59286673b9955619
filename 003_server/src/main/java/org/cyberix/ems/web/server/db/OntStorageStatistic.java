/*
 * Builds plain-text statistics reports and a CSV export from the ONT table, reached through the
 * ONT connection that ConnectionsDB supplies. Each public method opens its own connection in
 * try-with-resources and runs a series of count or grouped queries. It appends localized messages
 * or literal lines to a StringBuilder and returns the text. Any exception is logged and rethrown
 * as SystemErrorException. The version and type tables pad their cells through fillTo24 and
 * fillTo8, which wrap fillStringForTabulate, so the pipe-separated columns line up. The DHCP
 * report hands its open connection to getOntDhcpByDayStatistic for the age buckets; that helper
 * uses the connection but does not close it, and no state is kept between calls.
 */
package org.cyberix.ems.web.server.db;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntField;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Элемент реализации серверной части доступа к БД отчетов по статистике ONT
 */
public class OntStorageStatistic extends CyberixStorage
{
    /**
     * Записать в файл результат выполнения запроса согласно запросу и списку полей
     * @param sqlFilter Менеджер фильтров
     * @param fileName Имя файла, куда записывать результаты
     * @param headerFields список колонок, которые необходимо записать в файл
    */
    @SuppressWarnings("unchecked")
    public static void getAndSaveToFile( FieldFilterManager sqlFilter, String fileName, Vector headerFields )
	throws CyberixException
    {
	// Called before getSqlWhere is read below, so whatever this step changes in the filter manager
	// is reflected in the generated WHERE clause.
	DBTools.reformatStrVersionFilter( sqlFilter );

	// FileWriter creates the file or overwrites it. The header goes in first, then one line per
	// accepted row.
	File tmp = new File( fileName );

	// The clause returned by getSqlWhere is appended verbatim after the table name, so the filter
	// manager alone decides which rows are exported.
	String sql = String.format( "select * from %s %s", "ONT", sqlFilter.getSqlWhere() );
	// Try-with-resources closes the connection first and then the writer, in reverse order of
	// declaration, whether the block ends normally or by an exception.
	try ( FileWriter writer = new FileWriter( tmp );
	    Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // The header uses the same headerFields and the same ';' separator as every data row
	    // written by getCsvReport, so each value falls under its own column.
	    writer.append( CommonTools.createCsvHeader( headerFields, ';' ) );
	    writer.append( '\n' );

	    // Sets the isolation level on the connection itself, so it applies to the query below and
	    // to anything else run on this connection.
	    conn.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITTED );
	    // A forward-only, read-only cursor fits the single pass below, in which each row is read
	    // once, turned into text and never updated.
	    try ( Statement stat = conn.createStatement( ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY )) {
		// Only a hint to the driver; the loop below reads strictly forward in any case.
		stat.setFetchDirection( ResultSet.FETCH_FORWARD );
		try ( ResultSet rs = stat.executeQuery( sql ) ) {
		    while( rs.next() ) {
			// Each row becomes an FwOntInfo through OntStorage.createFwOntObject. When that
			// returns null the row is skipped with no line written, so the file can hold fewer
			// data lines than the query returned.
			FwOntInfo result = OntStorage.createFwOntObject( rs, LogWriter.db );
			if ( result != null ) {
			    writer.append( result.getCsvReport( headerFields, ';' ) );
			    writer.append( '\n' );
			}
		    }
		}
	    }
	}
	catch (Exception e) {
	    // I/O and SQL failures alike land here. The db logger records them and they are wrapped,
	    // and any lines already written stay in the file.
	    LogWriter.db.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}
    }

    /**
     * Получить статистику по дате последнего актуального DHCP запроса ONT
     * @param conn прямое подключение к БД контроллируется извне!
     * @param day_begin количество дней когда поступил последний DHCP запрос: с
     * @param day_end количество дней когда поступил последний DHCP запрос: по
     * 
     * @return количество устройств согласно указанным сигнатурам (дата последнего DHCP запроса)
     */
    private static int getOntDhcpByDayStatistic( Connection conn, int day_begin, int day_end, Logger logger ) throws CyberixException
    {
	// The connection is borrowed from the caller, which owns and closes it. A null connection is
	// rejected before any SQL is built.
	if ( conn == null )
	    throw new SystemErrorException(null, "ONT statistics sytem error: connection is null!\n");

	String sql;

	// The two arguments choose one of three query shapes, each counting rows with an IP address by
	// INFO_DATE age. For (0, 1) the first branch counts rows no older than one day. For (180, -1)
	// the second branch counts rows older than 180 days. For (7, 15) the third counts rows from
	// more than 15 up to 7 days old.
	if ( day_begin < 1 )
	{
	    // Only day_end is used here: rows whose INFO_DATE is at or after now minus day_end days.
	    // day_begin plays no further part in this branch.
	    sql = String.format( "select count(*) from %s where "
		+ " (%s is NOT NULL)  "
		+ "and ( INFO_DATE >= (NOW() - INTERVAL %d DAY) );", "ONT", FwOntField.IP_ADDRESS.name(), day_end );
	}
	else if ( day_end < 0 )
	{
	    // Only day_begin is used here. A negative day_end means "no upper age", so the count
	    // covers rows strictly older than day_begin days.
	    sql = String.format( "select count(*) from %s where "
		+ " (%s is NOT NULL)  "
		+ "and (INFO_DATE < (NOW() - INTERVAL %d DAY));", "ONT", FwOntField.IP_ADDRESS.name(), day_begin );
	}
	else
	{
	    // Closed lower bound and open upper bound on age. A row exactly 7 days old falls into the
	    // (7, 15) bucket and not into (1, 7), because the 7-day bound is <= in one query and > in
	    // the other.
	    sql = String.format( "select count(*) from %s where "
		+ " (%s is NOT NULL)  "
		+ "and (INFO_DATE <= (NOW() - INTERVAL %d DAY)) "
		+ " and (INFO_DATE > (NOW() - INTERVAL %d DAY));", "ONT", FwOntField.IP_ADDRESS.name(),
		day_begin, day_end );
	}

	// Closes only the statement and result set. The connection stays open for the caller's further
	// queries.
	try (Statement stat = conn.createStatement();
	    ResultSet rs = stat.executeQuery(sql) )
	{
	    // count(*) yields exactly one row, so next() is not checked before reading the first
	    // column.
	    rs.next();

	    return rs.getInt( 1 );
	}
	catch (Exception e) {
	    // Uses the logger supplied by the caller, not the class-wide db logger.
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}
    }

    /**
     * Получить данные по активности статистики об устройствах ONT по DHCP запросам
     * @param logger Ссылка на лог
     */
    public static String getOntTableStatisticByDhcp( Logger logger )
    throws CyberixException
    {
	// The report is built as one string: a header, totals, the age-bucket table and per-status
	// counts, in that order.
	StringBuilder sb = new StringBuilder( 512 );
	// Scratch counter, overwritten by several later queries; each value is appended right after
	// its query.
	int count = 0;

	//24 hours
	final int DHCP_LEASING_SECONDS = 60 * 60 * 24;

	// One connection serves every query in this report, including the bucket counts made through
	// getOntDhcpByDayStatistic, and it is closed when the block ends.
	try ( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // get the age of table content
	    String sql = String.format( "select CREATE_DATE from %s where %s IS NOT NULL ORDER BY INFO_DATE LIMIT 1", "ONT", FwOntField.IP_ADDRESS.name() );
	    // Holds CREATE_DATE of the row with the oldest INFO_DATE among rows that have an IP
	    // address; the header presents this as the start of the DHCP data.
	    String dhcp_start_date_str;

	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		// No row with an IP address means there is no DHCP data. The report is then just the
		// "unavailable" message, and the method returns early, closing the connection.
		if ( !rs.next() )
		{
		    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.unavailable") ).append('\n');
		    return sb.toString();
		}

		// Taken as the driver's string form of the column; no date formatting is applied here.
		dhcp_start_date_str = rs.getString(1);
	    }

	    // Start date, blank line, then the description text, before any counts.
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.ip_getter", dhcp_start_date_str ) );
	    sb.append( "\n\n" );
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.ip_getter.desc") ).append( '\n' );

	    // totally DHCP informations and count olts
	    sql = String.format( "select count(*) from %s where "
		+ "(%s IS NOT NULL)", "ONT", FwOntField.IP_ADDRESS.name() );
	    // Total rows with an IP address. This is also the base for the known-version count further
	    // down.
	    int count_dhcp;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_dhcp = rs.getInt(1);
	    }

	    // Distinct OLT ids among rows with an IP address. Rows lacking an OLT id are left out of
	    // this count but are still in count_dhcp.
	    sql = String.format( "select count(DISTINCT PON_OLT_ID) from %s where "
		+ "(%s IS NOT NULL) AND (PON_OLT_ID IS NOT NULL)", "ONT", FwOntField.IP_ADDRESS.name() );
	    int count_olt;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_olt = rs.getInt( 1 );
	    }

	    // Both totals go into one localized message: the DHCP row count first, the OLT count
	    // second.
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.ip_getter.total", count_dhcp, count_olt) ).append( '\n' );

	    // get statistics from number of days
	    int dZeroToOne = getOntDhcpByDayStatistic( conn, 0, 1, logger );
	    // The six bucket calls, from the (0, 1) call just above down to (180, -1), split
	    // IP-bearing rows by INFO_DATE age in days: 0-1, 1-7, 7-15, 15-30, 30-180 and over 180.
	    // Each runs its own statement on the shared connection.
	    int dOneToSeven = getOntDhcpByDayStatistic( conn, 1, 7, logger );
	    int dSevenToFifteen = getOntDhcpByDayStatistic( conn, 7, 15, logger );
	    int dFifteenToThirty = getOntDhcpByDayStatistic( conn, 15, 30, logger );
	    int dThirtyTo180 = getOntDhcpByDayStatistic( conn, 30, 180, logger );
	    // -1 as day_end selects the open-ended "older than 180 days" query in
	    // getOntDhcpByDayStatistic.
	    int d180orMore = getOntDhcpByDayStatistic( conn, 180, -1, logger );

	    sb.append('\n');
	    // Table title, then the header message, then a dashed separator, ahead of the bucket rows.
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.ip_getter.table.title" ) ).append( '\n' );
	    sb.append(count);
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.ip_getter.table.header" ) );
	    sb.append( "-----------------------------------\n" );

	    // Rows are printed in the order the buckets were computed, each labelled with its day
	    // range and separated from its count by a tab and a pipe.
	    sb.append( String.format( " 0 -  1\t| %d\n", dZeroToOne ) );
	    sb.append( String.format( " 1 -  7\t| %d\n", dOneToSeven ) );
	    sb.append( String.format( " 7 -  15\t| %d\n", dSevenToFifteen ) );
	    sb.append( String.format( "15 -  30\t| %d\n", dFifteenToThirty ) );
	    sb.append( String.format( "30 - 180\t| %d\n", dThirtyTo180 ) );
	    sb.append( String.format( "   > 180\t| %d\n", d180orMore ) );

	    // get unknow version ONT-s
	    sql = String.format( "select count(*) from %s where (VERSION_NUM1 = -1) and"
		+ " (%s is NOT NULL)", "ONT", FwOntField.IP_ADDRESS.name() );
	    // Rows with an IP address whose first version number is -1 count as "unknown version". The
	    // result is kept in count for the next two messages.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ))
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }
	    sb.append( '\n');
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.unknow_version.total", count) );
	    // Known versions are derived, not queried: IP rows minus unknown ones. With 120 IP rows
	    // and 20 unknown this prints 100.
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.know_version.total", count_dhcp - count) );
	    sb.append( '\n');

	    // get selected for version update
	    sql = String.format( "select count(*) from %s where "
		+ "(STATUS = '%s' or STATUS = '%s' or STATUS = '%s') "
		+ "and (IP_ADDRESS IS NOT NULL)", "ONT",
		FwOntStatus.NEED_UPDATE.getNumber(),
		FwOntStatus.ERROR_UPDATE.getNumber(),
		FwOntStatus.ERROR_MAX_RETRIES.getNumber() );
	    // NEED_UPDATE, ERROR_UPDATE and ERROR_MAX_RETRIES are counted together, only for rows with
	    // an IP address. The status numbers are compared as quoted strings in SQL.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.needed_update.total", count) );

	    // DHCP information older than the lease time
	    sql = String.format( "select count(*) from %s where (%s is NOT NULL) "
		+ "and (INFO_DATE < (NOW() - INTERVAL %d SECOND))",
		"ONT", FwOntField.IP_ADDRESS.name(), DHCP_LEASING_SECONDS );

	    int count_expired;
	    // IP rows whose INFO_DATE is more than 86400 seconds (one day) old. It is kept apart from
	    // count because it is printed only at the end of the report.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ))
	    {
		rs.next();
		count_expired = rs.getInt( 1 );
	    }

	    sql = String.format( "select count(*) from %s where"
		+ " (%s IS NOT NULL) "
		+ " and (INFO_DATE < (NOW() - INTERVAL %d SECOND))"
		+ " AND "
		+ " (STATUS = '%s' or STATUS = '%s' or STATUS = '%s')",
		"ONT", FwOntField.IP_ADDRESS.name(), DHCP_LEASING_SECONDS,
		FwOntStatus.NEED_UPDATE.getNumber(),
		FwOntStatus.ERROR_UPDATE.getNumber(),
		FwOntStatus.ERROR_MAX_RETRIES.getNumber() );

	    // Same three update statuses as above, narrowed to IP rows whose information is more than
	    // a day old.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ))
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.needed_update.days", count) );

	    sql = String.format( "select count(*) from %s where"
		+ " (%s IS NOT NULL) "
		+ " and (INFO_DATE < (NOW() - INTERVAL %d DAY))"
		+ " AND "
		+ " (STATUS = '%s' or STATUS = '%s' or STATUS = '%s')",
		"ONT", FwOntField.IP_ADDRESS.name(), 30,
		FwOntStatus.NEED_UPDATE.getNumber(),
		FwOntStatus.ERROR_UPDATE.getNumber(),
		FwOntStatus.ERROR_MAX_RETRIES.getNumber() );

	    // Same filter again with a 30-day cutoff in place of one day, so this count is at most the
	    // one-day figure.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ))
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.needed_update.month", count) );

	    // successfully updated
	    sql = String.format( "select count(*) from %s where (STATUS = '%s' OR STATUS = '%s') and (IP_ADDRESS IS NOT NULL)",
		"ONT", FwOntStatus.OK.getNumber(), FwOntStatus.NOT_REQUIRED.getNumber() );
	    // OK and NOT_REQUIRED together make up the "no update needed" count, again only for rows
	    // with an IP address.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.not_needed_update", count) );
	    sb.append( '\n');

	    // single error on update
	    sql = String.format( "select count(*) from %s where STATUS = '%s'",
		"ONT", FwOntStatus.ERROR_UPDATE.getNumber() );
	    // The status-only counts from here on have no IP address filter, so they cover every row
	    // in the table with that status.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.single_error", count) );

	    // many error on update
	    sql = String.format( "select count(*) from %s where STATUS = '%s'",
		"ONT", FwOntStatus.ERROR_MAX_RETRIES.getNumber() );
	    // ERROR_MAX_RETRIES alone, apart from the single-error ERROR_UPDATE count above.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.many_errors", count) );
	    sb.append( '\n');

	    // update in progress
	    sql = String.format( "select count(*) from %s where STATUS = '%s'",
		"ONT", FwOntStatus.UPDATING.getNumber() );
	    // Rows in UPDATING status, reported as updates in progress.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.in_process", count) );

	    // waiting for check
	    sql = String.format( "select count(*) from %s where STATUS = '%s'",
		"ONT", FwOntStatus.WAIT_CHECK.getNumber() );
	    // Rows in WAIT_CHECK status, printed just before the expired-information count.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.waiting", count) );
	    // count_expired comes from the one-day INFO_DATE query made earlier and is printed last.
	    sb.append( Msg.getMessage("gepon.ont.statistics.dhcp.gepon.none_active", count_expired) );
	}
	catch (Exception e) {
	    // Errors from any query, including those raised inside getOntDhcpByDayStatistic, are
	    // logged again here and wrapped with an ONT-statistics message.
	    logger.error("err", e );
	    throw new SystemErrorException( e, "ONT statistics system error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Right-pads with spaces to reach tabSize characters, and never truncates. "42" with 8 becomes
     * "42" followed by six spaces, while a 30-character string comes back unchanged.
     */
    private static String fillStringForTabulate( String str, int tabSize )
    {
	// A width below 2 skips padding entirely and returns str as given, null included.
	if ( tabSize < 2 )
	    return str;

	// For widths of 2 or more, null and empty input both give an empty string, which is not padded
	// to the width.
	if ( str == null || str.isEmpty() )
	    return "";

	StringBuilder result = new StringBuilder( str );
	// Appends one space at a time until the length reaches tabSize; a string already at or over
	// the width gets none.
	while ( result.length() < tabSize )
	    result.append( ' ' );

	return result.toString();
    }

    /**
     * Статистика по версиям RG-14xx или RG-14:rev.B
     * @param logger Ссылка на лог
     * @param types Типы ONT, по которым выборка
     * @param version Версия, на которую будет обновление
     * @param reportName Имя отчета
     */
    public static String getOntVersionRG14Statistic( Logger logger, Collection<Integer> types, Version version, String reportName )
    throws CyberixException
    {
	// The report is the title, a header row, one row per distinct version, then a totals row
	// between dashed separators.
	StringBuilder sb = new StringBuilder( 512 );
	// The type codes are joined with ',' and the resulting text is placed inside both IN (...)
	// lists below, so both queries select the same set of types.
	String ontTypesSql = Convert.collectionToString( types, ',' );

	// Counts all GePON rows of the selected types. This total is the denominator for every
	// percentage in the table.
	String sql = String.format( "select count(*) from %s where "
		+ "( ONT_TYPE in (%s) ) "
		+ "and (PON_TECHNOLOGY = 'GePON')",
		"ONT", ontTypesSql );
	// Also shown in the totals row, with a fixed 100.00 percent.
	int countAll;

	try( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    try (Statement stat = conn.createStatement();
		    ResultSet rs = stat.executeQuery(sql) )
	    {
		// count(*) returns one row, so next() is called without a check.
		rs.next();
		countAll = rs.getInt(1);

		// The report name given by the caller goes into the localized title.
		sb.append( Msg.getMessage("common.module.pon.common.ont.report.statistic.info_by_version", reportName) );
	    }

	    // Groups by all four version parts, so each distinct version gives one table row with its
	    // device count.
	    sql = String.format( "select VERSION_NUM1, VERSION_NUM2, VERSION_NUM3, VERSION_NUM4, count(*) "
		+ "FROM %s where ( ONT_TYPE in (%s) ) "
		+ "and (PON_TECHNOLOGY = 'GePON') "
		+ "GROUP BY VERSION_NUM1, VERSION_NUM2, VERSION_NUM3, VERSION_NUM4;",
		"ONT", ontTypesSql );

	    try (Statement stat = conn.createStatement();
		 ResultSet rs = stat.executeQuery(sql) )
	    {
		// The header cells use the same 24/8/8 widths and pipe layout as the data rows, so the
		// columns line up.
		sb.append( String.format( "%s|    %s|    %s \n",
		    fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.version") ),
		    fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.number") ),
		    fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.percent") ) ) );
		sb.append( "---------------------------------------------------\n" );

		// Holds the optional "update version" marker for the current row; it is appended after the
		// percentage and then replaced with a new buffer.
		StringBuilder ver = new StringBuilder();
		while ( rs.next() )
		{
		    // getInt returns 0 for SQL NULL, so a missing version part shows up as 0 in the text
		    // and in the Version built below.
		    Integer num1 = rs.getInt( 1 );
		    Integer num2 = rs.getInt( 2 );
		    Integer num3 = rs.getInt( 3 );
		    Integer num4 = rs.getInt( 4 );
		    int count = rs.getInt( 5 );
		    String vers;

		    if ( num1 != -1 ) {
			if ( num4 != 0 )
			    vers = String.format( "%d.%d.%d.%d", num1, num2, num3, num4 );
			else
			    vers = String.format( "%d.%d.%d", num1, num2, num3 );
		    }
		    else {
			vers = String.format( "%d.%d.%d.%d (n/a)", num1, num2, num3, num4 );
		    }

		    // Floating-point share of the total. A count of 25 out of countAll 200 prints as
		    // 12.50.
		    double percent = (100.0 * count) / countAll;
		    sb.append( String.format( "%s|    %s|    %.2f",
			fillTo24( vers ),
			fillTo8( count ),
			percent ) );

		    // Only a version that is not empty and compares equal to the target version gets the
		    // upd_version marker, which flags the row devices will be updated to.
		    Version v = new Version( num1, num2, num3, num4 );
		    if ( !v.isEmpty() && v.compareTo( version ) == 0 )
			ver.append( Msg.getMessage("common.module.pon.common.ont.report.statistic.upd_version") );

		    sb.append( ver );
		    sb.append( '\n' );
		    // A fresh buffer per row keeps one row's marker from showing up on the next.
		    ver = new StringBuilder();
		}
		sb.append( "---------------------------------------------------\n" );
		// The totals row repeats countAll with a fixed 100.00 instead of summing the per-row
		// percentages.
		sb.append( String.format( "%s|    %s|    %.2f\n",
		    fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.all") ),
		    fillTo8( countAll ), 100.0 ) );

		sb.append( "---------------------------------------------------\n" );
	    }
	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Статистика по версиям NTP
     * Счетчики устройств по версиям Nte-g
     * @param logger Ссылка на лог
     * @param reportName Имя отчета
     */
    public static String getOntVersionNTPStatistic( Logger logger, String reportName )
    throws CyberixException
    {
	// The same table layout as the RG14 report, but grouped by the single VERSION_STR text column
	// and limited to GPON rows.
	StringBuilder sb = new StringBuilder( 512 );
	// getting total amount of ONTs
	try( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // The GPON row count is the denominator for each percentage in this table.
	    String sql = String.format( "select count(*) from %s where PON_TECHNOLOGY = 'GPON'", "ONT" );

	    int count_all;
	    try (Statement stat = conn.createStatement();
		    ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_all = rs.getInt(1);

		sb.append( Msg.getMessage("common.module.pon.common.ont.report.statistic.info_by_version", reportName) );
	    }

	    // One table row per distinct VERSION_STR value, with its device count.
	    sql = String.format( "select VERSION_STR, count(*) "
		+ "FROM %s "
		+ " where  (PON_TECHNOLOGY = 'GPON') "
		+ "GROUP BY VERSION_STR", "ONT" );

	    try (Statement stat = conn.createStatement();
		 ResultSet rs = stat.executeQuery(sql) )
	    {
		sb.append( String.format( "%s|    %s|    %s \n",
		    fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.version") ),
		    fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.number") ),
		    fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.percent") ) ) );
		sb.append( "---------------------------------------------------\n" );

		// Appended after each row's percentage and reset for the next row.
		String ver = "";
		while ( rs.next() )
		{
		    String vers = rs.getString( 1 );
		    int count = rs.getInt( 2 );

		    // NULL and empty version strings each form their own group but are both labelled
		    // "n/a", so two rows can carry that label.
		    if (vers==null || vers.isEmpty())
			vers = "n/a";

		    // Example: 40 devices out of 160 GPON rows prints as 25.00.
		    double percent = (100.0 * count) / count_all;
		    sb.append( String.format( "%s|    %s|    %.2f",
			fillTo24( vers ),
			fillTo8( count ),
			percent ) );

		    sb.append( ver );
		    sb.append( '\n' );
		    ver = "";
		}
		sb.append( "---------------------------------------------------\n" );
		sb.append( String.format( "%s|    %s|    %.2f\n",
		    fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.all") ),
		    fillTo8( count_all ), 100.0 ) );

		sb.append( "---------------------------------------------------\n" );
	    }
	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Статистика по типам ONT у технологии
     * Счетчики устройств по типам
     * @param logger Ссылка на лог
     * @param technologyName Наименование технологии
     */
    public static String getOntByTypesStatistic( Logger logger, String technologyName )
    throws CyberixException
    {
	// The same table layout again, grouped by ONT_TYPE_STR for the technology the caller names.
	StringBuilder sb = new StringBuilder( 512 );
	// getting total amount of ONTs
	try( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // The technology name is bound as a parameter, not spliced into the SQL text.
	    String sql = String.format( "select count(*) from %s where PON_TECHNOLOGY = ?", "ONT" );

	    int count_all;
	    try (PreparedStatement stat = conn.prepareStatement(sql) )
	    {
		// The first parameter is the technology; count_all becomes the denominator for the
		// percentages.
		stat.setString( 1, technologyName );
		try ( ResultSet rs = stat.executeQuery() )
		{
		    rs.next();
		    count_all = rs.getInt(1);

		    // The localized title names the technology the counts belong to.
		    sb.append( Msg.getMessage("common.module.pon.common.ont.report.statistic.info_by_type", technologyName) );
		}
	    }

	    // One row per distinct type string within the given technology.
	    sql = String.format( "select ONT_TYPE_STR, count(*) "
		+ "FROM %s "
		+ " where  (PON_TECHNOLOGY = ?) "
		+ " GROUP BY ONT_TYPE_STR", "ONT" );

	    try (PreparedStatement stat = conn.prepareStatement(sql) )
	    {
		// The second query must bind the same name, so the grouped rows and count_all cover the
		// same set of devices.
		stat.setString( 1, technologyName );
		try ( ResultSet rs = stat.executeQuery() )
		{
		    sb.append( String.format( "%s|    %s|    %s \n",
			fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.type") ),
			fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.number") ),
			fillTo8( Msg.getMessage("common.module.pon.common.ont.report.statistic.percent") ) ) );
		    sb.append( "---------------------------------------------------\n" );

		    String ver = "";
		    while ( rs.next() )
		    {
			String vers = rs.getString( 1 );
			int count = rs.getInt( 2 );

			// NULL and empty type strings are both shown as "n/a".
			if ( vers==null || vers.isEmpty() )
			    vers = "n/a";

			// Example: 12 devices of a type out of 48 for the technology prints as 25.00.
			double percent = (100.0 * count) / count_all;
			sb.append( String.format( "%s|    %s|    %.2f",
			    fillTo24( vers ),
			    fillTo8( count ),
			    percent ) );

			sb.append( ver );
			sb.append( '\n' );
			ver = "";
		    }
		    sb.append( "---------------------------------------------------\n" );
		    // The totals row shows count_all with a fixed 100.00.
		    sb.append( String.format( "%s|    %s|    %.2f\n",
			fillTo24( Msg.getMessage("common.module.pon.common.ont.report.statistic.all") ),
			fillTo8( count_all ), 100.0 ) );

		    sb.append( "---------------------------------------------------\n" );
		}
	    }
	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Pads the first column (version, type or label) to 24 characters.
     */
    private static String fillTo24( String str )
    {
	return fillStringForTabulate( str, 24 );
    }

    /**
     * Pads header labels of the count and percent columns to 8 characters.
     */
    private static String fillTo8( String str )
    {
	return fillStringForTabulate( str, 8 );
    }

    /**
     * The int overload turns the number into decimal text before padding. 7 becomes "7" followed
     * by seven spaces, and 123456789 is left at nine characters.
     */
    private static String fillTo8( int value )
    {
	String str = String.format("%d", value);
	return fillStringForTabulate(str, 8);
    }

    /**
     * Получить данные по статистике об устройствах ONT GePON
     * @param logger Ссылка на лог
     */
    public static String getOntTableStatisticByGePON( Logger logger )
    throws CyberixException
    {
	// The GePON report: a header dated by the oldest record, totals by type, then information-age
	// and activity counts.
	StringBuilder sb = new StringBuilder( 512 );
	//24 hours
	final int DHCP_LEASING_SECONDS = 60 * 60 * 24;

	// A single connection serves every query; it is closed on return, including the early return
	// when there is no data.
	try ( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // get from gepon ont table
	    // get the age of table content
	    String sql = String.format( "select CREATE_DATE from %s where %s IS NOT NULL AND "
		+ "PON_TECHNOLOGY = 'GePON' ORDER BY INFO_DATE LIMIT 1", "ONT", FwOntField.PON_OLT_ID.name() );
	    // CREATE_DATE of the GePON row with the oldest INFO_DATE among rows that have an OLT id;
	    // it is printed as the PON sync start.
	    String dhcp_start_date_str;

	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		// With no such GePON row, the report is only the "none" message.
		if ( !rs.next() )
		{
		    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.none") );
		    return sb.toString();
		}

		dhcp_start_date_str = rs.getString( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.pon_sync", dhcp_start_date_str) );

	    // получить общее количество устройству, у которых заполнено поле конфигурации
	    sql = String.format( "select count(*) from %s where %s IS NOT NULL  AND (PON_TECHNOLOGY = 'GePON')", "ONT", FwOntField.PON_INFO.name() );
	    // GePON rows with PON_INFO set. This is the base from which the never-active count is
	    // derived later.
	    int count_epon_all;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_epon_all = rs.getInt( 1 );
	    }

	    // получить количество подключенных OLT
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where (PON_OLT_ID is not null)"
		+ " AND (PON_TECHNOLOGY = 'GePON')";
	    // Distinct OLT ids among GePON rows; it shares one localized message with the
	    // configuration total.
	    int count_olt_epon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_olt_epon = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.config.total", count_epon_all, count_olt_epon) );

	    // получить количество ont с неизвестным типом устройства
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ "(ONT_TYPE = %d) AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_UNKNOWN.getNumber() );
	    // Rows whose ONT_TYPE equals NTE_UNKNOWN's number, limited to GePON rows with PON_INFO
	    // set.
	    int count_nte_unknown;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_nte_unknown = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.unknown_type.total", count_nte_unknown) );

	    // получить количество NTE-2 и NTE-2C
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ "(ONT_TYPE = %d or ONT_TYPE = %d) AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_2.getNumber(),
		NteTypes.NTE_2C.getNumber() );
	    // NTE_2 and NTE_2C are counted together in one figure.
	    int count_nte2;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_nte2 = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.nte_2.total", count_nte2) );

	    // получить количество ont NTE-RG всех ревизий
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ "(ONT_TYPE >= %d and ONT_TYPE <= %d) AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_RG_1400F.getNumber(), NteTypes.NTE_RG_1421G_WAC_REV_A1.getNumber() );
	    // An inclusive numeric range of type codes, from the NTE_RG_1400F number up to the
	    // NTE_RG_1421G_WAC_REV_A1 number. Every code in between counts, listed or not.
	    int count_nterg;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_nterg = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.nte_rg.total", count_nterg) );

	    // получить количество ont NTE-RG14xx
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ " (ONT_TYPE >= %d and ONT_TYPE <= %d ) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_RG_1400F.getNumber(), NteTypes.NTE_RG_1402GC_W.getNumber() );
	    // A narrower inclusive range that ends at the NTE_RG_1402GC_W number. The Wi-Fi split
	    // below subtracts from this count.
	    int count_rg14;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_rg14 = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.nte_rg_14.total", count_rg14) );

	    // получить количество ont NTE-RG14xx с WiFi
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ "(ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_RG_1400FC_W.getNumber(),
		NteTypes.NTE_RG_1400F_W.getNumber(),
		NteTypes.NTE_RG_1400GC_W.getNumber(),
		NteTypes.NTE_RG_1400G_W.getNumber(),
		NteTypes.NTE_RG_1402FC_W.getNumber(),
		NteTypes.NTE_RG_1402F_W.getNumber(),
		NteTypes.NTE_RG_1402GC_W.getNumber(),
		NteTypes.NTE_RG_1402G_W.getNumber() );
	    // Eight explicit Wi-Fi type codes, counted separately so the non-Wi-Fi figure can be
	    // derived without a further query.
	    int count_rg14Wifi;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_rg14Wifi = rs.getInt(1);
	    }

	    // Without Wi-Fi is the range count minus the Wi-Fi count. With 50 in the range and 30 with
	    // Wi-Fi, the second line prints 20.
	    sb.append( String.format( "\t\t- NTE-RG14xx  w  Wi-Fi: %d\n", count_rg14Wifi) );
	    sb.append( String.format( "\t\t- NTE-RG14xx wo Wi-Fi: %d\n", count_rg14 - count_rg14Wifi) );

	    // получить количество ont NTE-RG14:rev.B
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ " (ONT_TYPE >= %d and ONT_TYPE <= %d ) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_RG_1400G_REV_B.getNumber(), NteTypes.NTE_RG_1421G_WAC_REV_A1.getNumber() );
	    // An inclusive range from the NTE_RG_1400G_REV_B number to the NTE_RG_1421G_WAC_REV_A1
	    // number, reported as rev.B.
	    int count_rg24;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_rg24 = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.nte_rg_14_revb.total", count_rg24) );

	    // получить количество ont NTE-RG14:rev.B с WiFi
	    sql = String.format( "select count(*) from %s where (%s IS NOT NULL) AND "
		+ "(ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d "
		+ " or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d"
		+ " or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d"
		+ " or ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d ) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), NteTypes.NTE_RG_1400GC_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1400GC_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1400G_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1400G_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GB_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GB_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GCB_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GCB_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GC_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1402GC_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1402G_W_REV_B.getNumber(),
		NteTypes.NTE_RG_1402G_W2_REV_B.getNumber(),
		NteTypes.NTE_RG_1421G_WAC.getNumber(),
		NteTypes.NTE_RG_1421G_WZ.getNumber(),
		NteTypes.NTE_RG_1421G_WAC_REV_A1.getNumber()
	    );
	    // Fifteen explicit Wi-Fi codes within the rev.B group, subtracted from count_rg24 below.
	    int count_rg24Wifi;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_rg24Wifi = rs.getInt( 1 );
	    }

	    // Same derivation as the RG14xx split: rev.B total minus rev.B with Wi-Fi.
	    sb.append( String.format( "\t\t- NTE-RG14:rev.B  w  Wi-Fi: %d\n", count_rg24Wifi) );
	    sb.append( String.format( "\t\t- NTE-RG14:rev.B wo Wi-Fi: %d\n", count_rg24 - count_rg24Wifi) );

	    // получить количество ont актуальных в текущие сутки
	    sql = String.format( "select count(*) from %s where (%s > (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), DHCP_LEASING_SECONDS );
	    // PON_INFO is compared as a timestamp against now minus 86400 seconds. A NULL PON_INFO
	    // fails the comparison, so no separate null check is needed.
	    int count_day;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_day = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.day_info.total", count_day) );

	    // получить количество ont, информация которых устарела более чем на месяц
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH)) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_INFO.name(), 1 );
	    // PON_INFO older than one month. From here count_month is reused as scratch for each later
	    // count.
	    int count_month;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }

	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.month_info.total", count_month) );

	    // получить количество ont актуальнных (в не зависимости от времени)
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_LAST_ACTIVITY.name() );

	    // GePON rows that have a PON_LAST_ACTIVITY value at all, that is, were active at least
	    // once.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( '\n');
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.active_one.total", count_month) );
	    // Never active is the configuration total minus the ever-active count. With 500
	    // configurations and 420 ever active it prints 80.
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.none_active.total", count_epon_all - count_month) );

	    sb.append( '\n' );
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.active_one.info" ) ).append( "\n\n" );

	    // получить количество ont актуальнных в течении последних суток
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s > (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), DHCP_LEASING_SECONDS );

	    // The activity counts from here on need both PON_INFO and a PON_LAST_ACTIVITY inside the
	    // stated window.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( Msg.getMessage("gepon.ont.statistics.gepon.active.day.total", count_month) );

	    // получить количество ont не активных более суток
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), DHCP_LEASING_SECONDS );

	    // Last activity more than 86400 seconds ago; the Russian label is written inline rather
	    // than through Msg.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более суток: %d\n", count_month ) );

	    // получить количество ont не активных более месяца
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH)) "
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), 1 );

	    // Last activity more than one month ago; this is a subset of the previous count.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более месяца: %d\n", count_month ) );

	    // получить количество ont не активных более полугода
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH))"
		+ " AND (PON_TECHNOLOGY = 'GePON')",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), 6 );

	    // A six-month cutoff; again a subset of the one-month count.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более 6 месяцев: %d\n", count_month ) );

	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "GePON ONT statistics system error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Получить данные по статистике об устройствах ONT GPON
     * @param logger Ссылка на лог
     */
    public static String getOntTableStatisticByGPON( Logger logger )
    throws CyberixException
    {
	// Mirrors the GePON report for GPON rows, with inline Russian text and no breakdown by device
	// type.
	StringBuilder sb = new StringBuilder( 512 );

	//24 hours
	final int DHCP_LEASING_SECONDS = 60 * 60 * 24;

	// One connection for all queries, closed on return, including the early return when there are
	// no GPON rows.
	try ( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    // get from gpon ont table
	    // get the age of table content
	    String sql = String.format( "select CREATE_DATE from %s where %s IS NOT NULL AND "
		+ "PON_TECHNOLOGY = 'GPON' ORDER BY INFO_DATE LIMIT 1;", "ONT", FwOntField.PON_OLT_ID.name() );

	    String dhcp_start_date_str;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		if ( !rs.next() )
		{
		    // With no GPON row that has an OLT id, the report is only this sentence.
		    sb.append("Статистика по ONT GPON недоступна, т.к. нет соответствующих записей.\n");
		    return sb.toString();
		}

		dhcp_start_date_str = rs.getString(1);
	    }

	    // The oldest record's CREATE_DATE goes into the heading as a string.
	    sb.append( String.format( "Статистика ONT GPON, полученная при PON синхронизации"
		+ " (старейшая запись от %s):\n\n", dhcp_start_date_str ) );

	    // получить количество ont
	    sql = String.format( "select count(*) from %s where %s IS NOT NULL "
		+ " AND (PON_TECHNOLOGY = 'GPON');", "ONT", FwOntField.PON_INFO.name() );
	    int count_pon;

	    // GPON rows with PON_INFO set. This is the base for the never-active figure below.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_pon = rs.getInt( 1 );
	    }

	    // получить количество подключенных OLT
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where "
		+ "PON_OLT_ID is not null AND PON_TECHNOLOGY = 'GPON';";
	    // Distinct OLT ids among GPON rows, printed in one sentence with the configuration count.
	    int count_olt;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_olt = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Всего конфигураций ONT '%d' в '%d' OLT.\n", count_pon, count_olt ) );

	    // получить количество ont, информация которых получена сегодня
	    sql = String.format( "select count(*) from %s where"
		+ " (%s > (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ", "ONT", FwOntField.PON_INFO.name(), DHCP_LEASING_SECONDS );
	    // PON_INFO newer than one day; rows where it is NULL fail the comparison.
	    int count_day;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_day = rs.getInt( 1 );
	    }
	    sb.append( String.format( "\nКоличество ONT для которых информация получена не позднее"
		+ " суток: %d\n", count_day ) );

	    // получить количество ont, информация которых получена более чем 1 месяц назад
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH)) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ", "ONT", FwOntField.PON_INFO.name(), FwOntField.PON_INFO.name(), 1 );
	    // PON_INFO older than one month. count_month is then reused for each later count.
	    int count_month;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT для которых информация получена более"
		+ " месяца назад: %d\n", count_month ) );

	    // получить количество ont имеющих актуальнную информацию (в не зависимости от времени)
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ", "ONT", FwOntField.PON_LAST_ACTIVITY.name() );
	    // GPON rows with any PON_LAST_ACTIVITY value.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }

	    sb.append( '\n' );
	    sb.append( String.format( "Количество ONT активных хотя бы один раз: %d\n", count_month ) );
	    // Never active is the configuration count minus the ever-active count. With 300 and 280 it
	    // prints 20.
	    sb.append( String.format( "Количество ONT не активных ни разу: %d\n", count_pon - count_month ) );

	    sb.append( '\n' );
	    sb.append( "Информация по ONT активным хотя бы один раз:\n" );
	    sb.append( '\n' );

	    // получить количество ont актуальнных в течении последних суток
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s > (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), DHCP_LEASING_SECONDS );

	    // Both PON_INFO and a last activity within the past day.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT активных в течении последних суток: %d\n", count_month ) );

	    // получить количество ont не активных более суток
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d SECOND)) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), DHCP_LEASING_SECONDS );

	    // Last activity more than a day ago, among rows with PON_INFO.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery(sql) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более суток: %d\n", count_month ) );

	    // получить количество ont не активных более месяца
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH)) "
		+ " AND (PON_TECHNOLOGY = 'GPON'); ", "ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), 1 );
	    // More than one month inactive, a subset of the previous count.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более месяца: %d\n", count_month ) );

	    // получить количество ont не активных более полугода
	    sql = String.format( "select count(*) from %s where "
		+ " (%s IS NOT NULL) and (%s < (NOW() - INTERVAL %d MONTH))"
		+ " AND (PON_TECHNOLOGY = 'GPON'); ",
		"ONT", FwOntField.PON_INFO.name(), FwOntField.PON_LAST_ACTIVITY.name(), 6 );

	    // More than six months inactive, a subset of the one-month count.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_month = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество ONT не активных в течении более 6 месяцев: %d\n", count_month ) );

	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "Системная ошибка получения Ont статистики :\n", e );
	}

	return sb.toString();
    }

    /**
     * Получить данные по статистике обнаруженных устройствах ONT
     * @param logger Ссылка на лог
     */
    public static String getOntTableStatisticSummary( Logger logger )
    throws CyberixException
    {
	// A Russian summary across both technologies: device and OLT totals, unlinked DHCP rows,
	// update needs, collisions and an upper estimate of RG devices needing an update.
	StringBuilder sb = new StringBuilder( 512 );
	try ( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    sb.append( "Общая информация:\n\n" );

	    // получить количество ont обнаруженных
	    String sql = String.format( "select count(*) from %s where PON_OLT_ID IS NOT NULL; ", "ONT" );
	    // Counts rows with an OLT id. The GePON and GPON counts below filter only on technology,
	    // so the two need not add up to this total.
	    int countAll;

	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countAll = rs.getInt( 1 );
	    }

	    sql = String.format( "select count(*) from %s where (PON_TECHNOLOGY = 'GePON'); ", "ONT" );
	    int countGepon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countGepon = rs.getInt( 1 );
	    }

	    sql = String.format( "select count(*) from %s where (PON_TECHNOLOGY = 'GPON'); ", "ONT" );
	    int countGpon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countGpon = rs.getInt( 1 );
	    }

	    // Rows with an IP address but no OLT id, reported as DHCP requests not tied to a PON MAC.
	    sql = String.format( "select count(*) from %s where PON_OLT_ID IS NULL AND IP_ADDRESS IS NOT NULL; ", "ONT" );
	    int countDhcp;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countDhcp = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Всего обнаружено устройств ONT: %d, из них GePON [%d], GPON [%d]\n", countAll, countGepon, countGpon ) );
	    sb.append( String.format( "Всего непривязанных DHCP запросов (не известен PON MAC) : %d\n", countDhcp ) );

	    // получить количество подключенных OLT
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null;";
	    int countOlt;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countOlt = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Всего обнаружено конфигураций устройств OLT: %d\n", countOlt ) );

	    // The same distinct-OLT count as the line before, split by technology.
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null AND PON_TECHNOLOGY = 'GePON';";
	    int countOltGepon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countOltGepon = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Всего обнаружено конфигураций устройств OLT GePON: %d\n", countOltGepon ) );

	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null AND PON_TECHNOLOGY = 'GPON';";
	    int countOltGpon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countOltGpon = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Всего обнаружено конфигураций устройств OLT GPON: %d\n", countOltGpon ) );

	    // Distinct OLTs among rows that have both an OLT id and an IP address.
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where (PON_OLT_ID is not null) AND (IP_ADDRESS IS NOT NULL); ";
	    int countOltDhcp;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countOltDhcp = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество OLT, с которых получены DHCP запросы: %d\n", countOltDhcp ) );

	    // получить количество ont, на которые требуется обновление по информации DHCP
	    sql = String.format( "select count(*) from %s where "
		+ "(STATUS = '%s' or STATUS = '%s' or STATUS = '%s') and (IP_ADDRESS IS NOT NULL); ", "ONT",
		FwOntStatus.NEED_UPDATE.getNumber(),
		FwOntStatus.ERROR_UPDATE.getNumber(),
		FwOntStatus.ERROR_MAX_RETRIES.getNumber() );
	    int countNeedUpdDhcp;

	    // NEED_UPDATE, ERROR_UPDATE and ERROR_MAX_RETRIES among rows with an IP address. This
	    // becomes the lower bound of the final estimate.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countNeedUpdDhcp = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Требуется обновление по информации DHCP, явно полученные (включая ошибочные попытки обновления): %d\n",
		countNeedUpdDhcp ) );

	    // получить количество NTE-RG требуемых обновления
	    sql = String.format( "select count(*) from %s where (VERSION_NUM1 = -1) AND (IP_ADDRESS IS NULL) AND "
		+ "NOT (ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d); ", "ONT",
		NteTypes.NTE_2.getNumber(),
		NteTypes.NTE_2C.getNumber(),
		NteTypes.NTE_UNKNOWN.getNumber() );
	    int countNeedUpdPon;

	    // Unknown version (first part -1), no IP address, and a type other than NTE_2, NTE_2C or
	    // NTE_UNKNOWN.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countNeedUpdPon = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Требуется обновление NTE-RG по информации PON (IP адрес не получен, тип NTE-RG): %d\n",
		countNeedUpdPon ) );

	    // из них ни разу не были PON активны
	    sql = String.format( "select count(*) from %s where (VERSION_NUM1 = -1) "
		+ " AND (IP_ADDRESS IS NULL) "
		+ " AND NOT (ONT_TYPE = %d or ONT_TYPE = %d or ONT_TYPE = %d) "
		+ " AND (PON_LAST_ACTIVITY IS NULL); ",
		"ONT", NteTypes.NTE_2.getNumber(),
		NteTypes.NTE_2C.getNumber(),
		NteTypes.NTE_UNKNOWN.getNumber() );
	    int countNeedUpdPonNotAct;

	    // The subset of the previous count that has no PON_LAST_ACTIVITY.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		countNeedUpdPonNotAct = rs.getInt( 1 );
	    }
	    sb.append( String.format( "    - из них ни разу не были PON активны : %d\n",
		countNeedUpdPonNotAct ) );

	    // получить количество конфликтов управления
	    sql = String.format( "select count(*) from %s where  (IP_ADDRESS IS NOT NULL) "
		+ " AND (PON_LAST_ACTIVITY IS NULL); ",
		"ONT" );
	    int collision;
	    // Rows with an IP address but no PON activity, reported as collisions.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		collision = rs.getInt( 1 );
	    }
	    sb.append( String.format( "Количество коллизий (устройства имеют IP-адрес, но нет PON-активности) : %d\n",
		collision ) );

	    // The estimate is the PON-based count minus collisions and never-active rows, floored at
	    // 0, then raised to the DHCP-based count if that is larger. Example: 40 - 5 - 10 = 25, and
	    // with countNeedUpdDhcp 30 the result is 30.
	    int need_update = countNeedUpdPon - collision - countNeedUpdPonNotAct;
	    if ( need_update < 0 )
		need_update = 0;

	    if ( countNeedUpdDhcp > need_update )
		need_update = countNeedUpdDhcp;

	    // Printed as an upper bound ("не более").
	    sb.append( String.format( "Всего NTE-RG требуют обновления не более: %d шт.\n", need_update ) );
	}
	catch (Exception e) {
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}

	return sb.toString();
    }

    /**
     * Получить данные по статистике обнаруженных устройствах ONT
     * @param logger Ссылка на лог
     */
    public static String getOntTableStatisticSimpleSummary( Logger logger )
    throws CyberixException
    {
	// A shorter English summary with only device and OLT totals, overall and per technology.
	StringBuilder sb = new StringBuilder( 512 );
	try ( Connection conn = ConnectionsDB.getInstance().getOntConnection() )
	{
	    sb.append( "Common information:\n\n" );

	    // получить количество ont обнаруженных
	    String sql = String.format( "select count(*) from %s where PON_OLT_ID IS NOT NULL; ", "ONT" );
	    // Rows with an OLT id, while the per-technology counts below filter only on
	    // PON_TECHNOLOGY.
	    int count_all;

	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_all = rs.getInt( 1 );
	    }

	    sql = String.format( "select count(*) from %s where (PON_TECHNOLOGY = 'GePON'); ", "ONT" );
	    int count_gepon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_gepon = rs.getInt( 1 );
	    }

	    sql = String.format( "select count(*) from %s where (PON_TECHNOLOGY = 'GPON'); ", "ONT" );
	    int count_gpon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_gpon = rs.getInt( 1 );
	    }

	    // The total and both technology counts are printed as one block, one per line.
	    sb.append( String.format( "Summary ONT: %d\n - GePON: %d\n - GPON: %d\n", count_all, count_gepon, count_gpon ) );

	    // получить количество подключенных OLT
	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null;";
	    int count_olt;
	    // Distinct OLT ids over all rows, followed by the per-technology breakdown.
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_olt = rs.getInt( 1 );
	    }
	    sb.append( '\n' );
	    sb.append( String.format( "Summary OLT: %d\n", count_olt ) );

	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null AND PON_TECHNOLOGY = 'GePON';";
	    // Distinct OLT ids among GePON rows.
	    int count_olt_gepon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_olt_gepon = rs.getInt( 1 );
	    }
	    sb.append( String.format( " - GePON: %d\n", count_olt_gepon ) );

	    sql = "select count(DISTINCT PON_OLT_ID) FROM ONT where PON_OLT_ID is not null AND PON_TECHNOLOGY = 'GPON';";
	    // Distinct OLT ids among GPON rows; this is the last line of the summary.
	    int count_olt_gpon;
	    try (Statement stat = conn.createStatement();
		ResultSet rs = stat.executeQuery( sql ) )
	    {
		rs.next();
		count_olt_gpon = rs.getInt( 1 );
	    }
	    sb.append( String.format( " - GPON: %d\n", count_olt_gpon ) );
	}
	catch (Exception e) {
	    // Errors are logged to the caller's logger and wrapped, as in the other reports.
	    logger.error("err", e );
	    throw new SystemErrorException( e, "System error :\n", e );
	}

	return sb.toString();
    }
}
