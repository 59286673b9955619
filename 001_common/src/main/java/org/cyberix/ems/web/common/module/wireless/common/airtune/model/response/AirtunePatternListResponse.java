/*
 * Lists pattern names as NamedField entries in an AirTune reply, on top of RrmResponse's fields.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.NamedField;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;

/**
 * AirTune list of pattern names.
 */
public class AirtunePatternListResponse extends RrmResponse {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty; the setter stores the caller's list itself, so passing null makes the getter
     * return null.
     */
    private List<NamedField> namedFieldList = new ArrayList<>();

    public List<NamedField> getNamedFieldList() {
        return namedFieldList;
    }

    public void setNamedFieldList(List<NamedField> namedFieldList) {
        this.namedFieldList = namedFieldList;
    }
}
