/*
 * Answers the removal of a domain or pattern, with no fields beyond AirtuneCommonResponse's.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

/**
 * AirTune reply to removing a domain or a pattern.
 */
public class AirtuneRemoveResponse extends AirtuneCommonResponse {
    private static final long serialVersionUID = 1L;
}
