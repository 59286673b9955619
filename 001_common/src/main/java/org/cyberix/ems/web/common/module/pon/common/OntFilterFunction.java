/*
 * Carries the parameters of one ONT list request as a serializable Function: a slot, a tree and a
 * filter that narrows the result to configured or unconfigured ONTs.
 */
package org.cyberix.ems.web.common.module.pon.common;

import org.cyberix.ems.web.common.command.Function;

/**
 * Asks for the ONTs of a device (slot, tree) that are not active.
 */
public class OntFilterFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Both numbers start at -1 and the filter at ALL, so a request with nothing set asks for slot
     * -1, tree -1 and every ONT kind.
     */
    private int slotNumber = -1;
    private int treeNumber = -1;
    private OntTypeStateFilter typeStateFilter = OntTypeStateFilter.ALL;

    public OntFilterFunction() {
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getTreeNumber() {
        return treeNumber;
    }

    public void setTreeNumber(final int treeNumber) {
        this.treeNumber = treeNumber;
    }

    public OntTypeStateFilter getTypeStateFilter() {
        return typeStateFilter;
    }

    public void setTypeStateFilter(final OntTypeStateFilter typeStateFilter) {
        this.typeStateFilter = typeStateFilter;
    }
}
