/*
 * Request object for a one-field CPE search. searchField picks the field as a SearchCpeType and
 * searchValue gives the text to look for.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.obj.SearchCpeType;

/**
 * Function that searches CPEs by one field.
 */
public class SearchCpeFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private SearchCpeType searchField;
    /**
     * Stored as given, with no trimming; null until setSearchValue is called.
     */
    private String searchValue;

    public SearchCpeType getSearchField() {
        return searchField;
    }

    public void setSearchField(SearchCpeType searchField) {
        this.searchField = searchField;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
