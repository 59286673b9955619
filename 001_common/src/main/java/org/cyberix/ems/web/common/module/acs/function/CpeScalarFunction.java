/*
 * AcsFunction for scalar CPE parameter requests. cpeParams holds ParamPair entries, requestIdList
 * holds request ids as Long values, and templateFile holds a file. Each is a plain property, null
 * until set and stored as given.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.io.File;
import java.util.Collection;

import org.cyberix.ems.web.common.obj.ParamPair;

/**
 * Function that queues or reads scalar parameter requests of a CPE.
 */
public class CpeScalarFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<ParamPair> cpeParams;
    private Collection<Long> requestIdList;
    /**
     * Only a java.io.File reference is kept; nothing here opens the file or checks that it exists.
     */
    private File templateFile;

    public Collection<ParamPair> getCpeParams() {
        return cpeParams;
    }

    public void setCpeParams(Collection<ParamPair> cpeParams) {
        this.cpeParams = cpeParams;
    }

    public Collection<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(Collection<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public File getTemplateFile() {
        return templateFile;
    }

    public void setTemplateFile(File templateFile) {
        this.templateFile = templateFile;
    }
}
