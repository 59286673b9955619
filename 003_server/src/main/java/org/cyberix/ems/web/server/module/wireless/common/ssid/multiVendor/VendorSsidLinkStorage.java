/*
 * Stores vendor SSID links as rows of the VENDOR_SSID_LINKS table in the wireless database and
 * reads them back as VendorSsidLinkInfo objects. Each object read back also gets a portal
 * authentication URL, built from the captive-portal external URL of the SSID it points at. Listing
 * and counting build the same filter: a role-based domain clause whose placeholders
 * getDomainsParams fills in the same order, then an optional text filter over five columns. The
 * duplicate check runs three queries in a fixed order on one connection and returns the first
 * match. Each public method that opens a connection logs any SQLException and rethrows it as
 * WrongDbException.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid.multiVendor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidExtendedItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidParamItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidType;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.ValueActualState;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.VendorIntegration;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.VendorSsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.virtualap.WIFIVirtualAPField;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.StringTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.CyberixStorage;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidExtendedStorage;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;

public class VendorSsidLinkStorage
		extends CyberixStorage {
	
	/**
	 * The nine columns are read back by position 1 to 9 in every mapping block below, so adding or
	 * reordering a column means changing each of them. The trailing space lets a where clause be
	 * appended directly.
	 */
	private static final String SELECT_QUERY = "select id, uuid, ssid_link_id, ssid_name, " +
			                                                "service_domain, geo_domain, vendor, create_date, update_date from VENDOR_SSID_LINKS ";
	
	private static final String SELECT_COUNT_QUERY = "select count(*) from VENDOR_SSID_LINKS ";
	
	private static final String DELETE_QUERY = "delete from VENDOR_SSID_LINKS where id = ?";
	
	/**
	 * The uuid is produced by the database's UUID() function, so callers bind only the seven
	 * remaining values.
	 */
	private static final String INSERT_QUERY = "insert into VENDOR_SSID_LINKS (uuid, ssid_link_id, ssid_name, service_domain, " +
			                                          "geo_domain, vendor, create_date, update_date) values (UUID(), ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Unlike the insert, the uuid is taken from the caller, and create_date is left unchanged.
	 */
	private static final String UPDATE_QUERY = "update VENDOR_SSID_LINKS set uuid = ?, ssid_link_id = ?, ssid_name = ?, " +
			                                          "service_domain = ?, geo_domain = ?, vendor = ?, update_date = ? where id = ?";
	
	/**
	 * The private constructor plus the holder class give one shared instance, created when
	 * getInstance first loads the holder class.
	 */
	private VendorSsidLinkStorage() {}
	
	public static VendorSsidLinkStorage getInstance() {
		return VendorSsidLinkStorageHolder.INSTANCE;
	}
	
	private static class VendorSsidLinkStorageHolder {
		private static final VendorSsidLinkStorage INSTANCE = new VendorSsidLinkStorage();
	}
	
	/**
	 * Placeholders are bound strictly in text order: domain values first, then five copies of the
	 * text filter. Sort and limit come from the filter manager. Each row's URL is resolved without
	 * validation, so a link to a non-hotspot SSID gets an empty external URL instead of an
	 * exception.
	 */
	public List<VendorSsidLinkInfo> getLinks(FieldFilterManager sqlFilter, Role role) throws CyberixException {
		StringBuilder whereClause = new StringBuilder();
		List<String> params = new ArrayList<>();
		// For a restricted role with no domains this throws MessageException before any query
		// runs.
		String domainsClause = getDomainsClause(role);
		if (!StringTools.isEmpty(domainsClause)) {
			whereClause.append("where ");
			whereClause.append(domainsClause);
			params.addAll(getDomainsParams(role));
		}
		if (sqlFilter != null) {
			FieldFilter rowFilter = sqlFilter.getFilter("TableRowFilter");
			// the filter is bound as a parameter of each like condition
			final String filter = rowFilter != null ? String.valueOf(rowFilter.getValue()) : null;
			if (filter != null) {
				// The text filter is ANDed after the domain clause when one exists; otherwise it
				// opens the where clause. For example, a superuser gives "where (uuid like ? or
				// ...)" with five parameters.
				whereClause.append(!StringTools.isEmpty(domainsClause) ? " and (" : " where (")
								   .append("uuid like ?")
								   .append(" or ")
								   .append("ssid_name like ?")
								   .append(" or ")
								   .append("service_domain like ?")
								   .append(" or ")
								   .append("geo_domain like ?")
								   .append(" or ")
								   .append("vendor like ?) ");
				// One copy for each like placeholder in the group above; the count must change if
				// a column is added to or removed from it.
				for (int i = 0; i < 5; i++) {
					params.add(filter);
				}
			}
			// Order and limit are added only when a filter manager is given, and they must come
			// after every condition.
			whereClause.append(sqlFilter.getSqlOrder(null));
			whereClause.append(sqlFilter.getSqlLimit());
		}
		List<VendorSsidLinkInfo> result = new ArrayList<>();
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
		     PreparedStatement statement = connection.prepareStatement(SELECT_QUERY + whereClause.toString())) {
			// JDBC parameter indexes start at 1.
			for (int i = 0; i < params.size(); i++) {
				statement.setString(i + 1, params.get(i));
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					VendorSsidLinkInfo item = new VendorSsidLinkInfo();
					item.setId(resultSet.getInt(1));
					item.setUuid(resultSet.getString(2));
					item.setSsidLinkId(resultSet.getInt(3));
					item.setSsidName(resultSet.getString(4));
					item.setSsidDomain(resultSet.getString(5));
					item.setSsidLinkDomain(resultSet.getString(6));
					// A stored vendor value that is not an enum constant makes valueOf throw
					// IllegalArgumentException, and the SQLException handler does not catch it.
					item.setVendor(VendorIntegration.valueOf(resultSet.getString(7)));
					item.setCreateDate(resultSet.getTimestamp(8));
					item.setUpdateDate(resultSet.getTimestamp(9));
					// The open connection is reused for the URL lookups while this result set is
					// still being read.
					final String externalUrl = getExternalURL(connection, item, false);
					// Columns 7 and 2 are the raw vendor string and the uuid of this row.
					item.setUrl(CommonTools.createPortalAuthURL(externalUrl, resultSet.getString(7), resultSet.getString(2)));
					result.add(item);
				}
			}
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while getting vendor SSID links", se);
			throw new WrongDbException(null, "SQL error while getting vendor SSID links");
		}
		return result;
	}
	
	/**
	 * Works on the given objects in place and only ever sets statuses to WRONG; any status that
	 * matches keeps whatever value the object already had. A null or empty list returns without
	 * opening a connection.
	 */
	public void updateLinksRelevance(List<VendorSsidLinkInfo> links) throws CyberixException {
		if (links == null || links.isEmpty()) {
			return;
		}
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
			for (VendorSsidLinkInfo link : links) {
				final SsidLinkInfo linkInfo =
						WirelessStorage.getInstance().loadSsidLinkByLinkId(link.getSsidLinkId(), connection);
				
				// When the referenced SSID link is gone, all four checked fields are marked WRONG
				// and the SSID lookup is skipped.
				if (linkInfo == null) {
					link.setStatusSsidLinkId(ValueActualState.WRONG);
					link.setStatusSsidName(ValueActualState.WRONG);
					link.setStatusSsidDomain(ValueActualState.WRONG);
					link.setStatusSsidLinkDomain(ValueActualState.WRONG);
					continue;
				}
				if (link.getSsidLinkId() != linkInfo.getId()) {
					link.setStatusSsidLinkId(ValueActualState.WRONG);
				}
				// The geo_domain value stored on the link must equal the SSID link's NAS key; a
				// null value counts as a mismatch.
				if (link.getSsidLinkDomain() == null || !link.getSsidLinkDomain().equals(linkInfo.getNasKey())) {
					link.setStatusSsidLinkDomain(ValueActualState.WRONG);
				}
				
				// The SSID is found through the link record's SSID id. If no SSID exists, both the
				// name and the domain are marked WRONG.
				final SsidItem ssidItem =
						WirelessStorage.getInstance().loadSsid(linkInfo.getSsidId(), connection, LogWriter.l);
				
				if (ssidItem == null || link.getSsidName() == null || !link.getSsidName().equals(ssidItem.getName())) {
					link.setStatusSsidName(ValueActualState.WRONG);
				}
				if (ssidItem == null || link.getSsidDomain() == null || !link.getSsidDomain().equals(ssidItem.getDomainName())) {
					link.setStatusSsidDomain(ValueActualState.WRONG);
				}
			}
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while checking vendor SSID links", se);
			throw new WrongDbException(null, "SQL error while checking vendor SSID links");
		}
	}
	
	/**
	 * Applies the same conditions as getLinks but leaves out sort and limit, so the count covers
	 * every matching row, not one page. Both builders must stay in step.
	 */
	public int getLinksRowCount(FieldFilterManager sqlFilter, Role role) throws CyberixException {
		StringBuilder whereClause = new StringBuilder();
		List<String> params = new ArrayList<>();
		String domainsClause = getDomainsClause(role);
		if (!StringTools.isEmpty(domainsClause)) {
			whereClause.append("where ");
			whereClause.append(domainsClause);
			params.addAll(getDomainsParams(role));
		}
		if (sqlFilter != null) {
			FieldFilter rowFilter = sqlFilter.getFilter("TableRowFilter");
			// the filter is bound as a parameter of each like condition
			final String filter = rowFilter != null ? String.valueOf(rowFilter.getValue()) : null;
			if (filter != null) {
				whereClause.append(!StringTools.isEmpty(domainsClause) ? " and (" : " where (")
								   .append("uuid like ?")
								   .append(" or ")
								   .append("ssid_name like ?")
								   .append(" or ")
								   .append("service_domain like ?")
								   .append(" or ")
								   .append("geo_domain like ?")
								   .append(" or ")
								   .append("vendor like ?) ");
				for (int i = 0; i < 5; i++) {
					params.add(filter);
				}
			}
		}
		int result = 0;
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
		     PreparedStatement statement = connection.prepareStatement(SELECT_COUNT_QUERY + whereClause.toString())) {
			for (int i = 0; i < params.size(); i++) {
				statement.setString(i + 1, params.get(i));
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				// A count query returns one row; if no row comes back, the result stays 0.
				while (resultSet.next()) {
					result = resultSet.getInt(1);
				}
			}
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while getting vendor SSID links count", se);
			throw new WrongDbException(null, "SQL error while getting vendor SSID links count");
		}
		return result;
	}
	
	/**
	 * Superuser and northbound roles get an empty clause, meaning no restriction. Otherwise each
	 * domain adds an exact-match and a suffix-match condition for service_domain, and the same for
	 * geo_domain, and the two groups are ANDed. For domains "a b" this gives "(service_domain = ?
	 * OR service_domain LIKE ? OR service_domain = ? OR service_domain LIKE ?) AND (geo_domain = ?
	 * ...)" with eight placeholders.
	 */
	private String getDomainsClause(Role role) throws MessageException {
		if (role.isSuperUser() || role.isNorthbound()) {
			return "";
		}
		if (role.getDomains() != null && !role.getDomains().isEmpty()) {
			// Splitting on single whitespace characters keeps empty tokens between adjacent
			// spaces. getDomainsParams splits the same way, so the count of conditions and the
			// count of values stay equal.
			String[] roleDomains = role.getDomainsAsStr().split("\\s");
			return Arrays.stream(roleDomains)
					       .map(String::trim)
					       .map(domain -> "service_domain = ? OR service_domain LIKE ?")
					       .collect(Collectors.joining(" OR ", "(", ")"))
					       + " AND "
					       + Arrays.stream(roleDomains)
							         .map(String::trim)
							         .map(domain -> "geo_domain = ? OR geo_domain LIKE ?")
							         .collect(Collectors.joining(" OR ", "(", ")"));
		} else {
			throw new MessageException(CommonLanguageLabel.NULL_DOMAIN.getName());
		}
	}
	
	/**
	 * Produces the values for getDomainsClause in the same order. The first pass fills the
	 * service_domain group and the second fills the geo_domain group. Each domain gives the exact
	 * value and a subdomain pattern, e.g. "corp" gives "corp" and "%.corp". A restricted role
	 * without domains returns an empty list here, but getDomainsClause throws for the same role
	 * first.
	 */
	private List<String> getDomainsParams(Role role) {
		List<String> params = new ArrayList<>();
		if (role.isSuperUser() || role.isNorthbound() || role.getDomains() == null || role.getDomains().isEmpty()) {
			return params;
		}
		String[] roleDomains = role.getDomainsAsStr().split("\\s");
		for (int pass = 0; pass < 2; pass++) {
			for (String roleDomain : roleDomains) {
				String domain = roleDomain.trim();
				params.add(domain);
				params.add("%." + domain);
			}
		}
		return params;
	}
	
	/**
	 * Returns null when no row has this id. The URL is resolved without validation, as in
	 * getLinks.
	 */
	public VendorSsidLinkInfo getLinkById(int id) throws CyberixException {
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
			try (PreparedStatement stat = connection.prepareStatement(SELECT_QUERY + " where id = ?",
					                             ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
				stat.setInt(1, id);
				try (ResultSet resultSet = stat.executeQuery()) {
					if (resultSet.next()) {
						VendorSsidLinkInfo item = new VendorSsidLinkInfo();
						item.setId(resultSet.getInt(1));
						item.setUuid(resultSet.getString(2));
						item.setSsidLinkId(resultSet.getInt(3));
						item.setSsidName(resultSet.getString(4));
						item.setSsidDomain(resultSet.getString(5));
						item.setSsidLinkDomain(resultSet.getString(6));
						item.setVendor(VendorIntegration.valueOf(resultSet.getString(7)));
						item.setCreateDate(resultSet.getTimestamp(8));
						item.setUpdateDate(resultSet.getTimestamp(9));
						final String externalURL = getExternalURL(connection, item, false);
						item.setUrl(CommonTools.createPortalAuthURL(externalURL, resultSet.getString(7), resultSet.getString(2)));
						return item;
					}
				}
			}
			return null;
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while get vendor SSID link by id", se);
			throw new WrongDbException(null, "SQL error while get vendor SSID link by id");
		}
	}
	
	/**
	 * Checks run in this order: same uuid, then same SSID link id for the vendor, then same name,
	 * domains and vendor. The first match is returned, or null if none matches. Each query leaves
	 * out the row whose id equals checkLink's id, so an edited link does not match itself.
	 */
	public VendorSsidLinkInfo getVendorSsidLinkIfExist(VendorSsidLinkInfo checkLink) throws CyberixException {
		if (checkLink == null) {
			return null;
		}
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
			VendorSsidLinkInfo item;
			item = checkDuplicateUUID(connection, checkLink);
			if (item != null) {
				return item;
			}
			item = checkDuplicateSsidLinkId(connection, checkLink);
			if (item != null) {
				return item;
			}
			item = checkDuplicateSsidLink(connection, checkLink);
			if (item != null) {
				return item;
			}
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while check exist vendor SSID link ", se);
			throw new WrongDbException(null, "SQL error while check exist vendor SSID link");
		}
		return null;
	}
	
	/**
	 * A matching uuid counts only when it belongs to a row pointing at a different SSID link id.
	 */
	private VendorSsidLinkInfo checkDuplicateUUID(Connection connection, VendorSsidLinkInfo checkLink)
			       throws SQLException, CyberixException {
		try (PreparedStatement statUUID = connection.prepareStatement(
				SELECT_QUERY + " where id != ? and uuid = ? and ssid_link_id != ?",
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			statUUID.setInt(1, checkLink.getId());
			statUUID.setString(2, checkLink.getUuid());
			statUUID.setInt(3, checkLink.getSsidLinkId());
			try (ResultSet resultSet = statUUID.executeQuery()) {
				if (resultSet.next()) {
					VendorSsidLinkInfo item = new VendorSsidLinkInfo();
					item.setId(resultSet.getInt(1));
					item.setUuid(resultSet.getString(2));
					item.setSsidLinkId(resultSet.getInt(3));
					item.setSsidName(resultSet.getString(4));
					item.setSsidDomain(resultSet.getString(5));
					item.setSsidLinkDomain(resultSet.getString(6));
					item.setVendor(VendorIntegration.valueOf(resultSet.getString(7)));
					item.setCreateDate(resultSet.getTimestamp(8));
					item.setUpdateDate(resultSet.getTimestamp(9));
					final String externalUrl = getExternalURL(connection, item, false);
					item.setUrl(CommonTools.createPortalAuthURL(externalUrl, resultSet.getString(7), resultSet.getString(2)));
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches another row of the same vendor pointing at the same SSID link.
	 */
	private VendorSsidLinkInfo checkDuplicateSsidLinkId(Connection connection, VendorSsidLinkInfo checkLink)
			       throws SQLException, CyberixException {
		try (PreparedStatement statLinkId = connection.prepareStatement(
				SELECT_QUERY + " where id != ? and ssid_link_id = ? and vendor = ?",
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			statLinkId.setInt(1, checkLink.getId());
			statLinkId.setInt(2, checkLink.getSsidLinkId());
			statLinkId.setString(3, checkLink.getVendorStr());
			try (ResultSet resultSet = statLinkId.executeQuery()) {
				if (resultSet.next()) {
					VendorSsidLinkInfo item = new VendorSsidLinkInfo();
					item.setId(resultSet.getInt(1));
					item.setUuid(resultSet.getString(2));
					item.setSsidLinkId(resultSet.getInt(3));
					item.setSsidName(resultSet.getString(4));
					item.setSsidDomain(resultSet.getString(5));
					item.setSsidLinkDomain(resultSet.getString(6));
					item.setVendor(VendorIntegration.valueOf(resultSet.getString(7)));
					item.setCreateDate(resultSet.getTimestamp(8));
					item.setUpdateDate(resultSet.getTimestamp(9));
					final String externalUrl = getExternalURL(connection, item, false);
					item.setUrl(CommonTools.createPortalAuthURL(externalUrl, resultSet.getString(7), resultSet.getString(2)));
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * These are plain = comparisons, so a null name or domain in checkLink matches no row.
	 */
	private VendorSsidLinkInfo checkDuplicateSsidLink(Connection connection, VendorSsidLinkInfo checkLink)
			       throws SQLException, CyberixException {
		try (PreparedStatement statParam = connection.prepareStatement(
				SELECT_QUERY + " where id != ? and ssid_name = ? and service_domain = ? and geo_domain = ? and vendor = ?",
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			statParam.setInt(1, checkLink.getId());
			statParam.setString(2, checkLink.getSsidName());
			statParam.setString(3, checkLink.getSsidDomain());
			statParam.setString(4, checkLink.getSsidLinkDomain());
			statParam.setString(5, checkLink.getVendorStr());
			try (ResultSet resultSet = statParam.executeQuery()) {
				if (resultSet.next()) {
					VendorSsidLinkInfo item = new VendorSsidLinkInfo();
					item.setId(resultSet.getInt(1));
					item.setUuid(resultSet.getString(2));
					item.setSsidLinkId(resultSet.getInt(3));
					item.setSsidName(resultSet.getString(4));
					item.setSsidDomain(resultSet.getString(5));
					item.setSsidLinkDomain(resultSet.getString(6));
					item.setVendor(VendorIntegration.valueOf(resultSet.getString(7)));
					item.setCreateDate(resultSet.getTimestamp(8));
					item.setUpdateDate(resultSet.getTimestamp(9));
					final String externalUrl = getExternalURL(connection, item, false);
					item.setUrl(CommonTools.createPortalAuthURL(externalUrl, resultSet.getString(7), resultSet.getString(2)));
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the number of rows deleted, 0 when no row has this id.
	 */
	public int deleteLinkById(int id) throws CyberixException {
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
		     PreparedStatement stat = connection.prepareStatement(DELETE_QUERY, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			stat.setInt(1, id);
			return stat.executeUpdate();
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while delete vendor SSID link", se);
			throw new WrongDbException(null, "SQL error while delete vendor SSID link");
		}
	}
	
	/**
	 * Returns the generated row id, or 0 if the driver reports no key. The vendor must be set,
	 * because name() is called on it.
	 */
	public int addLink(VendorSsidLinkInfo item) throws CyberixException {
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
		     PreparedStatement stat = connection.prepareStatement(INSERT_QUERY, Statement.RETURN_GENERATED_KEYS)) {
			stat.setInt(1, item.getSsidLinkId());
			stat.setString(2, item.getSsidName());
			stat.setString(3, item.getSsidDomain());
			stat.setString(4, item.getSsidLinkDomain());
			stat.setString(5, item.getVendor().name());
			// One timestamp is taken so that a new row's create and update dates are equal.
			final long now = new Date().getTime();
			stat.setTimestamp(6, new Timestamp(now));
			stat.setTimestamp(7, new Timestamp(now));
			stat.executeUpdate();
			try (ResultSet rs = stat.getGeneratedKeys()) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
			return 0;
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while add vendor SSID link", se);
			throw new WrongDbException(null, "SQL error while add vendor SSID link");
		}
	}
	
	/**
	 * Returns the number of rows updated, 0 when the id does not exist. Only update_date is
	 * refreshed; create_date keeps its stored value.
	 */
	public int editLink(VendorSsidLinkInfo item) throws CyberixException {
		try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection();
		     PreparedStatement stat = connection.prepareStatement(UPDATE_QUERY, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY)) {
			stat.setString(1, item.getUuid());
			stat.setInt(2, item.getSsidLinkId());
			stat.setString(3, item.getSsidName());
			stat.setString(4, item.getSsidDomain());
			stat.setString(5, item.getSsidLinkDomain());
			stat.setString(6, item.getVendor().name());
			stat.setTimestamp(7, new Timestamp(new Date().getTime()));
			stat.setInt(8, item.getId());
			return stat.executeUpdate();
		} catch (SQLException se) {
			LogWriter.db.error(() -> "SQL error while edit vendor SSID link", se);
			throw new WrongDbException(null, "SQL error while edit vendor SSID link");
		}
	}
	
	/**
	 * Resolves the SSID's captive-portal external URL in two stages. First the extended record for
	 * the SSID link id is tried; if it is missing or has no params, the SSID is loaded by name and
	 * domain. With isNeedValidated false, a non-hotspot or unknown SSID gives an empty string;
	 * with it true, these cases throw MessageException.
	 */
	public String getExternalURL(Connection connection, VendorSsidLinkInfo vendorLink, boolean isNeedValidated)
			       throws CyberixException {
		String externalURL = "";
		if (vendorLink == null) {
			return externalURL;
		}
		final SsidExtendedItem extended =
				SsidExtendedStorage.getInstance().read(vendorLink.getSsidLinkId(), connection, LogWriter.l);
		if (extended != null && extended.getParams() != null) {
			// Once the extended record has params, its type decides the result; a non-hotspot here
			// never reaches the name-based lookup.
			if (!SsidType.hotspot.equals(extended.getType())) {
				if (isNeedValidated) {
					throw new MessageException(
							Msg.getMessage("gui.module.wireless.common.dialog.createVendorSsidLink.notHotspot.errorMsg"));
				} else {
					return externalURL;
				}
			}
			SsidParamItem externalURLItem = extended.getParams().get(WIFIVirtualAPField.apCaptivePortalExternalUrl.name());
			if (externalURLItem != null) {
				// The current value wins. The original value is used only when the current one is
				// empty.
				if (!StringTools.isEmpty(externalURLItem.getValue())) {
					externalURL = externalURLItem.getValue();
				} else if (!StringTools.isEmpty(externalURLItem.getOriginalValue())) {
					externalURL = externalURLItem.getOriginalValue();
				}
				// Returns even when both values are empty, so the name-based lookup is skipped
				// whenever the parameter entry exists in the extended record.
				return externalURL;
			}
		}
		// Fallback path: it runs only when the extended record is missing, has no params, or lacks
		// the external URL parameter.
		final SsidItem ssidItem =
				WirelessStorage.getInstance().loadSsid(vendorLink.getSsidName(), vendorLink.getSsidDomain(), connection, LogWriter.l);
		if (ssidItem != null && SsidType.hotspot.equals(ssidItem.getType())) {
			// Params are loaded into ssidItem before they are read. If none are loaded, the empty
			// URL is returned even when validation is requested.
			WirelessStorage.loadSsidParams(ssidItem, LogWriter.l, connection);
			if (ssidItem.getParams() != null) {
				SsidParamItem externalURLItem =
						ssidItem.getParams().get(WIFIVirtualAPField.apCaptivePortalExternalUrl.name());
				if (externalURLItem != null && !StringTools.isEmpty(externalURLItem.getValue())) {
					return externalURLItem.getValue();
				} else if (isNeedValidated) {
					throw new MessageException(
							Msg.getMessage("gui.module.wireless.common.dialog.createVendorSsidLink.notPortalAuth.errorMsg"));
				}
			}
			return externalURL;
		} else if (isNeedValidated) {
			throw new MessageException(
					Msg.getMessage("gui.module.wireless.common.dialog.createVendorSsidLink.notHotspot.errorMsg"));
		}
		return externalURL;
	}
}
