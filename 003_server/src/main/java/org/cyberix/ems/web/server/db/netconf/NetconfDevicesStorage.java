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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.module.netconf.storage.devices.NcDevicesField;
import org.cyberix.ems.web.common.module.netconf.storage.devices.NcDevicesInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.netconf.common.NetconfServerModule;

/**
 * Static access to the NETCONF_DEVICES table, keyed by mac. Every method opens and closes its own
 * tree connection. When the netconf module is disabled, each method logs an error and returns an
 * empty or false result instead of throwing.
 */
public class NetconfDevicesStorage {

  /**
   * Save netconf profile into the db.
   *
   * Only YangElement nodes of {@param data} are stored. An existing record with the same mac
   * is replaced.
   *
   * @param info - device info (mac, filename, device type) of the profile
   * @param data - is parsed netconf profile
   *
   * @throws CyberixException
   */
  public static void saveProfile(NcDevicesInfo info, NodeSet data) throws CyberixException {
    // With the module disabled the save silently does nothing and throws nothing.
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      return;
    }
    NodeSet tempData = new NodeSet();
    // there is possible that "data" contains weird comments or other
    // not needed stuff. Remove it manually
    data.stream().filter(YangElement.class::isInstance).forEach(tempData::add);
    byte[] binaryProfile = tempData.toXMLString().getBytes();

    // On a duplicate key the existing row is overwritten, so saving twice for one mac leaves a
    // single record.
    final String sql =
            String.format(
                    "INSERT INTO %s (mac, length, filename, device_type, file)"
                            + " VALUES (?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE"
                            + " mac=VALUES(mac), length=VALUES(length), filename=VALUES(filename),"
                            + " device_type=VALUES(device_type),"
                            + " file=VALUES(file)",
                    "NETCONF_DEVICES");
    try (
            Connection conn = ConnectionsDB.getInstance().getTreeConnection();
            PreparedStatement stat = conn.prepareStatement(sql)) {
      stat.setString(1, info.getMac());
      // The stored length is the byte count of the serialized XML, not its character count.
      stat.setLong(2, binaryProfile.length);
      stat.setString(3, info.getFilename());
      stat.setString(4, info.getDevType());
      stat.setBlob(5, new ByteArrayInputStream(binaryProfile));
      stat.executeUpdate();
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + sql, exception);
      throw new WrongDbException(exception,
              "Error while saving params '", info, "': ", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
  }

  /**
   * Remove from db a netconf profile record by {@param mac}.
   *
   * @param mac - mac address of entity which profile will be deleted.
   * @throws CyberixException
   */
  public static void removeProfileByMac(String mac) throws CyberixException {
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      return;
    }
    final String sql =
            String.format(
                    "DELETE FROM %s WHERE mac = ?",
                    "NETCONF_DEVICES");
    try (
            Connection conn = ConnectionsDB.getInstance().getTreeConnection();
            PreparedStatement stat = conn.prepareStatement(sql)) {
      stat.setString(1, mac);
      stat.executeUpdate();
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + sql, exception);
      throw new WrongDbException(exception,
              "Error while removing netconf profile by mac = '", mac, "': ", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
  }

