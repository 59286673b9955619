/*
 * Gathers, in two static sorted maps, the label keys that fell back to default text and the errors
 * raised while loading or formatting messages. Writers and readers lock on the map itself. The
 * getters render each map as key=value lines in key order.
 */
package org.cyberix.ems.web.common.lang;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the language keys that have no translation yet (with their default text) and the
 * errors met while reading language data, for the administrator's diagnostics.
 */
public final class CommonLanguageCollector {

    private static final Map<String, String> DEBUG = new TreeMap<>();
    private static final Map<String, String> ERRORS = new TreeMap<>();

    private CommonLanguageCollector() {
    }

    /** Records a class item that has no translation. */
    public static void addClassItem(Class<?> clazz, String itemName, String field, String defText) {
        String key = LanguageTools.getClassItemKey(clazz, itemName, field);
        synchronized (DEBUG) {
            // A repeated key overwrites the earlier text, so each key appears only once.
            DEBUG.put(key, defText);
        }
    }

    /** Records a language error. */
    public static void addError(String key, String message) {
        synchronized (ERRORS) {
            ERRORS.put(key, message);
        }
    }

    /** All keys without translation, as "key=text" lines. */
    public static String getAllDebug() {
        synchronized (DEBUG) {
            // Rendering inside the lock keeps the output consistent with concurrent additions,
            // since TreeMap is not thread-safe.
            return toText(DEBUG);
        }
    }

    /** All recorded language errors, as "key=message" lines. */
    public static String getAllError() {
        synchronized (ERRORS) {
            return toText(ERRORS);
        }
    }

    private static String toText(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        map.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
        return sb.toString();
    }
}
