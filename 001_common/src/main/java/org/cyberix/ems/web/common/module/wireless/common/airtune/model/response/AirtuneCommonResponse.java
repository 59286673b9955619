/*
 * Answers change requests using only RrmResponse's method, status, error and version, with no
 * fields of its own.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

import org.cyberix.ems.web.common.module.wireless.common.airtune.model.method.RrmResponse;

/**
 * AirTune reply to a change request (set, add).
 */
public class AirtuneCommonResponse extends RrmResponse {
    private static final long serialVersionUID = 1L;
}
