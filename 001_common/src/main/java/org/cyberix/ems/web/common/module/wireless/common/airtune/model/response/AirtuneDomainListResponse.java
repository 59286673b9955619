/*
 * Lists domains in an AirTune reply, each entry pairing a domain name with the pattern name in its
 * config field, on top of RrmResponse's status and version.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;

/**
 * AirTune list of domains, each with the name of the pattern (config) it uses.
 */
public class AirtuneDomainListResponse extends RrmResponse {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, so a fresh reply returns a usable list; the setter keeps the caller's list, so
     * a null makes the getter return null.
     */
    private List<DomainEntry> domainEntries = new ArrayList<>();

    public List<DomainEntry> getDomainEntries() {
        return domainEntries;
    }

    public void setDomainEntries(List<DomainEntry> domainEntries) {
        this.domainEntries = domainEntries;
    }

    /**
     * One domain and its pattern name.
     */
    public static class DomainEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        private String domain;
        /**
         * A name string, not a config object.
         */
        private String config;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }
}
