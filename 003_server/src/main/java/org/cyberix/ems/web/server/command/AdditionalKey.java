/*
 * Pairs a session id with a panel id to label a response waiting in AdditionalCommandManager.
 * containSession and containPanel test each part through CommonTools.compareToWithNull. Because
 * equals and hashCode are not overridden, two keys holding the same values are still distinct map
 * keys.
 */
package org.cyberix.ems.web.server.command;

import org.cyberix.ems.web.common.tools.CommonTools;

public class AdditionalKey {
    private String sessionId;
    private String panelId;

    public AdditionalKey(String sessionId, String panelId) {
        this.sessionId = sessionId;
        this.panelId = panelId;
    }

    /**
     * Для отладивания.
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(128);

        result
                .append("AdditionalKey:")
                .append(" [ ")
                .append("sessionId")
                .append(" = ")
                .append("'")
                .append(getSessionId())
                .append("'")
                .append(", ")
                .append("panelId")
                .append(" = ")
                .append("'")
                .append(getPanelId())
                .append("'")
                .append(" ] ");

        return result.toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPanelId() {
        return panelId;
    }

    /**
     * A match means compareToWithNull returns zero; that method decides how null ids compare.
     */
    public boolean containSession(String sessionId) {
        return CommonTools.compareToWithNull(this.sessionId, sessionId) == 0;
    }

    public boolean containPanel(String panelId) {
        return CommonTools.compareToWithNull(this.panelId, panelId) == 0;
    }
}
