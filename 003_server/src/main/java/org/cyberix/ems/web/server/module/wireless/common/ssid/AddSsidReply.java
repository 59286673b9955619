/*
 * Collects the result of adding an SSID. Link ids go into a set, so repeated ids are kept once.
 * Error messages are joined with newlines into one builder, which stays null until the first error
 * arrives.
 */
package org.cyberix.ems.web.server.module.wireless.common.ssid;

import java.util.HashSet;
import java.util.Set;

public class AddSsidReply {
    private HashSet<Integer> linkIds = new HashSet<Integer>();
    private StringBuilder errors = null;

    public void addLinkId(final int id) {
        this.linkIds.add(id);
    }

    public void addError(final String err) {
        if (this.errors == null) {
            this.errors = new StringBuilder(err);
        } else {
            this.errors.append('\n').append(err);
        }
    }

    public Set<Integer> getLinkIds() {
        return this.linkIds;
    }

    public StringBuilder getErrors() {
        return this.errors;
    }
}
