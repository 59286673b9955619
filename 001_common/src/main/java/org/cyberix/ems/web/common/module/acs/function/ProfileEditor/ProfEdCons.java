/*
 * Holds one limit, 1024 * 1024 = 1,048,576 bytes. The private constructor keeps the class from
 * being instantiated.
 */
package org.cyberix.ems.web.common.module.acs.function.ProfileEditor;

/**
 * Limits of the profile editor.
 */
public final class ProfEdCons {

    /** Largest profile template, in bytes. */
    public static final int MAX_TEMPLATE_SIZE = 1024 * 1024;

    private ProfEdCons() {
    }
}
