/*
 * Holds one page of MAC lists read from the service, plus the total count the service reported;
 * TableMacListDeserializer fills it.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.rest.model;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;

public class TableMacListModel {

    private List<WidsMacList> widsMacLists;

    private int total;

    public TableMacListModel() {
        // There is no setter, so the deserializer adds entries through the list returned by
        // getWidsMacLists.
        widsMacLists = new ArrayList<>();
    }

    public List<WidsMacList> getWidsMacLists() {
        return widsMacLists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
