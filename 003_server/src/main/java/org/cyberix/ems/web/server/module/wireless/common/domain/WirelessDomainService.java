/*
 * Implements the wireless module's domain service hooks with empty bodies, so initialization and
 * deletion do nothing.
 */
package org.cyberix.ems.web.server.module.wireless.common.domain;

import org.cyberix.ems.web.server.command.domains.IDomainService;

/**
 * Доменный сервис беспроводного модуля
 */

public class WirelessDomainService implements IDomainService{

	@Override
	public void initService() {
	}

	@Override
	public void deleteService() {
	}
}
