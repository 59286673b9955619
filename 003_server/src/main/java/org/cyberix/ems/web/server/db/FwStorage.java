/*
 * Reads and writes two database tables: a journal of software versions reported by stations,
 * reached through the event connection, and a catalogue of firmware files with path, size, build
 * and an "actual" flag, reached through the tree connection. Read queries append a caller-built
 * SQL tail after the table name. Rows are mapped to FwVersionInfo or FwFileInfo by createNewFw,
 * createFw and createFwFile, and can be exported as semicolon-separated CSV with the header row
 * written first. Before file-table reads, chectFwTypes renames legacy obj_type values, guarded by
 * the static initted flag. Writes to the file table go through setFileInfo or executeConn, and
 * testFileInfo fetches a file over TFTP to store its real size.
 */
package org.cyberix.ems.web.server.db;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.fw.file.FwFileField;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.fw.version.FwVersionField;
import org.cyberix.ems.web.common.fw.version.FwVersionInfo;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.wireless.common.WpSubtype;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.obj.ICsvFormatter;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.ftp.CyberixTftpClient;
import org.cyberix.ems.web.server.tools.ServerTools;

public class FwStorage {

   /** имя таблицы БД в которой хранится информация по версиям ПО станций */
   public static final String CYBERIX_FW_TABLE_NAME   = "CYBERIX_FW_JOURNAL";

   /** имя таблицы в БД в которой хранится информация по ПО станций: расположение на FTP сервере и пр ...*/
   public static final String FW_FILE_PATH_TABLE_NAME = "FW_FILE_PATH";

   /**
    * Becomes true only after the rename batch in chectFwTypes completes, so a failed batch leaves
    * it false and the next file-table read retries. Volatile makes the change visible to other
    * threads; if two threads both run the batch, the second finds no rows with the old values and
    * changes nothing.
    */
   private static volatile boolean initted = false;
   /**
    *
    * Возвращает кол-во ЗАПИСЕЙ в БД, удовлетворяющих запросу
    * Ничего не вернется в случае ошибки
    *
    * @param sqlFilter - sql запрос
    */
   public static Integer getJournalSize (final String sqlFilter) throws CyberixException {

      // Stays -1 only if the query yields no row; any failure throws instead of returning a value.
      int result = -1;
      // sqlFilter is inserted into the statement text unchanged, so it must already be a valid SQL
      // fragment.
      final String sql = String.format("select count(*) from %s at %s", CYBERIX_FW_TABLE_NAME, sqlFilter);

      try (final Connection connection = ConnectionsDB.getInstance().getEventConnection();
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql); ) {

         if (resultSet.next()) {
            result = resultSet.getInt(1);
         }

      } catch (final Exception e) {
         // Every failure, SQL or otherwise, is logged and rethrown wrapped in
         // SystemErrorException.
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }

