/*
 * Serializable wrapper around the list of AirTune patterns used as default templates.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtunePattern;

/**
 * Default AirTune templates read from the templates XML file.
 */
public class AirtuneTemplatesList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, so a fresh instance returns a usable list; setTemplates keeps the caller's
     * list, so passing null there makes getTemplates return null.
     */
    private List<AirtunePattern> templates = new ArrayList<>();

    public List<AirtunePattern> getTemplates() {
        return templates;
    }

    public void setTemplates(List<AirtunePattern> templates) {
        this.templates = templates;
    }
}
