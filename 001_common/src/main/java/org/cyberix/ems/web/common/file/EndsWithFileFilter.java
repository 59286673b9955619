/*
 * Filters files by a case-insensitive name suffix, always accepts directories, and keeps a
 * description text alongside.
 */
package org.cyberix.ems.web.common.file;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the files whose name ends with one of the given suffixes (case-insensitive), and
 * directories.
 */
public class EndsWithFileFilter implements FileFilter {
    private final String description;
    private final String[] suffixes;

    public EndsWithFileFilter(String description, String suffix) {
        this(description, new String[]{suffix});
    }

    public EndsWithFileFilter(String description, String[] suffixes) {
        this.description = description;
        // Null becomes an empty array, and a filter with no suffixes then accepts only
        // directories.
        this.suffixes = suffixes != null ? suffixes : new String[0];
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Both sides are lowercased with Locale.ROOT, so "FW.BIN" matches ".bin" whatever the
        // default locale is; null suffixes are skipped, and an empty suffix matches every file.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String s : suffixes) {
            if (s != null && name.endsWith(s.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
