/*
 * Immutable, serializable key that identifies an active alert by OID and source id, plus up to
 * three integer parameters and a text parameter. Each parameter is paired with a flag that says
 * whether it counts. equals and hashCode read only the parameters whose flag is set, so two alerts
 * that differ only in an unflagged parameter map to the same key in a hash map or set. OidAlert
 * and SnmpAlert build these keys, both for an alert itself and for the alerts it normalizes.
 */
package org.cyberix.ems.web.common.alert;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identity of an active alert: OID and source, plus the parameters marked as meaningful.
 * Parameters that are not meaningful take no part in equals/hashCode.
 */
public class AlertKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String oid;
    private final int srcId;
    private final int par1;
    private final int par2;
    private final int par3;
    private final String parText;
    private final boolean meanPar1;
    private final boolean meanPar2;
    private final boolean meanPar3;
    private final boolean meanParText;

    public AlertKey(String oid, int srcId, int par1, int par2, int par3, String parText,
                    boolean meanPar1, boolean meanPar2, boolean meanPar3, boolean meanParText) {
        this.oid = oid;
        this.srcId = srcId;
        this.par1 = par1;
        this.par2 = par2;
        this.par3 = par3;
        this.parText = parText;
        this.meanPar1 = meanPar1;
        this.meanPar2 = meanPar2;
        this.meanPar3 = meanPar3;
        this.meanParText = meanParText;
    }

    public String getOid() {
        return oid;
    }

    public int getSrcId() {
        return srcId;
    }

    public int getPar1() {
        return par1;
    }

    public int getPar2() {
        return par2;
    }

    public int getPar3() {
        return par3;
    }

    public String getParText() {
        return parText;
    }

    public boolean getMeanPar1() {
        return meanPar1;
    }

    public boolean getMeanPar2() {
        return meanPar2;
    }

    public boolean getMeanPar3() {
        return meanPar3;
    }

    public boolean getMeanParText() {
        return meanParText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlertKey)) {
            return false;
        }
        AlertKey k = (AlertKey) o;
        // Parameters are compared under this key's own flags. With meanPar1 false, keys that have
        // par1 3 and par1 7 but the same oid and srcId are equal. A null oid or parText matches
        // only null.
        return srcId == k.srcId && Objects.equals(oid, k.oid)
                && (!meanPar1 || par1 == k.par1)
                && (!meanPar2 || par2 == k.par2)
                && (!meanPar3 || par3 == k.par3)
                && (!meanParText || Objects.equals(parText, k.parText));
    }

    @Override
    public int hashCode() {
        // Unflagged parameters hash as 0 or null, so keys that equals treats as equal also get the
        // same hash.
        return Objects.hash(oid, srcId, meanPar1 ? par1 : 0, meanPar2 ? par2 : 0, meanPar3 ? par3 : 0,
                meanParText ? parText : null);
    }

    @Override
    public String toString() {
        // Prints every parameter, whether flagged or not.
        return "[AlertKey: oid = " + oid + "; src = " + srcId + "; par1 = " + par1 + "; par2 = " + par2 + "; par3 = "
                + par3 + "; text = " + parText + "]";
    }
}
