/*
 * Opens a file as a character reader in a named encoding; the FileInputStream is opened in the
 * constructor and is closed by closing this reader.
 */
package org.cyberix.ems.web.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reader of a file in a given encoding.
 */
public class FileReaderEncoding extends InputStreamReader {
    public FileReaderEncoding(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        // A missing file throws FileNotFoundException, and an unknown encoding name throws
        // UnsupportedEncodingException.
        super(new FileInputStream(file), encoding);
    }

    public FileReaderEncoding(String fileName, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        this(new File(fileName), encoding);
    }
}
