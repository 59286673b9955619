/*
 * Request object carrying a single collection of integer ids, stored by reference and null until
 * setIdList is called.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

/**
 * Function on a list of ids of a hardware class.
 */
public class IdListWithHwClassFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<Integer> idList;

    public Collection<Integer> getIdList() {
        return idList;
    }

    public void setIdList(Collection<Integer> idList) {
        this.idList = idList;
    }
}
