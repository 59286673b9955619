/*
 * Reads and writes a free-text note for a network object, stored as a UTF-8 blob in the
 * ADDITIONAL_INFO table and keyed by the object's id in pid. Each method takes a tree connection
 * from ConnectionsDB and hands it back in its finally block. getInfo returns an empty
 * AdditionalInfo when no row exists. setInfo inserts or updates depending on the id it is given,
 * using getStringSize for both the blob length and the size limit.
 */
package org.cyberix.ems.web.server.db;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.cyberix.ems.web.common.AdditionalInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongDbException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

public class AdditionalInfoStorage {

    public static final String ADDITIONAL_INFO_TABLE_NAME="ADDITIONAL_INFO";

    /**
     * Получение доп информации об узле сети
     * @param objId ид объекта
     * @return доп информация
     * @throws CyberixException
     */
    public static AdditionalInfo getInfo(Integer objId) throws CyberixException {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        // This object is returned unfilled when no row matches, so its text and id stay unset.
        AdditionalInfo result = new AdditionalInfo();
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            // The id is formatted into the SQL as a quoted literal, and only the first matching
            // row is read.
            String sql = String.format("select id,info from %s where pid='%d';",ADDITIONAL_INFO_TABLE_NAME,objId);
            stat = conn.createStatement();
            rs = stat.executeQuery(sql);
            if(rs.next()){
                Blob info = rs.getBlob(2);
                StringWriter out = new StringWriter();
                InputStream in = info.getBinaryStream();
                // The blob bytes are decoded as UTF-8 and copied in chunks of up to 1024
                // characters.
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                int bufferSize=1024;
                char[] buffer=new char[bufferSize];
                int length;
                while((length=reader.read(buffer))!=-1){
                    out.write(buffer,0,length);
                }
                in.close();
                out.flush();
                result.setText(out.toString());
                // The row id is returned so a later setInfo call can update this row instead of
                // inserting a new one.
                result.setId(rs.getInt(1));
            }
        } catch (SQLException se) {
            throw new WrongDbException(se, Msg.getMessage("system.server.addinfostorage.getextrainfo"));
        } catch (CyberixException ex){
            // CyberixException is rethrown as it is, so the generic catch below does not wrap it.
            throw ex;
        } catch (Exception e) {
            LogWriter.db.error("err",e);
            throw new SystemErrorException(e,"System error :\n",e);
        } finally {
            Utils.closeSql(stat, rs);
            // This runs on every path; conn is still null here if getting the connection failed.
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        return result;
    }

    /**
     * Обновление или инсерт дополнительной информации
     * @param ObjId ид. объекта, для которого делается
     * @param id если обновляем информацию, то сюда передается ее идентификатор, если требуется вставить новую запись --> передается null
     * @param textInfo текстовое содержимое
     * @throws CyberixException
     */
    public static void setInfo(Integer ObjId, Integer id, String textInfo) throws CyberixException {
        Connection conn = null;
        PreparedStatement pre = null;
        try {
            // A null textInfo throws here and comes out as SystemErrorException through the
            // generic catch.
            InputStream in = new ByteArrayInputStream(textInfo.getBytes("UTF-8"));
            conn = ConnectionsDB.getInstance().getTreeConnection();
            // The size is counted in UTF-8 bytes, not characters: six Cyrillic letters are 6 chars
            // but 12 bytes.
            int blobSize = getStringSize(textInfo,"UTF-8");
            //в базе тип поля = blob, а не клоб. Здесь накалдка неопределена и надо проверять вручную, а не просто возвращать неудачу
            // будеи выброшен SQLException, который не совсем подходит
            if(blobSize > 16535){
                // The limit is checked before any SQL runs, and the error is raised with code 300.
                throw new CyberixException(300,Msg.getMessage("system.server.addinfostorage.datasizexceed",blobSize));
            }
            // A null or negative id inserts a new row; any other id updates the row with that id.
            if(id == null || id < 0){
                String sql = String.format("insert into %s (pid, info) values(?,?)",ADDITIONAL_INFO_TABLE_NAME);
                pre = conn.prepareStatement(sql);
                // pid is bound as a string.
                pre.setString(1, ObjId.toString());
                pre.setBinaryStream(2, in, blobSize);
            } else {
                String sql = String.format("UPDATE %s SET info=? WHERE id=?",ADDITIONAL_INFO_TABLE_NAME);
                pre = conn.prepareStatement(sql);
                pre.setBinaryStream(1,in,blobSize);
                pre.setInt(2,id);
            }
            pre.executeUpdate();
        } catch (SQLException se) {
            throw new WrongDbException(se, Msg.getMessage("system.server.addinfostorage.safextrainfo"));
        } catch (CyberixException ex){
            throw ex;
        } catch (Exception e) {
            LogWriter.db.error("err",e);
            throw new SystemErrorException(e,"System error :\n",e);
        } finally {
            Utils.closeSql(pre, null);
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Возврат размера текстовой строки в ДБ с учетом кодировки
     *
     * @param text     текст
     * @param codePage кодировка
     * @return размер
     */
    public static int getStringSize(String text, String codePage) {
        int result;
        if (text == null) {
            result = 0;
        } else {
            try {
                byte[] bb;
                if (codePage == null) {
                    // A null codePage uses the platform default charset.
                    bb = text.getBytes();
                } else {
                    bb = text.getBytes(codePage);
                }

                result = bb.length;
            } catch (UnsupportedEncodingException e) {
                // If the encoding name is unknown, the character count is returned instead of a
                // byte count.
                result = text.length();
            }
        }

        return result;
    }

}
