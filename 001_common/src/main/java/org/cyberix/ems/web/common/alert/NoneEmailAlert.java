/*
 * Adds nothing to SnmpAlert; only its type sets it apart.
 */
package org.cyberix.ems.web.common.alert;

/**
 * SNMP alert that the e-mail handler never sends.
 */
public class NoneEmailAlert extends SnmpAlert {
    private static final long serialVersionUID = 1L;
}
