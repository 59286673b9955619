/*
 * Names the three states a switch temperature sensor can report.
 */
package org.cyberix.ems.web.common.module.mes.environment.chip.other;

/**
 * State of a temperature sensor of a switch.
 */
public enum MesSensorStatus {
    ok,
    unavailable,
    failure;
}
