/*
 * Three consolidations: the average, lowest or highest value per period. EmsMonitoringDataObj
 * starts at AVERAGE.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * Which consolidation of the stored values is shown.
 */
public enum EmsDataView {
    AVERAGE,
    MINIMUM,
    MAXIMUM;
}
