package org.cyberix.ems.web.common.module.radius;

/**
 * Marks what is a NAS (RADIUS client) of the EMS RADIUS server; moving such a tree object changes
 * the RADIUS client list.
 */
public interface INasObj {
}
