/*
 * Base for file parsers that note untranslated key/text pairs. Each pair goes into the instance's
 * insertion-ordered langMap, which buildLog renders for the subclass's writeToLog. Each pair also
 * goes into the shared CommonLanguageCollector under SubclassName.key.text.
 */
package org.cyberix.ems.web.common.lang;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the parsers that read texts from files: keeps the key/text pairs that have no
 * translation, so they can be logged for the translators.
 */
public abstract class CommonLanguageInterface {

    /** Keys without translation and their texts, in reading order. */
    protected final Map<String, String> langMap = new LinkedHashMap<>();

    /** Records a key without translation. */
    protected void addLangPair(String key, String value) {
        langMap.put(key, value);
        CommonLanguageCollector.addClassItem(getClass(), key, "text", value);
    }

    /**
     * Records a key without translation, placed at the end of the log and indented by
     * {@code indent} spaces (groups are indented to stand out).
     */
    protected void addLangPairEnd(String key, String value, int indent) {
        // A LinkedHashMap keeps a re-inserted key at its first position, so removing it first is
        // what moves it to the end.
        langMap.remove(key);
        // Math.max stops String.repeat from throwing on a negative indent. Only the log copy is
        // indented; the collector gets the bare text.
        langMap.put(key, " ".repeat(Math.max(0, indent)) + value);
        CommonLanguageCollector.addClassItem(getClass(), key, "text", value);
    }

    /** The recorded pairs as "key=text" lines. */
    protected String buildLog() {
        StringBuilder sb = new StringBuilder();
        langMap.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
        return sb.toString();
    }

    /** Writes the recorded pairs of the given file to the log. */
    protected abstract void writeToLog(String fileName);
}
