package org.cyberix.ems.web.server.module.msr;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Класс реализует серверную логику обработки устройств
 * MSR
 */
public class MsrServerModule extends ServerModule {
	
	/**
	 * Конструктор. Задаёт мета-параметр 'Тип устройства'
	 */
	public MsrServerModule() {
		// Only the device type is set; no config or language files directory is assigned here.
		super.setDeviceType("MSR");
	}
	
}
