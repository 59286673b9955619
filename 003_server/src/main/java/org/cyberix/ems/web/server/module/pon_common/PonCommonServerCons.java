package org.cyberix.ems.web.server.module.pon_common;

/**
 * Описание констант, используемых при работе с PON
 */
public interface PonCommonServerCons {
  /**
   * Имя таблицы с информацией об ONT на сервере.
   */
  String ONT_STAT_TABLE_NAME = "ONT_STAT";
}
