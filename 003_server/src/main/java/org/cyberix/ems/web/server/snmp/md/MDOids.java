/*
 * Declares an empty class with no fields, methods or OID entries.
 */
package org.cyberix.ems.web.server.snmp.md;

public class MDOids {
}
