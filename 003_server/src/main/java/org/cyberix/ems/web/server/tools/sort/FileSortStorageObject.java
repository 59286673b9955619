/*
 * Spills a collection to a temporary file with Java serialization and replays it through a single
 * read stream. The constructor writes every item first and only then opens the ObjectInputStream,
 * whose constructor reads the stream header, so reading can't start before the file is complete.
 * All iterators share that one stream, so the contents can be read only once. clear, which
 * finalize also runs, closes the stream and deletes the file.
 */
package org.cyberix.ems.web.server.tools.sort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Iterator;

import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

@Deprecated
public class FileSortStorageObject<T> implements FileSortStorage<T>{
    @SuppressWarnings({"WeakerAccess", "unused"})
    String getFilePath() {
        return file.getAbsolutePath();
    }


    private final File file;
    private final ObjectInputStream fr;


    public FileSortStorageObject(Collection<T> objects, String tmpDir) throws IOException {
            file = File.createTempFile("FileSort", ".dat", new File(tmpDir));
            setObjects(objects);
            fr = new ObjectInputStream(new FileInputStream(file));
    }

    @Override
    public void setObjects(Collection<T> objects) {
        // Every item must be Serializable; a write failure is only logged, so the file may hold
        // fewer items than were given.
        try (ObjectOutputStream wr = new ObjectOutputStream(new FileOutputStream(file))) {
            for (T item : objects) {
                wr.writeObject(item);
            }
        } catch (Exception e) {
            LogWriter.l.error("TMP-file '" + file + "' error", e);
        }
        LogWriter.l.debug(() -> "--- Sorter. TMP-file '" + file + "'; size = " + file.length());
    }

    @Override
    public void clear() {
        FileTools.closeInStream(fr);
        FileTools.deleteFile(file, LogWriter.file);
    }

    @Override
    public Iterator<T> iterator() {
        try {
            return new Iterator<>() {
                T obj;

                @Override
                public boolean hasNext() {
                    // Reads one object ahead and caches it; any IOException, including
                    // EOFException at the end of the file, counts as the end, and a null read back
                    // also ends iteration.
                    if (obj == null) {
                        try {
                            @SuppressWarnings("unchecked")
                            T obj1 = (T)fr.readObject();
                            obj = obj1;
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        } catch (IOException e) {
                            obj = null;
                        }
                    }
                    return obj != null;
                }

                @Override
                public T next() {
                    // Past the end this returns null rather than throwing NoSuchElementException.
                    hasNext();
                    T res = obj;
                    obj = null;
                    return res;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        } catch (Exception e) {
            LogWriter.l.error(() -> "Iterator error. TMP-file '" + file + "'; size = " + file.length());
            throw new RuntimeException(e);
        }
    }

    protected void finalize(){
        clear();
    }
}