      return result;
   }

   /**
    * Сохраняет в файл все записи из журнала ПО станций
    *
    * @param sqlFilter - фильтр в sql запросе
    * @param header - заголовки с полями которые хотим получить
    * @throws CyberixException
    */
   public static void getJournalRecordsAndSaveToFile (final String sqlFilter, final String fileName, final Vector header) throws CyberixException {

      // FileWriter truncates an existing file of this name, and the file is created before the
      // connection is opened, so it exists even when the query fails.
      final File tmp = new File(fileName);
      final String sql = String.format("select * from %s %s", CYBERIX_FW_TABLE_NAME, sqlFilter);

      // Resources close in reverse order, so the connection is released before the writer is
      // flushed and closed.
      try (FileWriter writer = new FileWriter(tmp); final Connection conn = ConnectionsDB.getInstance().getEventConnection(); ) {
         writer.append(CommonTools.createCsvHeader(header, ';'));
         writer.append('\n');
         // The forward-only, read-only cursor matches the single pass below, where each row is
         // written as soon as it is read rather than collected into a Vector as getJournalRecords
         // does.
         conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
         try (Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); ) {
            stat.setFetchDirection(ResultSet.FETCH_FORWARD);
            try (ResultSet resultSet = stat.executeQuery(sql); ) {
               FwVersionInfo result;

               // createNewFw calls rs.next() itself and returns null once rows run out, which ends
               // the loop; the loop must not advance the cursor on its own.
               while ((result = createNewFw(resultSet)) != null) {

                  final ICsvFormatter infoObj = result;

                  // Each row uses the same header and ';' separator as the header line, so the
                  // columns line up.
                  writer.append(infoObj.getCsvReport(header, ';'));
                  writer.append('\n');
               }
            }
         }

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }

   }

   /**
    * Advances rs by exactly one row and maps it; returns null for a null rs or when no row
    * remains, so callers can loop until null. Any read failure becomes a CyberixException that
    * carries only the message.
    */
   public static FwVersionInfo createNewFw (final ResultSet rs) throws CyberixException {

      FwVersionInfo fwInfo = null;

      if (rs == null) {
         return null;
      }

      try {
         if (rs.next()) {
            fwInfo = new FwVersionInfo();
            fwInfo.setId(rs.getInt(FwVersionField.ID.toString()));
            fwInfo.setDevType(rs.getString(FwVersionField.TYPE_DEV.toString()));
            fwInfo.setDevFullType(rs.getString(FwVersionField.FULL_TYPE.toString()));
            fwInfo.setDevName(rs.getString(FwVersionField.NAME.toString()));
            fwInfo.setDevIp(rs.getString(FwVersionField.IP.toString()));
            fwInfo.setDevDescr(rs.getString(FwVersionField.DESCR.toString()));
            fwInfo.setSerialNumber(rs.getString(FwVersionField.SERIAL_NUMBER.toString()));
            fwInfo.setFwBuild(rs.getString(FwVersionField.FW_BUILD.toString()));
            fwInfo.setFwBuild(rs.getString(FwVersionField.FW_BUILD.toString()));
            fwInfo.setDate(rs.getTimestamp(FwVersionField.CREATE_DATE.toString()));
            fwInfo.setSource(rs.getString(FwVersionField.SOURCE.toString()));

            // valueOf throws for a NULL column or for text that is not a constant name, so
            // unreadable values fall back to UNKNOW instead of aborting the row.
            try {
               fwInfo.setTypeInfo(FwVersionInfo.TypeInfo.valueOf(rs.getString(FwVersionField.TYPE_INFO.toString())));
            } catch (final Exception ex) {
               fwInfo.setTypeInfo(FwVersionInfo.TypeInfo.UNKNOW);
            }

            try {
               fwInfo.setTypeSource(FwVersionInfo.TypeSource.valueOf(rs.getString(FwVersionField.TYPE_SOURCE.toString())));
            } catch (final Exception ex) {
               fwInfo.setTypeSource(FwVersionInfo.TypeSource.UNKNOW);
            }

            fwInfo.setDevNodeFullPath(rs.getString(FwVersionField.FULL_PATH.toString()));
         }
      } catch (final Exception ex) {
         // Only the message is kept; the original exception and its stack trace are not attached.
         throw new CyberixException(ex.getMessage());
      }

      return fwInfo;
   }

   /**
    * Возвращает все запсии из журнала ПО станций
    *
    * @param sqlFilter - фильтр в sql запросе
    * @throws CyberixException
    */
   public static Vector<FwVersionInfo> getJournalRecords (final String sqlFilter) throws CyberixException {

      // Loads every matching row into memory through createFw; no matches give an empty Vector,
      // not null.
      final String sql = String.format("select * from %s %s", CYBERIX_FW_TABLE_NAME, sqlFilter);

      try (final Connection conn = ConnectionsDB.getInstance().getEventConnection(); final Statement stat = conn.createStatement(); final ResultSet rs = stat.executeQuery(sql)) {
         return createFw(rs);
      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }
   }

   /**
    * Maps each legacy obj_type value to "WEP" plus the human name of a WpSubtype and rewrites
    * matching rows of the file table in one batch. It runs on the caller's tree connection, and
    * once the batch succeeds, later calls return at once.
    */
   private static void chectFwTypes (final Connection conn) throws Exception {
      if (initted)
         return;
      final CyberixParams oldNewTypes = new CyberixParams();
      oldNewTypes.put("WIRELESS", "WEP" + WpSubtype.WP_12AC.getHumanName());
      oldNewTypes.put("WIRELESS-ER", "WEP" + WpSubtype.WP_12AC_REVB.getHumanName());

      oldNewTypes.put("WEP/WOP-12ac", "WEP" + WpSubtype.WP_12AC.getHumanName());
      oldNewTypes.put("WEP/WOP-12ac-ER", "WEP" + WpSubtype.WP_12AC_REVB.getHumanName());

      oldNewTypes.put("WEP/WOP-2ac", "WEP" + WpSubtype.WP_2AC.getHumanName());
      // Placeholder 1 is the new value and placeholder 2 the old one, which is why the loop binds
      // index 2 before index 1.
      final String sql = "UPDATE " + FW_FILE_PATH_TABLE_NAME + " SET obj_type=? WHERE obj_type = ?";

      try (PreparedStatement ps = conn.prepareStatement(sql)) {

         for (final String old : oldNewTypes.keySet()) {
            ps.setString(2, old);
            ps.setString(1, oldNewTypes.getProperty(old));
            ps.addBatch();
         }
         // Rows whose obj_type matches none of the keys are untouched; if executeBatch throws,
         // initted stays false and the exception propagates to the caller's catch.
         ps.executeBatch();
         initted = true;
      }

   }

   /**
    * получить список всех файлов прошивок
    *
    * @param sqlFilter
    * @return
    * @throws CyberixException
    */
   public static Vector<FwFileInfo> getFileInfo (final String sqlFilter) throws CyberixException {

      // Uses the tree connection, unlike the journal methods, because the file table is read
      // through it.
      final String sql = String.format("select * from %s %s", FW_FILE_PATH_TABLE_NAME, sqlFilter);

      try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection();
            final Statement stat = conn.createStatement();
            ResultSet rs = stat.executeQuery(sql); ) {
         // Runs the one-time obj_type rename on the same connection that executed the select.
         chectFwTypes(conn);

         return createFwFile(rs);

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }
   }

   /**
    *
    * Возвращает  информацию о файлах прошивок
    *
    * @param sqlFilter - фильтр в sql запросе
    * @param header - заголовки с полями которые хотим получить
    * @throws CyberixException
    */
   public static void getFileInfoAndSaveToFile (final String sqlFilter, final String fileName, final Vector header) throws CyberixException {

      final char separator = ';';
      final File tmp = new File(fileName);
      final String sql = String.format("select * from %s %s", FW_FILE_PATH_TABLE_NAME, sqlFilter);

      // The header is written before the rename and the query run, so even a failed export leaves
      // a file holding just the header.
      try (FileWriter writer = new FileWriter(tmp); final Connection conn = ConnectionsDB.getInstance().getTreeConnection(); ) {
         writer.append(CommonTools.createCsvHeader(header, separator));
         writer.append('\n');

         // The rename runs before the select below, so the exported rows carry the new type names.
         chectFwTypes(conn);

         conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
         try (Statement stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); ) {
            stat.setFetchDirection(ResultSet.FETCH_FORWARD);
            try (ResultSet rs = stat.executeQuery(sql); ) {

               // Unlike the journal export, all rows are first collected by createFwFile and only
               // then written out.
               final Vector<FwFileInfo> result = createFwFile(rs);

               for (final FwFileInfo fwFileInfo : result) {
                  writer.append(fwFileInfo.getCsvReport(header, separator));
                  writer.append('\n');
               }
            }
         }

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }
   }

   /**
    * Создаем структуру описывающую патч к файлу
    *
    * @param rs - результат запроса
    * @return
    * @throws CyberixException
    */
   private static Vector<FwFileInfo> createFwFile (final ResultSet rs) throws CyberixException {

      if (rs == null) {
         return null;
      }

      final Vector<FwFileInfo> list = new Vector<FwFileInfo>();

      try {
         while (rs.next()) {
            final FwFileInfo fwInfo = new FwFileInfo();

            fwInfo.setId(rs.getInt(FwFileField.ID.toString()));
            fwInfo.setDevTypeFromSql(rs.getString(FwFileField.OBJ_TYPE.toString()));

            final String filePatch = rs.getString(FwFileField.FILE_PATH.toString());
            // Keeps only the last path segment as the file name: "v1/fw.bin" splits into
            // ["v1","fw.bin"] and gives "fw.bin", while a path without "/" is kept whole. A NULL
            // FILE_PATH makes split throw, which surfaces as CyberixException.
            final String[] temp = filePatch.split("/");
            fwInfo.setFileName(temp[temp.length - 1]);

            fwInfo.setFileSize(rs.getLong(FwFileField.FILE_SIZE.toString()));
            fwInfo.setBuildInfo(rs.getString(FwFileField.BUILD_INFO.toString()));

            // The family name passed to parseVersion is "ESR" for any type starting with "ESR";
            // otherwise it is the text before the first "-", so "ABC-12" gives "ABC" and a type
            // without "-" is used whole.
            if (fwInfo.getDevType().startsWith("ESR")) {
               fwInfo.setBuildInfoAsVersion(ServerTools.parseVersion (fwInfo.getBuildInfo(), new FullNameObj("ESR"), LogWriter.db));
            } else {
               fwInfo.setBuildInfoAsVersion(ServerTools.parseVersion (fwInfo.getBuildInfo(), new FullNameObj(fwInfo.getDevType().split("-")[0]), LogWriter.db));
            }

            fwInfo.setDescr(rs.getString(FwFileField.DESCR.toString()));
            fwInfo.setActual(rs.getBoolean(FwFileField.ACTUAL.toString()));

            list.add(fwInfo);
         }
      } catch (final Exception ex) {
         // Unlike createFw, the failure is logged here before it is rethrown with only its
         // message.
         LogWriter.db.error("err", ex);
         throw new CyberixException(ex.getMessage());
      }

      return list;
   }

   /**
    * Создаем список записей о версиях ПО станций
    *
    * @param rs - результат запроса
    * @return
    * @throws CyberixException
    */
   private static Vector<FwVersionInfo> createFw (final ResultSet rs) throws CyberixException {

      if (rs == null) {
         return null;
      }

      final Vector<FwVersionInfo> list = new Vector<FwVersionInfo>();

      try {
         while (rs.next()) {
            final FwVersionInfo fwInfo = new FwVersionInfo();

            fwInfo.setId(rs.getInt(FwVersionField.ID.toString()));
            fwInfo.setDevType(rs.getString(FwVersionField.TYPE_DEV.toString()));
            fwInfo.setDevFullType(rs.getString(FwVersionField.FULL_TYPE.toString()));
            fwInfo.setDevName(rs.getString(FwVersionField.NAME.toString()));
            fwInfo.setDevIp(rs.getString(FwVersionField.IP.toString()));
            fwInfo.setDevDescr(rs.getString(FwVersionField.DESCR.toString()));
            fwInfo.setSerialNumber(rs.getString(FwVersionField.SERIAL_NUMBER.toString()));
            fwInfo.setFwBuild(rs.getString(FwVersionField.FW_BUILD.toString()));
            fwInfo.setFwBuild(rs.getString(FwVersionField.FW_BUILD.toString()));
            fwInfo.setDate(rs.getTimestamp(FwVersionField.CREATE_DATE.toString()));
            fwInfo.setSource(rs.getString(FwVersionField.SOURCE.toString()));
            try {
               fwInfo.setTypeInfo(FwVersionInfo.TypeInfo.valueOf(rs.getString(FwVersionField.TYPE_INFO.toString())));
            } catch (final Exception ex) {
               fwInfo.setTypeInfo(FwVersionInfo.TypeInfo.UNKNOW);
            }
            try {
               fwInfo.setTypeSource(FwVersionInfo.TypeSource.valueOf(rs.getString(FwVersionField.TYPE_SOURCE.toString())));
            } catch (final Exception ex) {
               fwInfo.setTypeSource(FwVersionInfo.TypeSource.UNKNOW);
            }
            fwInfo.setDevNodeFullPath(rs.getString(FwVersionField.FULL_PATH.toString()));

            list.add(fwInfo);
         }
      } catch (final Exception ex) {
         throw new CyberixException(ex.getMessage());
      }

      return list;
   }

   /**
    * Данные об устройстве и текущей версии его ПО записываем в БД
    *
    * @param fwInfo - данные об устройстве и версии его ПО
    * @throws CyberixException
    */
   public static void addRecordFwJournal (final FwVersionInfo fwInfo) throws CyberixException {

      // ID is not in the column list, so the table supplies it; the 12 placeholders follow the
      // column order given here.
      final String sql = Convert.concatObj("INSERT INTO ", CYBERIX_FW_TABLE_NAME,
            " ( TYPE_DEV, FULL_TYPE, NAME, IP, DESCR, SERIAL_NUMBER, FW_BUILD, CREATE_DATE, SOURCE, TYPE_INFO, TYPE_SOURCE, FULL_PATH ) ",
            "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

      try (Connection conn = ConnectionsDB.getInstance().getEventConnection(); final PreparedStatement stat = conn.prepareStatement(sql); ) {

         // Each string is passed through DBTools.checkStr with its column size from
         // FwVersionField; the third argument is true for IP, serial number, build, type info and
         // type source, and false for the rest.
         stat.setString(1, DBTools.checkStr(fwInfo.getDevType(), FwVersionField.TYPE_DEV.getStrFieldSize(), false));
         stat.setString(2, DBTools.checkStr(fwInfo.getDevFullType(), FwVersionField.FULL_TYPE.getStrFieldSize(), false));
         stat.setString(3, DBTools.checkStr(fwInfo.getDevName(), FwVersionField.NAME.getStrFieldSize(), false));
         stat.setString(4, DBTools.checkStr(fwInfo.getDevIp(), FwVersionField.IP.getStrFieldSize(), true));
         stat.setString(5, DBTools.checkStr(fwInfo.getDevDescr(), FwVersionField.DESCR.getStrFieldSize(), false));
         stat.setString(6, DBTools.checkStr(fwInfo.getSerialNumber(), FwVersionField.SERIAL_NUMBER.getStrFieldSize(), true));
         stat.setString(7, DBTools.checkStr(fwInfo.getFwBuild(), FwVersionField.FW_BUILD.getStrFieldSize(), true));
         // getDate, getTypeInfo and getTypeSource must be non-null; a null here throws and ends up
         // as SystemErrorException through the last catch.
         stat.setTimestamp(8, new Timestamp(fwInfo.getDate().getTime()));
         stat.setString(9, DBTools.checkStr(fwInfo.getSource(), FwVersionField.SOURCE.getStrFieldSize(), false));
         stat.setString(10, DBTools.checkStr(fwInfo.getTypeInfo().toString(), FwVersionField.TYPE_INFO.getStrFieldSize(), true));
         stat.setString(11, DBTools.checkStr(fwInfo.getTypeSource().toString(), FwVersionField.TYPE_SOURCE.getStrFieldSize(), true));
         stat.setString(12, DBTools.checkStr(fwInfo.getDevNodeFullPath(), FwVersionField.FULL_PATH.getStrFieldSize(), false));

         stat.executeUpdate();

      } catch (final CyberixException se) {
         throw se;

      } catch (final SQLException se) {
         LogWriter.db.error("err", se);
         LogWriter.db.error("fwInfo = %s", fwInfo);
         // SQL failures keep only the driver message in WrongDbException; the full exception and
         // the record are logged above.
         throw new WrongDbException(null, "SQL error :\n", se.getMessage());

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         LogWriter.db.error("fwInfo = %s", fwInfo);
         throw new SystemErrorException(e, "System error :\n", e);
      }
   }

   /**
    * Выполняет sql запрос в БД дерева
    *
    * @param sql - запрос
    * @param params - значения параметров запроса
    * @throws CyberixException
    */
   private static void executeConn (final String sql, final Object... params) throws CyberixException {

      // Binds params in order to placeholders starting at 1; with no params the SQL runs exactly
      // as given. Each call opens and closes its own tree connection.
      try (Connection conn = ConnectionsDB.getInstance().getTreeConnection(); final PreparedStatement stat = conn.prepareStatement(sql); ) {
         for (int i = 0; i < params.length; i++) {
            stat.setObject(i + 1, params[i]);
         }
         stat.execute();
      } catch (final SQLException se) {
         LogWriter.db.error("err", se);
         LogWriter.db.error(sql);
         throw new WrongDbException(null, "SQL error :\n", se.getMessage());

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         LogWriter.db.error(sql);
         throw new SystemErrorException(e, "System error :\n", e.getMessage());
      }
   }

   /**
    * записываем в БД информацию об обновлении ПО для sysName устройств
    *
    * @param fileInfo - данные об обновлении ПО для всех устройств типа sysName
    * @throws CyberixException
    */
   public static void setFileInfo (final FwFileInfo fileInfo, final String subdir) throws CyberixException {

      String sql = null;
      if (fileInfo == null) {
         throw new SystemErrorException(null, Msg.getMessage("system.server.fwstorage.addfwfiledata"));
      }

      try (Connection conn = ConnectionsDB.getInstance().getTreeConnection(); ) {

         // A negative id marks a record not yet stored and leads to an INSERT; any other id
         // updates the existing row, with the id bound to the seventh placeholder.
         if (fileInfo.getId() < 0) {
            sql = Convert.concatObj("INSERT INTO ", FW_FILE_PATH_TABLE_NAME, " ( OBJ_TYPE, FILE_PATH, FILE_SIZE, BUILD_INFO, DESCR, ACTUAL )  VALUES ( ?, ?, ?, ?, ?, ? )");
         } else {
            sql = Convert.concatObj("UPDATE ", FW_FILE_PATH_TABLE_NAME, " SET OBJ_TYPE=?, FILE_PATH=?, FILE_SIZE=?, BUILD_INFO=?, DESCR=?, ACTUAL=? WHERE id=?");
         }
         try (final PreparedStatement stat = conn.prepareStatement(sql); ) {
            stat.setString(1, DBTools.checkStr(fileInfo.getDevTypeForSql(), FwFileField.OBJ_TYPE.getStrFieldSize(), false));

            String file_path;
            // Builds the stored path as subdir/name, so subdir "v1" and name "fw.bin" give
            // "v1/fw.bin"; resetActual and getFileInfoByPath compare against paths in this same
            // form.
            if (subdir != null) {
               file_path = Convert.concatObj(subdir, "/", fileInfo.getFileName());
            } else {
               file_path = fileInfo.getFileName();
            }

            stat.setString(2, DBTools.checkStr(file_path, FwFileField.FILE_PATH.getStrFieldSize(), true));
            // The size is bound as a string and is length-checked like the other text columns.
            stat.setString(3, DBTools.checkStr(String.valueOf(fileInfo.getFileSize()), FwFileField.FILE_SIZE.getStrFieldSize(), false));
            stat.setString(4, DBTools.checkStr(fileInfo.getBuildInfo(), FwFileField.BUILD_INFO.getStrFieldSize(), true));
            stat.setString(5, DBTools.checkStr(fileInfo.getDescr(), FwFileField.DESCR.getStrFieldSize(), false));
            stat.setBoolean(6, fileInfo.isActual());

            if (fileInfo.getId() > 0) {
               stat.setInt(7, fileInfo.getId());
            }

            stat.executeUpdate();
         }

      } catch (final CyberixException se) {
         // The catch order matters: MySQLIntegrityConstraintViolationException is a subclass of
         // SQLException, so it has to come before the SQLException clause to be reached.
         throw se;

      } catch (final MySQLIntegrityConstraintViolationException sqle) {
         LogWriter.db.error(Convert.concatObj("err: sql = ", sql), sqle);
         // A duplicate-key message becomes the localized "file already loaded" text with the file
         // name and device type; other constraint errors pass on only the raw message.
         if (sqle.getMessage().startsWith("Duplicate")) {
            throw new CyberixException(null, Msg.getMessage("system.server.fwstorage.filealreadyloaded", fileInfo.getFileName(), fileInfo.getDevType()));
         }
         throw new CyberixException(sqle.getMessage());

      } catch (final SQLException se) {
         LogWriter.db.error(Convert.concatObj("SQL err: sql = ", sql), se);
         throw new WrongDbException(null, Msg.getMessage("system.server.fwstorage.savefwfiledata"), se);

      } catch (final Exception e) {
         LogWriter.db.error(Convert.concatObj("err: sql = ", sql), e);
         throw new SystemErrorException(e, Msg.getMessage("system.server.fwstorage.savefwfiledata"), e);
      }
   }

   /**
    * Удаляем запись о файле из таблицы
    *
    * @param fileInfo - информация о файле, который требуется удалить
    * @throws CyberixException
    */
   public static void deleteFileInfo (final FwFileInfo fileInfo) throws CyberixException {

      if (fileInfo == null) {
         throw new SystemErrorException(null, Msg.getMessage("system.server.fwstorage.removefwfiledata"));
      }

      // The id is formatted straight into the statement as an integer, so executeConn is called
      // with no parameters.
      final String sql = String.format("DELETE FROM %s WHERE id = %d", FW_FILE_PATH_TABLE_NAME, fileInfo.getId());
      executeConn(sql);
   }

   /**
    * Пытаемся скачать файл
    *
    * @param fileInfo
    * @return
    * @throws CyberixException
    */
   public static long testFileInfo (final FwFileInfo fileInfo, final String ip, final String tftpSubdir) throws CyberixException {
      if (fileInfo == null) {
         throw new CyberixException(Msg.getMessage("system.admin.dialog.station_software.test.data_null"));
      }

      String remoteFile = fileInfo.getFileName();

      if ((remoteFile == null) || (remoteFile.isEmpty())) {
         throw new CyberixException(Msg.getMessage("system.server.fwstorage.nopatchtofile"));
      }

      if (tftpSubdir != null) {
         remoteFile = Convert.concatObj(tftpSubdir, '/', remoteFile);
      }

      final CyberixTftpClient tftpClient = new CyberixTftpClient();

      final long fileSize = tftpClient.loadFile(ip, remoteFile);

      if (fileInfo.getId() >= 0) {
         // The size is written as a quoted string, the same form in which setFileInfo stores it.
         final String sql = String.format("UPDATE %s SET FILE_SIZE = '%s' WHERE id = %d", FW_FILE_PATH_TABLE_NAME, String.valueOf(fileSize), fileInfo.getId());
         executeConn(sql);
      }

      return fileSize;
   }

   /**
    * Clears the actual flag on every row of the given device and file type except the one whose
    * stored path equals subDir/fileName. Together with setActual, called with that row's id, it
    * leaves that row as the only actual file for the type.
    */
   public static void resetActual (final String deviceType, final FwFileType fwFileType, final String subDir, final String fileName, final Logger logger) throws CyberixException {
      String filePath;

      if (subDir != null) {
         filePath = Convert.concatObj(subDir, "/", fileName);
      } else {
         filePath = fileName;
      }

      final String sql = Convert.concatObj("update ", FW_FILE_PATH_TABLE_NAME, " set actual=0 where (obj_type=?) and (file_path != ?)");
      // The obj_type value comes from FwFileInfo.getDevTypeForSql, the same encoding that
      // setFileInfo stores, so the WHERE clause matches the saved rows.
      executeConn(sql, FwFileInfo.getDevTypeForSql(fwFileType, deviceType), filePath);
   }

   public static void setActual (final int id) throws CyberixException {
      // The numeric id is concatenated into the statement text, and executeConn runs it without
      // parameters.
      final String sql = Convert.concatObj("update ", FW_FILE_PATH_TABLE_NAME, " set actual=1 where id = ", id);
      executeConn(sql);
   }

   /**
    * Looks up a file row by exact stored path in subdir/name form; if several rows match, the
    * first one in result order is returned.
    */
   public static FwFileInfo getFileInfoByPath (final String file_path) throws CyberixException {
      final String sql = String.format("select * from %s where file_path = ?", FW_FILE_PATH_TABLE_NAME);

      try (final Connection conn = ConnectionsDB.getInstance().getTreeConnection(); final PreparedStatement stat = conn.prepareStatement(sql); ) {
         stat.setString(1, file_path);

         try (ResultSet rs = stat.executeQuery(); ) {
            final Vector<FwFileInfo> result = createFwFile(rs);

            if ((result == null) || (result.isEmpty())) {
               // This MessageException is thrown inside the try block, so the generic catch below
               // logs it and hands it to the caller wrapped in SystemErrorException.
               throw new MessageException(SystemLanguageLabel.FileNotFound.getNameFormat(file_path));
            }

            return result.firstElement();
         }

      } catch (final Exception e) {
         LogWriter.db.error("err", e);
         throw new SystemErrorException(e, "System error :\n", e);
      }
   }
}
