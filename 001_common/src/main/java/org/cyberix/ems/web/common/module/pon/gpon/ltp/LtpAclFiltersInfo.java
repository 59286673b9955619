/*
 * Holds one access-list filter rule as its list id, its rule id within that list, a filter type
 * and a value. It is serializable so it can travel inside function objects such as
 * PlcAccessControlFilterFunction.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import java.io.Serializable;
import org.cyberix.ems.web.common.module.pon.gpon.ACLFiltersType;

/**
 * One filter rule of a PLC access list.
 */
public class LtpAclFiltersInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both ids start at -1 when the no-argument constructor is used.
     */
    private int listId = -1;
    private int ruleId = -1;
    private ACLFiltersType type;
    private String value;

    public LtpAclFiltersInfo() {
    }

    public int getListId() {
        return listId;
    }

    public void setListId(final int listId) {
        this.listId = listId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(final int ruleId) {
        this.ruleId = ruleId;
    }

    public ACLFiltersType getType() {
        return type;
    }

    public void setType(final ACLFiltersType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Sets the ids and the type but leaves value null, so a caller that needs a value must call
     * setValue afterwards.
     */
    public LtpAclFiltersInfo(final int listId, final int ruleId, final ACLFiltersType type) {
        this.listId = listId;
        this.ruleId = ruleId;
        this.type = type;
    }
}
