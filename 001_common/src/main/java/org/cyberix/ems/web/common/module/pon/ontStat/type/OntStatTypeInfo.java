/*
 * Holds one statistics run's ONT counts split by column, as a map from column number to a value in
 * text form. Entries are added one by one through addOntType. The run, PON id and date are
 * separate fields.
 */
package org.cyberix.ems.web.common.module.pon.ontStat.type;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * ONT counts of one statistics run split by column (ONT type or tree): column number to value.
 */
public class OntStatTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long process;
    /**
     * -1 means no PON id has been set.
     */
    private int idPon = -1;
    private Date createDate;
    /**
     * The TreeMap keeps columns in ascending order, so a table built from it lists them left to
     * right by number. It starts empty, not null.
     */
    private Map<Integer, String> ontTypes = new TreeMap<>();

    public OntStatTypeInfo() {
    }

    public long getProcess() {
        return process;
    }

    public void setProcess(final long process) {
        this.process = process;
    }

    public int getIdPon() {
        return idPon;
    }

    public void setIdPon(final int idPon) {
        this.idPon = idPon;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public Map<Integer, String> getOntTypes() {
        return ontTypes;
    }

    public void setOntTypes(final Map<Integer, String> ontTypes) {
        // Replaces the whole map. Passing null makes the next addOntType throw.
        this.ontTypes = ontTypes;
    }

    public void addOntType(final int column, final String value) {
        // Writes over any earlier value for that column, so adding column 3 twice keeps only the
        // second value.
        ontTypes.put(column, value);
    }
}
