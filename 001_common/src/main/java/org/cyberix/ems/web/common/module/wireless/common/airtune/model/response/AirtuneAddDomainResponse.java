/*
 * Answers the adding of a domain, with nothing beyond AirtuneCommonResponse's inherited fields.
 */
package org.cyberix.ems.web.common.module.wireless.common.airtune.model.response;

/**
 * AirTune reply to adding a domain.
 */
public class AirtuneAddDomainResponse extends AirtuneCommonResponse {
    private static final long serialVersionUID = 1L;
}
