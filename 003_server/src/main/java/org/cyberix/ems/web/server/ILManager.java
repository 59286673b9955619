package org.cyberix.ems.web.server;

/**
 * Проверка лицензии при старте сервера.
 */
public interface ILManager {

  /**
   * Runs the licence check.
   *
   * @param message receives the reason when the check fails
   * @return true when the server may start
   */
  boolean process(StringBuilder message);
}
