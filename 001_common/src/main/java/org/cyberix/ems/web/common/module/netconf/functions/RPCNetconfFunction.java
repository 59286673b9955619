/*
 * Carries one RPC element as Serializable; getRpc returns it in whatever type the caller names,
 * without checking.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.io.Serializable;

/**
 * Sends one RPC element to the device.
 */
public class RPCNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    private Serializable rpc;

    public <T> T getRpc() {
        return cast(rpc);
    }

    public void setRpc(Serializable rpc) {
        this.rpc = rpc;
    }
}
