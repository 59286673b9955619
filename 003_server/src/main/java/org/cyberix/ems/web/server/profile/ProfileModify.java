/*
 * Represents the result of a profile synchronisation: each constant carries three flags (modified,
 * diff, error) and a display text. getByFlags turns the flag triple collected during a sync back
 * into a constant. On the first getText call, each constant's text is replaced by a translation
 * from the language messages when one exists. initAllLabels forces that lookup for every constant.
 */
package org.cyberix.ems.web.server.profile;

import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

public enum ProfileModify {

    NONE(false, false, false, "Profiles are equals"),

    DIFFERENT(false, true, false, "Profiles different (not modified)"),

    DIFFERENT_WITH_ERRORS(false, true,true, "Profiles different (not modified); errors while checking"),

    MODIFIED(true, true, false, "Profiles successfully modified"),

    MODIFIED_WITH_ERRORS(true, true,true, "Profiles modified with errors"),

    ERROR(false, false,true, "Error (see logs)");

    /**
     * Flag order in the constructor is (modified, diff, error), which is not the order of these
     * fields.
     */
    private boolean modified;

    private boolean error;

    private boolean diff;

    private String text;

    /**
     * Marks that the language lookup for this constant has already run. It is never reset, so the
     * lookup happens at most once per constant.
     */
    private boolean reinitFromLanguage = false;

    /**
     * Constructor.
     */
    private ProfileModify(boolean modified, boolean diff, boolean error, String text) {
        this.modified = modified;
        this.error = error;
        this.diff = diff;
        this.text = text;
    }

    /**
     * The six constants hold six distinct flag triples, so at most one can match. Triples not
     * declared here fall back to NONE, for example modified=true with diff=false.
     */
    public static ProfileModify getByFlags(boolean modified, boolean diff, boolean error) {
        for (ProfileModify mod : values()) {
            if (mod.modified == modified && mod.error == error && mod.diff == diff) {
                return mod;
            }
        }
        return ProfileModify.NONE;
    }

    /**
     * Инициализация меток, являющихся языкозависимыми (инициализаци происходит путём обращения
     * к геттеру, геттер инициализируется, только если метка необходима).
     */
    public static void initAllLabels() {
        for (ProfileModify i : values() ) {
            i.getText();
        }
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isDiff() {
        return diff;
    }

    public boolean isError() {
        return error;
    }

    public String getText() {
        if (!reinitFromLanguage) {
            setNameFromLang2();
        }
        return text;
    }

    /**
     * Записать значения из языкового файла.
     */
    private void setNameFromLang2() {
        if (reinitFromLanguage) {
            return;
        }
        // The flag is set before the lookup, so a constant without a translation is not looked up
        // again on later calls.
        reinitFromLanguage = true;
        String key = LanguageTools.getClassItemKey(getClass(), this.name(), "name");
        String value = Msg.getMessage(key);
        // A result equal to the key means no translation exists. The built-in English text is then
        // kept and registered with the language collector.
        if (!key.equals(value)) {
            this.text = value;
        } else {
            CommonLanguageCollector.addClassItem(getClass(), this.name(), "name", this.text);
        }
    }

}
