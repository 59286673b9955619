/*
 * Asks AirTune for a domain's reports between from and to; the operation is fixed at construction
 * and the other fields are set afterwards.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request for the reports of a domain in a time range.
 */
public class AirtuneReportListRequest extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String domain;
    /**
     * Primitive longs, so unset bounds read as 0, and nothing here checks that from is not after
     * to.
     */
    private long from;
    private long to;

    public AirtuneReportListRequest(String operation) {
        super(operation);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }
}
