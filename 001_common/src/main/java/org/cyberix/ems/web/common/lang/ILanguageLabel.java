package org.cyberix.ems.web.common.lang;

/**
 * A text label with a built-in default and an optional translation.
 */
public interface ILanguageLabel {
    /** Constant name (enums give it). */
    String name();

    /** Text of the label. */
    String getName();

    /** Text of the label formatted with String.format. */
    String getNameFormat(Object... objects);
}
