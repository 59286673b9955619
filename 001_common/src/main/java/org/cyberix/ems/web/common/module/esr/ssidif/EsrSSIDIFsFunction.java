/*
 * A command that carries one SSID to interface mapping of an ESR to add, edit or delete.
 */
package org.cyberix.ems.web.common.module.esr.ssidif;

import org.cyberix.ems.web.common.command.Function;

/**
 * Adds, edits or deletes one SSID to interface mapping of an ESR (the object id of the function).
 */
public class EsrSSIDIFsFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setMapping is called.
     */
    private EsrSSIDIFMappingInfo mapping;

    public EsrSSIDIFMappingInfo getMapping() {
        return mapping;
    }

    public void setMapping(EsrSSIDIFMappingInfo mapping) {
        this.mapping = mapping;
    }

    @Override
    public String toString() {
        // Nests the mapping's own toString output.
        return "EsrSSIDIFsFunction{"
                + "mapping=" + mapping + "}";
    }
}
