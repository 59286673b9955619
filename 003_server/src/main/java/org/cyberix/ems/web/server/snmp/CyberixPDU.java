/*
 * Adds a label to an SNMP4J PDU, built from any objects by Convert.concatObj, and puts that label
 * in toString ahead of the PDU's own text.
 */
package org.cyberix.ems.web.server.snmp;

import org.cyberix.ems.web.common.tools.Convert;
import org.snmp4j.PDU;

public class CyberixPDU extends PDU {

    private String name;

    public CyberixPDU(Object ... object) {
        super();
        // Passes the varargs array on, so setName(Object...) is chosen, not the String overload.
        this.setName(object);
    }

    /* (non-Javadoc)
     * @see org.snmp4j.PDU#toString()
     */
    @Override
    public String toString() {
        // Output reads "[ CyberixPDU : name = <name>; PDU = <PDU text> ]".
        StringBuilder builder = new StringBuilder();
        builder.append("[ CyberixPDU : name = ");
        builder.append(this.getName());
        builder.append("; PDU = ");
        builder.append(super.toString());
        builder.append(" ]");
        return builder.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(Object ... objects) {
        this.name = Convert.concatObj(objects);
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
