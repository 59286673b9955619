/*
 * Iterable store that setObjects fills and clear releases after reading.
 */
package org.cyberix.ems.web.server.tools.sort;

import java.io.IOException;
import java.util.Collection;

public interface FileSortStorage<T> extends Iterable<T> {
    void setObjects(Collection<T> objects) throws IOException;

    void clear();
}
