/*
 * Carries only the E1 stream index for the reset. The index stays 0 until setIndex is called, and
 * toString prints it.
 */
package org.cyberix.ems.web.common.module.topgate;

import org.cyberix.ems.web.common.command.Function;

/**
 * Resets the statistics of one E1 stream (by index) of a TopGate.
 */
public class TGe1StatsTableFunction extends Function {
    private static final long serialVersionUID = 1L;

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "TGe1StatsTableFunction{"
                + "index=" + index + "}";
    }
}
