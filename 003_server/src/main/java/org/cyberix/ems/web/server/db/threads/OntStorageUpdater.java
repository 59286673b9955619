package org.cyberix.ems.web.server.db.threads;

import java.util.Properties;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.OntInsertType;
import org.cyberix.ems.web.common.pool.ObjectHandler;

/**
 * Сохранение данных о состоянии ONT.
 */
public abstract class OntStorageUpdater extends ObjectHandler<OntInsertPack> {
  /** Обрабатываемый пакет за раз. */
  private static final int MAX_QUEUE_PACKET_SIZE = 500;

  /** Пауза между проверками очереди обработчика. */
  private static final int SLEEP_MS = 3000;

  /**
   * Конструктор.
   * @param tp тип добавления
   */
  protected OntStorageUpdater(OntInsertType tp) {
    // The title and subtitle join as "OntStorageUpdater-<type name>" to tag the batch writes.
    setTitle("OntStorageUpdater");
    setSubTitle(tp.getName());
    // At most 500 packs reach one handle() call, and the queue is polled every 3000 ms.
    setMaxPickSize(MAX_QUEUE_PACKET_SIZE);
    setTakeSleep(SLEEP_MS);
  }

  /** Обработка отсутствия данных для обработки. */
  protected void handleEmpty() {
  }

  /** Ожидание перед следующей обработкой данных. */
  protected void waitRunning() {
  }

  /**
   * Обработка ошибки.
   * @param exc исключение
   */
  protected void handleError(final Exception exc) {
  }

  @Override
  public void setProperties(final Properties props) throws CyberixException {
  }
}
