/*
 * Maps each editable server file kind to the extension it is listed by and, for WIRELESS_CFG only,
 * to a module name; every other kind returns null from getModule.
 */
package org.cyberix.ems.web.common.file;

/**
 * Kinds of server files that the GUI edits: the file extension listed and, for files that a
 * module handles itself, the module's name.
 */
public enum EditFileType {
    /**
     * Several kinds share ".xml", so the extension alone does not tell the kind.
     */
    XML_USER_ALERTS(".xml", null),
    XML_SHORT(".xml", null),
    XML_MONITORING(".xml", null),
    XML_METAPROFILE(".xml", null),
    JS(".js", null),
    PON_PROFILE_OLT(".xml", null),
    WIRELESS_MAC_LIST(".txt", null),
    WIRELESS_CFG(".cfg", "wirelessCommon");

    private final String fileExt;
    private final String module;

    EditFileType(String fileExt, String module) {
        this.fileExt = fileExt;
        this.module = module;
    }

    public String getFileExt() {
        return fileExt;
    }

    /** Name of the server module that handles the file itself, or null. */
    public String getModule() {
        return module;
    }
}
