/*
 * Lists the reasons a client count message is sent; the constants carry no data.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

/**
 * Why a client count change is sent: a new count, a cached count due, or a test.
 */
public enum AsscClientsChangedType {
    ClientSizeUpdate,
    CashedClientSizeIsReady,
    TestClientSizeUpdate;
}
