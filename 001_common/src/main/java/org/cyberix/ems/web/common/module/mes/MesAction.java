/*
 * Lists the MES switch actions; only GET_Module_role is defined.
 */
package org.cyberix.ems.web.common.module.mes;

/**
 * Actions of MES switches; the name is the command action string.
 */
public enum MesAction {
    GET_Module_role;
}
