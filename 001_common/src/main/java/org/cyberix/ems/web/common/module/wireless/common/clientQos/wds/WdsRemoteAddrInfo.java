/*
 * Pairs a link index with one remote MAC address string; both are set freely by callers, with the
 * index starting at 0, the address at null, and no format check.
 */
package org.cyberix.ems.web.common.module.wireless.common.clientQos.wds;

import java.io.Serializable;

/**
 * Remote MAC address configured for a WDS link.
 */
public class WdsRemoteAddrInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int index;
    private String address;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
