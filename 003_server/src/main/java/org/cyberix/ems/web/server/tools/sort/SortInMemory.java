package org.cyberix.ems.web.server.tools.sort;

import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.obj.SortComparator;

public class SortInMemory<T> implements SortStrategy<T> {

    private final Stream<T> streamForSort;
    private final Comparator<T> comparator;
    private final int limit;
    private final int offset;
    private int entryCount;

    public SortInMemory(Stream<T> streamForSort, SortComparator<T> comparator, int offset, int limit) {
        this.streamForSort = streamForSort;
        this.comparator = comparator;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Collection<T> handle(){
        // peek counts every element before skip and limit, so entryCount is the full total, set
        // only once collect runs. A negative offset means none, and so does a limit of 0 or
        // less (FieldFilterManager gives 0 when no page is asked). The stream can be consumed
        // only once.
        return streamForSort.peek(it -> entryCount++).sorted(comparator).skip(offset > -1 ? offset : 0).limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
    }
    @Override
    public int getEntryCount() {
        return entryCount;
    }
}
