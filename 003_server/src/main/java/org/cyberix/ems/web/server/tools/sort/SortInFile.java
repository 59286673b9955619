/*
 * Sorts an iterator's items that may not fit in memory, then takes one page of the result.
 * sortParts cuts the source into runs of bufferSize items, sorts each run, and writes every run
 * but the last to temporary files; the last run stays in the in-memory list part. The private
 * iterator merges part and the file runs by repeatedly taking the smallest head. handle walks that
 * merged order, applies limitStart and limitSize, and counts every item into entryCount. Each call
 * consumes the source and the file streams, and its finally block deletes the files.
 */
package org.cyberix.ems.web.server.tools.sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SortComparator;
import org.cyberix.ems.web.common.tools.TimeTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

@Deprecated
public class SortInFile<T> implements SortStrategy<T>{

    /**
     * A count of items per run, not a byte size.
     */
    private int bufferSize;
    @SuppressWarnings("WeakerAccess")
    public int getBufferSize() {
        return bufferSize;
    }

    private int limitStart;
    @SuppressWarnings("WeakerAccess")
    public int getLimitStart() {
        return limitStart;
    }

    private int limitSize;
    @SuppressWarnings("WeakerAccess")
    public int getLimitSize() {
        return limitSize;
    }

    private List<FileSortStorage> partFiles;

    private Iterator<T> source;

    @SuppressWarnings("WeakerAccess")
    public Iterator<T> getSource() {
        return source;
    }

    private SortComparator<T> comparator;

    @SuppressWarnings("WeakerAccess")
    public SortComparator<T> getComparator() {
        return comparator;
    }


    /**
     * Collects the current run; after sortParts it holds the final run, sorted, which is never
     * written to a file.
     */
    private List<T> part = new LinkedList<>();
    private String tableFullName;
    private User user;

    @SuppressWarnings("WeakerAccess")
    public Logger getLogger() {
        return logger;
    }

    private Logger logger;


    public SortInFile(String tableFullName,
                      Iterator<T> sourceData,
                      SortComparator<T> comparator,
                      int fileMaxSize,
                      int limitStart,
                      int limitSize,
                      User user,
                      Logger logger) {
        this.source = sourceData;
        this.comparator = comparator;
        this.logger = logger;
        this.bufferSize = fileMaxSize;
        this.limitStart = limitStart;
        this.limitSize = limitSize;
        this.user = user;
        this.entryCount = 0;
        this.tableFullName = tableFullName;
    }

    @Override
    public Collection<T> handle() throws CyberixException {
        Collection<T> result = new ArrayList<>();
        long workTime = System.currentTimeMillis();
        partFiles = new LinkedList<>();
        StringBuilder info = new StringBuilder(128);
        info.append("\nFile sorter:\n- tableFullName = ");
        info.append(tableFullName);
        info.append("\n- orderField = ");
        info.append(comparator.getOrderField());
        info.append("\n- user = ");
        info.append(user);
        info.append("\n- fileMaxSize = ");
        info.append(bufferSize);
        info.append("\n- limitStart = ");
        info.append(getLimitStart());
        info.append("\n- limitSize = ");
        info.append(getLimitSize());

        try {
            sortParts(info);

            Iterator<T> iterator = iterator();
            int ic = 0;
            while (iterator.hasNext()) {
                final T item = iterator.next();
                entryCount++;
                // A limitStart of zero or less skips nothing, and a limitSize of zero or less
                // keeps everything. With limitStart 2, limitSize 3 and 10 items, items 1 and 2 are
                // skipped and 3 to 5 are kept, while 6 to 10 are still read, so entryCount reaches
                // 10.
                if (limitStart <= 0 || ic >= limitStart) {
                    if (limitSize <= 0 || result.size() < limitSize) {
                        result.add(item);
                        ic++;
                    }
                } else {
                    ic++;
                }
            }
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            getLogger().error("error", e);
            throw new SystemErrorException(e, "Error: ", e);
        } finally {
            info.append("\n- Result size = ");
            info.append(result.size());
            info.append(".\n- WorkTime = ");
            info.append(TimeTools.msec2str(System.currentTimeMillis() - workTime,
                    TimeTools.Format.DD_HH_MM_SS_MS));
            info.append(" (DD_HH_MM_SS_MS)");

            logger.info(info);

            // partFiles was set before sortParts ran, so this cleanup also deletes the files
            // written before a failure.
            for (FileSortStorage f : partFiles) {
                f.clear();
            }
        }
        return result;
    }

