package org.cyberix.ems.web.server.db.traprules;

/***
 * Класс для получения сервиса для работы с тревогами.
 */
public class TrapRulesStorage {
  private static final Object lock = new Object();
  private static volatile ITrapRulesStorage ourInstance;

  private TrapRulesStorage() {
  }

  /**
   * Get trap rule storage instance.
   */
  public static ITrapRulesStorage getInstance() {
    // This is double-checked lazy creation. Because ourInstance is volatile, other threads see the
    // fully built instance.
    if (ourInstance == null) {
      synchronized (lock) {
        if (ourInstance == null) {
          ourInstance = new TrapRulesStorageFile();
        }
      }
    }
    return ourInstance;
  }

}
