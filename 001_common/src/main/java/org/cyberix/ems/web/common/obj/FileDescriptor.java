/*
 * Snapshot of a file's name, length and modification time, taken when built from a File and
 * ordered by name.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A file offered to the client: name, size and modification date. File lists are ordered by name.
 */
public class FileDescriptor implements java.io.Serializable, Comparable<FileDescriptor> {
    private static final long serialVersionUID = 1L;

    private String fileName;
    private long size;
    private java.util.Date lastModified;

    public FileDescriptor() {
    }

    public FileDescriptor(java.io.File file) {
        this.fileName = file.getName();
        // Read once here, so later changes to the file are not seen. For a missing file, File
        // returns 0 for both length and lastModified.
        this.size = file.length();
        this.lastModified = new java.util.Date(file.lastModified());
    }

    @Override
    public int compareTo(FileDescriptor other) {
        // Case-sensitive String order, so "B.txt" sorts before "a.txt". A null name on this side
        // throws.
        return fileName.compareTo(other.fileName);
    }

    @Override
    public String toString() {
        return fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public java.util.Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }

}
