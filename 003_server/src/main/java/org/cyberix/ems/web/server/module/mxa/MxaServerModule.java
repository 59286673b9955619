package org.cyberix.ems.web.server.module.mxa;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Класс реализует серверную логику обработки устройств
 * MXA
 */
public class MxaServerModule extends ServerModule {
	
	/**
	 * Конструктор. Задаёт мета-параметры 'Тип устройства',
	 * 'Директория с файлами языков'
	 */
	public MxaServerModule() {
		// The language files directory is given relative to the working directory.
		super.setDeviceType("MXA");
		super.setLanguageFilesDir("conf/module/mxa/msg");
	}
	
}
