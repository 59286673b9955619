/*
 * Adds no state to its parent; the class alone distinguishes this request from other group
 * commands.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Collects the summary information of a group of devices into a file.
 */
public class SummaryInfoGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public SummaryInfoGroupFunction() {
    }
}
