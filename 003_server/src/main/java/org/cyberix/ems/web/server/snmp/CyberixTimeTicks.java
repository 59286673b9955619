package org.cyberix.ems.web.server.snmp;

import org.snmp4j.smi.TimeTicks;

/*
 * TimeTicks, у которого setValue оставляет только младшие 32 бита значения
 */

public class CyberixTimeTicks extends TimeTicks{
    
    private static final long THIRTY_TWO_BITS = 0xFFFFFFFFL;
    
    public void setValue(long value) {
        // The mask keeps the low 32 bits, so 0x100000005 becomes 5.
        this.value = value & THIRTY_TWO_BITS;
    }
}
