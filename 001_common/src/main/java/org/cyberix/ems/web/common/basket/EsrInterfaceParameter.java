package org.cyberix.ems.web.common.basket;

import java.io.Serializable;

/**
 * Interface range of an ESR model (basket XML): interface name and ifIndex range.
 */
public class EsrInterfaceParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String interfaceName;
    private String rangeIntNumberInterfaces;
    private String rangeNumberInterfaces;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getRangeIntNumberInterfaces() {
        return rangeIntNumberInterfaces;
    }

    public void setRangeIntNumberInterfaces(String rangeIntNumberInterfaces) {
        this.rangeIntNumberInterfaces = rangeIntNumberInterfaces;
    }

    public String getRangeNumberInterfaces() {
        return rangeNumberInterfaces;
    }

    public void setRangeNumberInterfaces(String rangeNumberInterfaces) {
        this.rangeNumberInterfaces = rangeNumberInterfaces;
    }
}
