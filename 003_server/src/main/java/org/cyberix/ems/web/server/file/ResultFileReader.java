/*
 * Reads the text files left by the synchronisation and replication scripts. Both methods return a
 * language label instead of throwing when the file is missing or unreadable.
 */
package org.cyberix.ems.web.server.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Reads the result files that the synchronisation and replication scripts write.
 */
public final class ResultFileReader {

    private ResultFileReader() {
    }

    /**
     * First line of a result file (the exit code, "0" on success); the LOG_DOESNT_EXIST or
     * ERR_WHILE_READING_FILE label when the file is missing or unreadable.
     */
    public static String getRsyncResultFromFile(String fileName) {
        String text = getDescriptionFromLog(fileName);
        // The labels are passed through unchanged, so the caller sees why no result was read.
        if (text.equals(SystemLanguageLabel.LOG_DOESNT_EXIST.getName())
                || text.equals(SystemLanguageLabel.ERR_WHILE_READING_FILE.getName())) {
            return text;
        }
        // \R matches any line break, so "0\r\nsent 12 bytes" gives "0"; an empty file gives "".
        String[] lines = text.trim().split("\\R", 2);
        return lines.length == 0 ? "" : lines[0].trim();
    }

    /** Whole text of a log file, or the label of a missing or unreadable file. */
    public static String getDescriptionFromLog(String fileName) {
        File file = new File(fileName);
        // isFile is also false for a directory, which therefore gets the missing-file label.
        if (!file.isFile()) {
            return SystemLanguageLabel.LOG_DOESNT_EXIST.getName();
        }
        try {
            // The file's bytes are decoded as UTF-8.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The error is logged here; the caller gets only the label.
            LogWriter.file.error("Read %s error: %s", fileName, e.toString());
            return SystemLanguageLabel.ERR_WHILE_READING_FILE.getName();
        }
    }
}
