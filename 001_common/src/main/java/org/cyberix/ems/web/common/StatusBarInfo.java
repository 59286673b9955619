/*
 * Serializable holder for one status-bar message and its colour, which the client panel reads
 * through the getters.
 */
package org.cyberix.ems.web.common;

import java.io.Serializable;

/**
 * Text (and its colour) shown in the status bar of the client panel.
 */
public class StatusBarInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String info;
    /** Colour, or null for the default. */
    private java.awt.Color color;

    public String getInfo() { return info; }
    public void setInfo(String info) { this.info = info; }
    public java.awt.Color getColor() { return color; }
    public void setColor(java.awt.Color color) { this.color = color; }

    /**
     * Gives only the text, so the colour never shows and the result is null when no info was set.
     */
    @Override
    public String toString() {
        return info;
    }
}
