/*
 * Orders a list of files either by name or newest first.
 */
package org.cyberix.ems.web.server.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts files by name or by modification date (newest first).
 */
public class FileSorter {

    public enum SortType {
        SORT_BY_NAME, SORT_BY_DATE
    }

    private final SortType type;

    public FileSorter(SortType type) {
        this.type = type;
    }

    /** The files in order (an empty list for null). */
    public Collection<File> sort(File[] files) {
        // The array is copied, so the caller's array keeps its order.
        List<File> result = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        if (type == SortType.SORT_BY_DATE) {
            // Files with the same timestamp fall back to name order. lastModified is 0 for a
            // missing file, which sorts it last.
            result.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        } else {
            result.sort(Comparator.comparing(File::getName));
        }
        return result;
    }
}
