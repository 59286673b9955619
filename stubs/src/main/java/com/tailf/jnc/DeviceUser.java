// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.Serializable;

/**
 * The SSH account a device is logged into with.
 */
public class DeviceUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String password;

    public DeviceUser(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    String getPassword() {
        return password;
    }
}
