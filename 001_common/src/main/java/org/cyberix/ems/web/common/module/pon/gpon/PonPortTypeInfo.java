/*
 * A table row for one port and its PON type, which feeds TableCsvFormatter through getValue. Each
 * column is looked up on its own: port comes back as its number, and the type as its label.
 */
package org.cyberix.ems.web.common.module.pon.gpon;

import java.io.Serializable;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;

/**
 * One row of the PON port type table: a port and its PON type.
 */
public class PonPortTypeInfo extends TableCsvFormatter implements Serializable {

    private static final long serialVersionUID = 1L;

    private int port = -1;
    private PonPortType ponType;


    public PonPortTypeInfo() {
    }


    public PonPortTypeInfo(final int port, final PonPortType ponType) {
        this.port = port;
        this.ponType = ponType;
    }


    public int getPort() {
        return port;
    }


    public void setPort(final int port) {
        this.port = port;
    }


    public PonPortType getPonType() {
        return ponType;
    }


    public void setPonType(final PonPortType ponType) {
        this.ponType = ponType;
    }


    @Override
    public Object getValue(final IWidthField field) {
        // Fields of other column enums fail this check and produce an empty string, and so does a
        // null field. A null ponType also produces "" instead of calling toString on null.
        if (field instanceof PonPortTypeTableField) {
            switch ((PonPortTypeTableField) field) {
                case port:
                    return port;
                case ponType:
                    return ponType == null ? "" : ponType.toString();
            }
        }
        return "";
    }


    @Override
    public String toString() {
        return "PonPortTypeInfo [port=" + port + ", ponType=" + ponType + "]";
    }

}
