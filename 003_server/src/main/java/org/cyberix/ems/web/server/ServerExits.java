package org.cyberix.ems.web.server;

/**
 * Коды для завершения сервера при старте.
 */
public class ServerExits {

  /** Сервер был исправно выключен */
  public static final int EX_OK = 0;
  /** Программная ошибка. */
  public static final int EX_SOFTWARE = 70;
  /** Ошибка в параметрах конфигурации сервера. */
  public static final int EX_CONFIG = 78;
}
