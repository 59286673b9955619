/*
 * The three kinds of firmware process a schedule can run.
 */
package org.cyberix.ems.web.common;

/**
 * Kind of a scheduled firmware process.
 */
public enum ProcessType {
    UPDATE,
    ACTIVATE,
    DOWNLOAD;
}
