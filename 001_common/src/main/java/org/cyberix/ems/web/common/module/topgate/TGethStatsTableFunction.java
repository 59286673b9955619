/*
 * Carries the port's current statistics row as oldItem for the reset. oldItem stays null until
 * setOldItem is called, and toString then prints "oldItem=null".
 */
package org.cyberix.ems.web.common.module.topgate;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.topgate.TopGateEthStatsTableInfo;

/**
 * Resets the statistics of one Ethernet port (oldItem) of a TopGate.
 */
public class TGethStatsTableFunction extends Function {
    private static final long serialVersionUID = 1L;

    private TopGateEthStatsTableInfo oldItem;

    public TopGateEthStatsTableInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(TopGateEthStatsTableInfo oldItem) {
        this.oldItem = oldItem;
    }

    @Override
    public String toString() {
        return "TGethStatsTableFunction{"
                + "oldItem=" + oldItem + "}";
    }
}
