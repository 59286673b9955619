/*
 * Three drawing styles. EmsMonitoringDataObj defaults to LINE_GRAPH.
 */
package org.cyberix.ems.web.common.module.monitoring;

/**
 * How the values are drawn on a monitoring graph.
 */
public enum EmsGraphView {
    LINE_GRAPH,
    AREA_GRAPH,
    STACK_GRAPH;
}
