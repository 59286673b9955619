/*
 * Carries a collection of file names in a request to remove files from the ACS. The setter keeps
 * the caller's collection itself rather than a copy.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

/**
 * Function that deletes files from the ACS.
 */
public class DeleteFirmwareFileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<String> files;

    public Collection<String> getFiles() {
        return files;
    }

    public void setFiles(Collection<String> files) {
        this.files = files;
    }
}
