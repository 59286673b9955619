package org.cyberix.ems.web.common.command;

/**
 * SNMP request of a device: parameters container, template and access parameters.
 */
public class SnmpFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Map<String, org.cyberix.ems.web.common.PropItem> container = new java.util.HashMap<>();
    private org.cyberix.ems.web.common.obj.SnmpParams snmpParams;
    private String xmlFileName;
    private int slotNumber;

    public SnmpFunction() {
    }

    public SnmpFunction(Function other) {
        super(other);
    }

    public java.util.Map<String, org.cyberix.ems.web.common.PropItem> getContainer() {
        return container;
    }

    public void setContainer(java.util.Map<String, org.cyberix.ems.web.common.PropItem> container) {
        this.container = container;
    }

    public org.cyberix.ems.web.common.obj.SnmpParams getSnmpParams() {
        return snmpParams;
    }

    public void setSnmpParams(org.cyberix.ems.web.common.obj.SnmpParams snmpParams) {
        this.snmpParams = snmpParams;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

}
