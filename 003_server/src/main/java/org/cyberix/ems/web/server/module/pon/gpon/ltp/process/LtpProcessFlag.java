package org.cyberix.ems.web.server.module.pon.gpon.ltp.process;

/**
 * Outcome of a device trap, passed by the listener to the firmware update process.
 */
public enum LtpProcessFlag {
	UPDATE_OK,		// все хорошо, все обновлено
	UPDATE_ERROR,	// какая-то ошибка при обновлении
	SAVE_OK,		// сохранение прошло ок
	SAVE_ERROR,		// ошибка сохранения
	COLD_START	// просто перезагрузка
}
