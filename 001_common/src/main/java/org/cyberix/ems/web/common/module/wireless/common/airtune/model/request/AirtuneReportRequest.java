/*
 * Asks AirTune for one report: the operation is fixed at construction, and the domain and report
 * identifier are set afterwards, both null until then.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.request;

/**
 * AirTune request for the details of one report.
 */
public class AirtuneReportRequest extends AirtuneRequest {
    private static final long serialVersionUID = 1L;
    private String domain;
    private String report;

    public AirtuneReportRequest(String operation) {
        super(operation);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
