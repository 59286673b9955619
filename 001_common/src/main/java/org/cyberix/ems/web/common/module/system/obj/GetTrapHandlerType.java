/*
 * Three constants with no fields, so any switch over them must handle each one, including any
 * constant added later.
 */
package org.cyberix.ems.web.common.module.system.obj;

/**
 * How incoming traps are spread over handlers: a fixed list of source addresses, a fixed number of handlers, or chosen automatically.
 */
public enum GetTrapHandlerType {
    AUTO,
    FIX_IP_LIST,
    FIX_TRAP_HANDLERS_SIZE;
}