    private void sortParts(StringBuilder info) throws CyberixException {
        String tmpDir = FileTools.getTmpDir();
        // ic ends at the number of items read plus one; icFile ends at the number of runs, the
        // file runs plus the in-memory one.
        long ic = 1;
        long icFile = 1;
        try {
            while (source.hasNext()) {
                part.add(source.next());
                ic++;
                // A full run goes to a file only while the source has more items, so the final run
                // stays in memory whether or not it is full. With bufferSize 3, 7 items give two
                // file runs of 3 and leave 1 in part; 6 items give one file run and leave 3 in
                // part. This keeps part non-empty whenever files exist, which the merge iterator
                // requires.
                if ((part.size() < bufferSize) || !source.hasNext()) {
                    continue;
                }
                part.sort(comparator);
                partFiles.add(new FileSortStorageObject<T>(part, tmpDir));
                part.clear();
                icFile++;
            }
        } catch (Exception e) {
            LogWriter.l.error("error. tmpDir = " + tmpDir, e);
            throw new SystemErrorException(e, "TMP-file sorter order:\n ", e);
        }
        part.sort(comparator);
        info.append("\n- tmpDir = '");
        info.append(tmpDir);
        info.append("'\n- Total size = ");
        info.append(ic);
        info.append(".\n- TMP files = ");
        info.append(icFile);
        info.append(". ");
    }

    private Iterator<T> iterator() {
        // With no files, the in-memory run is already fully sorted and is returned directly.
        if (partFiles.size() == 0) {
            return part.iterator();
        }
        return new Iterator<>() {
            List<T> items = new ArrayList<>();
            List<Iterator<T>> iterators = new ArrayList<>();

            Integer minIdx = null;

            {
                // Index 0 is the in-memory run, followed by the file runs in creation order;
                // items[i] holds the current head of run i, and a run with no first item is an
                // error.
                iterators.add(part.iterator());
                for (FileSortStorage f : partFiles) {
                    iterators.add(f.iterator());
                }
                for (Iterator<T> item : iterators) {
                    if (item.hasNext()) {
                        items.add(item.next());
                    } else {
                        throw new RuntimeException("failed to get first for iterator");
                    }
                }
            }

            @Override
            public boolean hasNext() {
                // minIdx keeps the chosen head until next consumes it, so repeated hasNext calls
                // don't rescan. The scan skips exhausted runs, which are marked by null, and moves
                // the candidate to item i whenever compareIsOk(item, candidate) holds.
                if (minIdx == null) {
                    for (int i = 0; i < items.size(); i++) {
                        T obj = items.get(i);
                        if (    obj != null &&
                                ( minIdx==null ||
                                  comparator.compareIsOk(obj,items.get(minIdx)))){
                            minIdx = i;
                        }
                    }
                }
                return minIdx != null;
            }

            @Override
            public T next() {
                T res = null;
                if (hasNext()) {
                    res = items.get(minIdx);
                    // The used slot is refilled from its own run, or set to null once that run is
                    // empty; past the end, next returns null.
                    if (iterators.get(minIdx).hasNext()) {
                        items.set(minIdx, iterators.get(minIdx).next());
                    } else {
                        items.set(minIdx, null);
                    }
                }
                minIdx = null;
                return res;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Number of items pulled through the merge in handle, including items skipped or beyond the
     * page.
     */
    private int entryCount;
    @Override
    public int getEntryCount() {
        return entryCount;
    }

}
