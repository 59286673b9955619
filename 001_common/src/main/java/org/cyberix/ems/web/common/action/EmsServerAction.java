/*
 * Four GET actions for the EMS server object's diagnostics. The constants carry no data.
 */
package org.cyberix.ems.web.common.action;

/**
 * Actions of the EMS server object (its own diagnostics).
 */
public enum EmsServerAction implements ActionEnum {
    GET_NET_INFO,
    GET_NET_LIST,
    GET_STATE_LIST,
    GET_STORAGE_LIST;
}
