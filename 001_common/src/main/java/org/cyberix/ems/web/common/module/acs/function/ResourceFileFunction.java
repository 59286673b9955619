/*
 * Request object for sending a resource file to a CPE, carrying four strings: the file name, the
 * temporary file name, a resource directory and a resource type. None is validated, and each stays
 * null until set.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that sends a resource file to a CPE (TR-069 Download of resourceType).
 */
public class ResourceFileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String fileName;
    private String emsTmpFileName;
    private String resourceDir;
    /**
     * A free-form string rather than an enum, so any value passes through here unchecked.
     */
    private String resourceType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEmsTmpFileName() {
        return emsTmpFileName;
    }

    public void setEmsTmpFileName(String emsTmpFileName) {
        this.emsTmpFileName = emsTmpFileName;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public void setResourceDir(String resourceDir) {
        this.resourceDir = resourceDir;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
