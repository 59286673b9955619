/*
 * Group function with no fields of its own; its target devices are the tree ids held by
 * IGroupFunction.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Renumbers the ONT ids of a group of GPON devices.
 */
public class GponONTAutoIDGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public GponONTAutoIDGroupFunction() {
    }
}
