/*
 * Builds an outgoing TL1 response and renders it as CRLF-separated text. The text is an empty
 * first line, a header with sid and a yy-MM-dd HH:mm:ss timestamp, an "M" line with ctag and
 * completion code, optional error lines, one quoted line per data entry, and finally the
 * terminator. Data is collected through addData, which creates the list on first use.
 */
package org.cyberix.ems.web.server.module.tl1.message;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.tools.Convert;

/**
 * Класс, представляющий собой выходное TL1 сообщение.
 */
public class Tl1ResponseMessage extends Tl1Message {

    // Идентификатор системы (SYSTEM IDentificator)
    private String sid;

    // Код завершения
    private String completeCode;

    // Идентификатор сообщения
    private String ctag;

    // Блок данных
    private Collection<String> dataBlock;

    // Код ошибки
    private Tl1ErrorCode error;

    /**
     * Конструктор.
     * @param completCode Код завершения
     */
    public Tl1ResponseMessage(String completCode) {
        // Every field except the completion code starts as null; getText prints unset sid and ctag
        // as "null".
        this.completeCode = completCode;
        this.sid = null;
        this.ctag = null;
        this.dataBlock = null;
        this.error = null;
    }

    public String toString() {
        StringBuilder result = new StringBuilder(128);
        result.append("[ Tl1ResponseMessage: ");
        result.append("sid = ").append(sid);
        result.append("; completeCode = ").append(completeCode);
        result.append("; ctag = ").append(ctag);
        result.append("; dataBlock = ").append(dataBlock);
        result.append("; error = ").append(error);
        result.append(super.toString());
        result.append(" ]");
        return result.toString();
    }

    @Override
    public String getText() {
        StringBuilder result = new StringBuilder(128);
        result.append("\r\n");
        result.append("   ").append(getSid()).append(' ').append(Convert.getDateAsStr(getDate(), "yy-MM-dd HH:mm:ss")).
               append("\r\n");
        result.append("M  ").append(getCtag()).append(' ').append(getCompleteCode()).append("\r\n");
        if (error != null) {
            result.append("   ").append(error.toString()).append("\r\n");
            result.append("   /* ").append(error.getName()).append(" */").append("\r\n");
        }
        // With no data added the data section is left out entirely.
        if (dataBlock != null) {
            for (String data : dataBlock) {
                // Each entry is passed through Convert.translit and wrapped in double quotes, one
                // per line.
                result.append("   \"").append(Convert.translit(data)).append('"').append("\r\n");
            }
        }
        // The base class default is ";"; Tl1TerminationCode also defines ">" for a response with
        // more to come.
        result.append(getTerminator());
        return result.toString();
    }

    @Override
    public void addData(Object... msg) {
        if (dataBlock == null) {
            dataBlock = new ArrayList<>(1);
        }
        // All the arguments are concatenated into a single entry, and CRLF pairs are removed so
        // one entry cannot span several output lines, e.g. "a\r\nb" becomes "ab". A lone \r or \n
        // is kept.
        String str = Convert.concatObj(msg);
        str = str.replace("\r\n", "");
        dataBlock.add(str);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(String completeCode) {
        this.completeCode = completeCode;
    }

    public String getCtag() {
        return ctag;
    }

    public void setCtag(String ctag) {
        this.ctag = ctag;
    }

    public Collection<String> getDataBlock() {
        return dataBlock;
    }

    /**
     * Replaces the current block; later addData calls append to the collection passed in here.
     */
    public void setDataBlock(Collection<String> dataBlock) {
        this.dataBlock = dataBlock;
    }

    public void setError(Tl1ErrorCode error) {
        this.error = error;
    }
}