  /**
   * Return {@code NodeSet} of parsed data by {@param mac} from NETCONF_DEVICES.
   *
   * @param mac - mac address of entity which data will be retrieved from db.
   * @return NodeSet - original data from db. If |NodeSet| == 0; then:
   *     there is no record with such a mac or the stored data could not be read (the error is logged).
   * @throws CyberixException
   */
  public static NodeSet getProfileContentByMac(String mac) throws CyberixException {
    final NodeSet defaultData = new NodeSet();
    // With the module disabled this returns the same empty NodeSet a missing record would.
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      return defaultData;
    }
    final String sql =
            String.format(
                    "SELECT file FROM %s WHERE mac = ?",
                    "NETCONF_DEVICES");
    Blob binaryProfile = null;
    try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
         PreparedStatement stat = conn.prepareStatement(sql)) {
      stat.setString(1, mac);
      try (ResultSet rs = stat.executeQuery()) {
        // If several rows match, the last one read is kept.
        while (rs.next()) {
          binaryProfile = rs.getBlob(1);
        }
      }
      // The blob is read while the connection is still open. The parsed NodeSet is returned from
      // inside the try block.
      if (binaryProfile != null) {
        try (InputStream binaryStream = binaryProfile.getBinaryStream()) {
          return NodeSet.parse(binaryStream);
        } catch (IOException exception) {
          LogWriter.db.error("Error while getting binary data stream of netconf profile", exception);
        }
      }
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + sql, exception);
      throw new WrongDbException(exception,
              "Error while getting netconf profile content by mac = '", mac, "': ", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
    return defaultData;
  }

  /**
   * Checks for the existence of devices netconf profile by {@param mac} in NETCONF_DEVICES.
   *
   * @param mac - mac address of the devices in table NETCONF_DEVICES
   * @return true if a record with the mac exists, false otherwise.
   * @throws CyberixException
   */
  public static boolean isProfileDbExists(String mac) throws CyberixException {
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      //in this case there is no profile at all
      return false;
    }
    int dbRecordsCount = 0;
    final String sql =
            String.format(
                    "SELECT COUNT(*) FROM %s WHERE mac = ?",
                    "NETCONF_DEVICES");

    try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
         PreparedStatement stat = conn.prepareStatement(sql)) {
      stat.setString(1, mac);
      try (ResultSet rs = stat.executeQuery()) {
        while (rs.next()) {
          dbRecordsCount = rs.getInt(1);
        }
      }
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + sql, exception);
      throw new WrongDbException(exception,
              "Error while checking for existence of netconf profile my mac = '", mac, "': ", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
    // Any positive count means the profile exists, even if several rows share the mac.
    return (dbRecordsCount > 0);
  }

  /**
   * Return netconf profile in xml format by {@param mac} from NETCONF_DEVICES.
   *
   * @param mac - mac address of entity which data will be retrieved from db.
   * @return String - original xml data from db. If |xml| == 0; then: there is no record with such
   *     a mac or the stored data could not be read (the error is logged).
   * @throws CyberixException
   */
  public static String getProfileAsXmlByMac(String mac) throws CyberixException {
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      return "";
    }
    final String sql =
            String.format(
                    "SELECT file FROM %s WHERE mac = ?",
                    "NETCONF_DEVICES");
    Blob binaryProfile = null;
    try (Connection conn = ConnectionsDB.getInstance().getTreeConnection();
         PreparedStatement stat = conn.prepareStatement(sql)) {
      stat.setString(1, mac);
      try (ResultSet rs = stat.executeQuery()) {
        while (rs.next()) {
          binaryProfile = rs.getBlob(1);
        }
      }
      if (binaryProfile != null) {
        try (BufferedReader bufferedReader =
                new BufferedReader(
                        new InputStreamReader(binaryProfile.getBinaryStream(), StandardCharsets.UTF_8))) {
          // Lines are rejoined with "\n", so "\r\n" endings become "\n" and a trailing line break
          // is dropped.
          return bufferedReader.lines().collect(Collectors.joining("\n"));
        } catch (IOException exception) {
          LogWriter.db.error("Error while getting binary data stream of netconf xml profile by mac = '", mac, "': ", exception);
        }
      }
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + sql, exception);
      throw new WrongDbException(exception,
              "Error while checking for existence of netconf profile my mac = '", mac, "': ", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
    return "";
  }

  /**
   * Extracts devices profiles as list which matches the filter.
   * If countOnly parameter is set to true, filter will be ignored
   *
   * @param function NcDevicesField objects to select field with filter function
   * @param countOnly set count only
   * @return DevicesInfo list
   * @throws CyberixException
   */
  public static List<NcDevicesInfo> getProfilesListByFilter(FieldFilterFunction function, boolean countOnly) throws CyberixException {
    if (!NetconfServerModule.isEnableNetconfModule()) {
      LogWriter.db.error("Netconf module is disable");
      return Collections.emptyList();
    }
    List<NcDevicesInfo> list = new ArrayList<>();
    String query = null;
    // values bound to the LIKE placeholders, in query order
    List<String> likeParams = new ArrayList<>();

    // The column order here fixes the indexes 1 to 4 read into NcDevicesInfo below.
    String preparedSql = String.format("SELECT mac, length, uploaded, device_type FROM %s", "NETCONF_DEVICES");
    if (!countOnly) {
      FieldFilterManager manager = function.getFiltersManager();
      if (manager != null) {
        StringJoiner joiner = new StringJoiner(" ");
        joiner.add(preparedSql);

        //search in the db with input parameters
        if (!manager.getFilters().isEmpty()) {
          joiner.add("WHERE");
          // Only the first filter's value is used. It is split on single spaces, and each word
          // must match at least one column (AND of ORs). For example, "ab cd" with three db names
          // gives two groups of three LIKE placeholders, six bound values in all.
          String[] words = manager.getFilters().get(0).getValue().toString().split(" ");

          StringJoiner wordJoiner = new StringJoiner(" AND ", "(", ")");
          for (String word : words) {
            StringJoiner fieldJoiner = new StringJoiner(" OR ", "(", ")");
            for (String fieldName : NcDevicesField.getDbNames()) {
              fieldJoiner.add(fieldName + " LIKE ?");
              // One value is added per column per word, in the order the placeholders are written.
              // Binding by index at the execute step depends on this order.
              likeParams.add("%" + word + "%");
            }
            wordJoiner.add(fieldJoiner.toString());
          }

          joiner.add(wordJoiner.toString());
        }
        // add ordering
        String orderField = manager.getOrderFieldName();
        String orderValue = manager.getOrderValue();
        // The column name is concatenated into the SQL because it cannot be bound as a parameter.
        // Only exact, case-sensitive matches against NcDevicesField db names are accepted, and any
        // other value drops the ORDER BY.
        if (StringUtils.isNotBlank(orderField) && isDbFieldName(orderField)) {
          joiner.add("ORDER BY");
          joiner.add(orderField);
          // Only ASC or DESC, after trimming, is appended. Anything else keeps the database's
          // default direction.
          if ("ASC".equalsIgnoreCase(StringUtils.trim(orderValue))
                  || "DESC".equalsIgnoreCase(StringUtils.trim(orderValue))) {
            joiner.add(StringUtils.trim(orderValue));
          }
        }

        // add limit
        int limitSize = manager.getLimitSize();
        // Zero still adds LIMIT 0, which returns no rows. Only a negative size leaves the result
        // unlimited.
        if (limitSize >= 0) {
          joiner.add("LIMIT");
          joiner.add(String.valueOf(limitSize));
        }

        // add offset
        int offsetValue = manager.getLimitStart();
        // OFFSET is added only for a positive start, so 0 or a negative start reads from the first
        // row.
        if (offsetValue > 0) {
          joiner.add("OFFSET");
          joiner.add(String.valueOf(offsetValue));
        }
        query = joiner.toString();
      }
    }

    // Reached when countOnly is set or the filter manager is null. All rows are then selected with
    // no filter, ordering or paging.
    if (query == null) {
      query = preparedSql;
    }

    try (
            Connection conn = ConnectionsDB.getInstance().getTreeConnection();
            PreparedStatement stat = conn.prepareStatement(query)) {
      for (int i = 0; i < likeParams.size(); i++) {
        stat.setString(i + 1, likeParams.get(i));
      }
      try (ResultSet rs = stat.executeQuery()) {
        while (rs.next()) {
          NcDevicesInfo info = new NcDevicesInfo();
          info.setMac(rs.getString(1));
          info.setSize(rs.getLong(2));
          info.setUploaded(new Date(rs.getTimestamp(3).getTime()));
          info.setDevType(rs.getString(4));
          list.add(info);
        }
      }
    } catch (SQLException exception) {
      LogWriter.db.error("Error. sql = " + query, exception);
      throw new WrongDbException(exception,
              "Error while getting netconf profiles list", exception.getMessage());
    } catch (CyberixException exception) {
      LogWriter.db.error("Error while getting connection.", exception);
      throw exception;
    }
    return list;
  }

  /**
   * Checks a requested order column against the known db column names so only those can reach the
   * ORDER BY clause.
   */
  private static boolean isDbFieldName(String name) {
    for (String fieldName : NcDevicesField.getDbNames()) {
      if (fieldName.equals(name)) {
        return true;
      }
    }
    return false;
  }
}
