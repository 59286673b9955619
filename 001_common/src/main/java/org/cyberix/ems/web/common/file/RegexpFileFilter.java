/*
 * Accepts files whose name, not path, matches a pattern compiled once; directories get no special
 * case.
 */
package org.cyberix.ems.web.common.file;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose whole name matches a regular expression.
 */
public class RegexpFileFilter implements FileFilter {
    private final Pattern pattern;

    public RegexpFileFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean accept(File file) {
        // matches() needs the full name to match, so fw.*\.bin accepts "fw1.bin" but not
        // "old_fw1.bin".
        return pattern.matcher(file.getName()).matches();
    }
}
