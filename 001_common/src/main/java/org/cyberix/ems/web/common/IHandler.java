/*
 * One generic method that takes any number of untyped arguments and returns T or throws
 * CyberixException.
 */
package org.cyberix.ems.web.common;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Handles values and returns a result.
 *
 * @param <T> type of the result
 */
public interface IHandler<T> {

    T handle(Object... params) throws CyberixException;
}
