/*
 * Holds two text tables, default and current-locale, filled from properties files by loadDir or
 * load, and answers lookups from the locale table first, then the default one. setCurrent empties
 * the locale table, so the order is setCurrent, then loadDir, then each label enum's
 * initAllLabels. Hits and misses are counted for getCountersInfo.
 */
package org.cyberix.ems.web.common.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Localized messages. Texts come from *.properties files (UTF-8) in the language directories
 * that the modules name: {@code name.properties} holds the default (English) texts and
 * {@code name_<lang>.properties} (or {@code name_<lang>_<COUNTRY>.properties}) the texts of the
 * current locale. Parameters use the MessageFormat syntax ({0}, {1}, ...). A key without text
 * is returned as is.
 */
public final class Msg {

    private static volatile Locale current = Locale.getDefault();
    private static final Map<String, String> DEFAULT_TEXTS = new ConcurrentHashMap<>();
    private static final Map<String, String> LOCALE_TEXTS = new ConcurrentHashMap<>();
    private static final AtomicLong FOUND = new AtomicLong();
    private static final AtomicLong MISSED = new AtomicLong();

    private Msg() {
    }

    /** Current locale. */
    public static Locale getCurrent() {
        return current;
    }

    /** Sets the current locale; load the language directories after this. */
    public static void setCurrent(Locale locale) {
        current = locale == null ? Locale.getDefault() : locale;
        // Default texts are kept, since they do not depend on the locale.
        LOCALE_TEXTS.clear();
    }

    /**
     * Reads every *.properties file of a language directory. Missing directories are skipped.
     *
     * @return number of files read
     */
    public static int loadDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".properties"));
        if (files == null) {
            return 0;
        }
        // Sorting fixes which file wins when two define the same key: the later name overwrites.
        Arrays.sort(files);
        String lang = "_" + current.getLanguage();
        String full = "_" + current;
        int n = 0;
        for (File f : files) {
            String base = f.getName().substring(0, f.getName().length() - ".properties".length());
            Map<String, String> target;
            // With locale ru_RU, full is _ru_RU and lang is _ru. Base names app_ru_RU and app_ru
            // go to the locale table, app_de is skipped by the next test, and app goes to the
            // defaults.
            if (base.endsWith(full) || base.endsWith(lang)) {
                target = LOCALE_TEXTS;
            } else if (base.matches(".*_[a-z]{2}(_[A-Z]{2})?")) {
                continue; // another language
            } else {
                target = DEFAULT_TEXTS;
            }
            try (InputStream in = Files.newInputStream(f.toPath())) {
                load(in, target);
                n++;
            } catch (IOException e) {
                // An unreadable file is recorded and skipped, and it is not counted in the
                // returned total.
                CommonLanguageCollector.addError(f.getPath(), String.valueOf(e));
            }
        }
        return n;
    }

    /** Adds the texts of one properties stream to the default (or current locale) texts. */
    public static void load(InputStream in, boolean currentLocale) throws IOException {
        load(in, currentLocale ? LOCALE_TEXTS : DEFAULT_TEXTS);
    }

    private static void load(InputStream in, Map<String, String> target) throws IOException {
        Properties p = new Properties();
        // Reading through a UTF-8 reader replaces the ISO-8859-1 encoding that Properties.load
        // assumes for a raw stream.
        p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String k : p.stringPropertyNames()) {
            // Keys already present are overwritten, so later loads replace earlier texts.
            target.put(k, p.getProperty(k));
        }
    }

    /** Text of the key in the current language, formatted with the parameters. */
    public static String getMessage(String key, Object... params) {
        if (key == null) {
            return null;
        }
        String text = LOCALE_TEXTS.get(key);
        if (text == null) {
            text = DEFAULT_TEXTS.get(key);
        }
        return format(key, text, params);
    }

    /** Text of the key in the default (English) language when asked, else in the current one. */
    public static String getMessage(boolean useEnLang, String key, Object... params) {
        return useEnLang ? getDefMessage(key, params) : getMessage(key, params);
    }

    /** Text of the key in the default language, formatted with the parameters. */
    public static String getDefMessage(String key, Object... params) {
        if (key == null) {
            return null;
        }
        return format(key, DEFAULT_TEXTS.get(key), params);
    }

    private static String format(String key, String text, Object... params) {
        if (text == null) {
            MISSED.incrementAndGet();
            // A missing key comes back as itself; getMessage("x.y", 5) gives x.y [5].
            // LanguageTools relies on the bare key to detect a missing text.
            if (params == null || params.length == 0) {
                return key;
            }
            return key + " " + Arrays.toString(params);
        }
        FOUND.incrementAndGet();
        if (params == null || params.length == 0) {
            // Without parameters the text is returned unparsed, so quotes and braces in it stay as
            // written.
            return text;
        }
        try {
            // The current locale governs how numbers and dates among the parameters are rendered.
            return new MessageFormat(text, current).format(params);
        } catch (IllegalArgumentException e) {
            CommonLanguageCollector.addError(key, e.getMessage());
            // A malformed pattern is logged under its key, and the raw text is returned with the
            // parameters appended.
            return text + " " + Arrays.toString(params);
        }
    }

    /** Counters of the language look-ups. */
    public static String getCountersInfo() {
        return "locale=" + current + ", default texts=" + DEFAULT_TEXTS.size()
                + ", locale texts=" + LOCALE_TEXTS.size() + ", found=" + FOUND.get()
                + ", missed=" + MISSED.get();
    }
}
