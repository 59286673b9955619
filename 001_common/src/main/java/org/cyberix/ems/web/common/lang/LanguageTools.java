/*
 * Builds the dotted lookup keys for labels, actions and configuration items. It resolves a label's
 * text by asking Msg for its key and falling back to the caller's default.
 */
package org.cyberix.ems.web.common.lang;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.user.ActionInfo;

/**
 * Builds the keys under which translations are looked up in the language files.
 */
public final class LanguageTools {

    private LanguageTools() {
    }

    /** Key of a field of a class item (enum constant): SimpleClass.ITEM.field. */
    public static String getClassItemKey(Class<?> clazz, String itemName, String field) {
        Class<?> c = clazz;
        // enum constants with a body are anonymous subclasses: use the enum name
        if (c.isAnonymousClass() && c.getSuperclass() != null) {
            c = c.getSuperclass();
        }
        // For example, CommonLanguageLabel with item NO_CHANGES and field name gives
        // CommonLanguageLabel.NO_CHANGES.name.
        return c.getSimpleName() + "." + itemName + "." + field;
    }

    /** Key of a field of an action: action.module.id.field. */
    public static String getActionKey(ActionInfo info, String field) {
        return "action." + info.getModuleId() + "." + info.getId() + "." + field;
    }

    /** Key of a field of a parameter read from a configuration file: file.param.field. */
    public static String getPropItemKey(String configFileName, PropItem item, String field) {
        // Backslashes become slashes, so only the name after the last separator stays: a path
        // ending in cfg\ems.conf yields ems.conf. A null path leaves the key starting with the
        // dot.
        String file = configFileName == null ? "" : configFileName.replace('\\', '/');
        int i = file.lastIndexOf('/');
        if (i >= 0) {
            file = file.substring(i + 1);
        }
        return file + "." + item.getName() + "." + field;
    }

    /**
     * Translation of a label, or its default text (which is then recorded as missing).
     */
    public static String getLabelText(ILanguageLabel label, String defText) {
        String key = getClassItemKey(label.getClass(), label.name(), "name");
        String value = Msg.getMessage(key);
        // Msg.getMessage returns the key itself when neither language has text for it, which is
        // how a missing translation is detected.
        if (key.equals(value)) {
            CommonLanguageCollector.addClassItem(label.getClass(), label.name(), "name", defText);
            return defText;
        }
        return value;
    }
}
