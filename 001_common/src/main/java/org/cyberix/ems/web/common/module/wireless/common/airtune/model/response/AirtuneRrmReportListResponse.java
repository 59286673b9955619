/*
 * Lists optimization reports of a time range as an untyped map that starts empty and is replaced
 * wholesale by setData, which keeps the caller's map.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;

/**
 * AirTune list of optimization reports in a time range.
 */
public class AirtuneRrmReportListResponse extends RrmResponse {
    private static final long serialVersionUID = 1L;
    private Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
