/*
 * Converts between an SNMP octet string and bit-mask text for a property. Reading wraps the
 * received octets in a CyberixBitSet and returns its range string. Writing builds a CyberixBitSet
 * from the property's text value and 8, then sends the set's own byte form as an OctetString.
 */
package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.CyberixBitSet;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * BitMask8VariableHandler.
 */
public class BitMask8VariableHandler implements VariableHandler {
    @Override
    public String getValueFromVariable(PropItem item, Variable variable) {
        String r;
        OctetString os = (OctetString) variable;
        // The octets are passed to CyberixBitSet unchanged, with no length or emptiness check
        // here, so any conversion rules are those of CyberixBitSet.
        CyberixBitSet bitSet = new CyberixBitSet(os.toByteArray());
        r = bitSet.toRangeString();
        return r;
    }

    @Override
    public Variable createVariable(PropItem item) {
        Variable r;
        // The second constructor argument is 8 here and 1 in BitMask1VariableHandler; the rest of
        // the code is the same in both handlers.
        CyberixBitSet bitSet = new CyberixBitSet(item.getValue(), 8);
        LogWriter.l.debug("BIT_MASK_RANGE_8 = %s; bitSet = %s", item.getValue(), bitSet);
        try {
            r = new OctetString(bitSet.toByteArrayCyberix());
        } catch (CyberixException elExc) {
            LogWriter.l.error(Convert.concatObj("item = ", item, "; type = BIT_MASK_RANGE_8"), elExc);
            // On CyberixException a one-character "?" string is sent, so the caller always gets a
            // Variable and never sees the exception.
            r = new OctetString("?");
        }
        return r;
    }
}
