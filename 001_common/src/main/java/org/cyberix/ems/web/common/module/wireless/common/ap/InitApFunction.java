/*
 * Marks AP initialization work as a Function, with no fields of its own.
 */
package org.cyberix.ems.web.common.module.wireless.common.ap;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the AP initialization processes.
 */
public class InitApFunction extends Function {
    private static final long serialVersionUID = 1L;
}
