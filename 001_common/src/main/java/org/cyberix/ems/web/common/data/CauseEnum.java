/*
 * Reasons a process such as a sync or init was started; EmptyMessage is ProcessContext's field
 * initializer.
 */
package org.cyberix.ems.web.common.data;

/**
 * Why a process (sync, init) was started.
 */
public enum CauseEnum {
    EmptyMessage,
    SyncDevice,
    DiscoveryAct,
    CreateTunnel,
    Reconnect,
    ResetToDefault;
}
