package org.cyberix.ems.web.server.module.pon_common;

/**
 *
 * Условные серверные ПАРАМЕТРЫ.
 *
 */
public class PonServerPar {

    // серверный параметр work на вкл/откл ветки с опросом ONT
    // во время обхода всех объектов интерактивного дерева.
    // True - опрос ONT интерактивного дерева включен, False - отключен.
    public static Boolean INTERACTIVE_NEED_SYNC = false;

    /**
     * Public mutable static flag, true by default; any class can change it at runtime.
     */
    public static Boolean ONTCHANGESERVERHANDLER = true;
}
