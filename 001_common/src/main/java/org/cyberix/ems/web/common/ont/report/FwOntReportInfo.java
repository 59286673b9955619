/*
 * Holds one report row about a firmware operation on an ONT: the row id, date, ONT id and MAC, the
 * operation, its result code and an error message. getValue maps each FwOntReportField column to
 * one of these fields for TableCsvFormatter. No column shows ontMac.
 */
package org.cyberix.ems.web.common.ont.report;

import org.cyberix.ems.web.common.OperState;
import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.obj.TableCsvFormatter;
import java.util.Date;
import org.cyberix.ems.web.common.ont.FwOntOperation;

/**
 * Record of a firmware operation on an ONT: operation, result code and error.
 */
public class FwOntReportInfo extends TableCsvFormatter {
    private static final long serialVersionUID = 1L;

    private OperState code;
    private Date date;
    private String errorMsg;
    private long ontId;
    private FwOntOperation operation;
    private long id;
    private String ontMac;

    public OperState getCode() {
        return code;
    }

    public void setCode(OperState code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getOntId() {
        return ontId;
    }

    public void setOntId(long ontId) {
        this.ontId = ontId;
    }

    public FwOntOperation getOperation() {
        return operation;
    }

    public void setOperation(FwOntOperation operation) {
        this.operation = operation;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOntMac() {
        return ontMac;
    }

    public void setOntMac(String ontMac) {
        this.ontMac = ontMac;
    }
    @Override
    public Object getValue(IWidthField field) {
        if (!(field instanceof FwOntReportField)) {
            // A field of any other kind gives empty text rather than null.
            return "";
        }
        switch ((FwOntReportField) field) {
            case ID:
                // The long ids, like ontId below, come back boxed as Long.
                return id;
            case DATE:
                return date;
            case ONT_ID:
                return ontId;
            case OPERATION:
                // Returned as the enum, so its text is the name from FwOntOperation.toString.
                return operation;
            case RESULT_CODE:
                // Returns the OperState value itself; how it prints depends on OperState.
                return code;
            case ERROR_MESSAGE:
                return errorMsg;
            default:
                return "";
        }
    }
}
