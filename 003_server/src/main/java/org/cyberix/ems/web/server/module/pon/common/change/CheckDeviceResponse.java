package org.cyberix.ems.web.server.module.pon.common.change;

/**
 * Используется как возвращаемое значение, когда проверяем устройство на изменение.
 */
public enum CheckDeviceResponse {
    /**
     * NOTHING skips parsing and publishing; PROCESS runs both.
     */
    NOTHING, PROCESS
}
