/*
 * Carries a collection of ONT records as a plain field, null until set and stored as given without
 * a copy.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a list of ONT records.
 */
public class OntInfoListFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntInfo> listOntList;

    public java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntInfo> getListOntList() {
        return listOntList;
    }

    public void setListOntList(java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntInfo> listOntList) {
        this.listOntList = listOntList;
    }

}
