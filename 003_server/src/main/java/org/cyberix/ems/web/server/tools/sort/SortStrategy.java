/*
 * Sort contract: handle returns the sorted page, and getEntryCount then gives the total number of
 * items seen.
 */
package org.cyberix.ems.web.server.tools.sort;

import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;

public interface SortStrategy<T> {
    Collection<T> handle() throws CyberixException;

    int getEntryCount();
}
