package org.cyberix.ems.web.server.db.traprules;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.edittraprules.EditTRFunction;
import org.cyberix.ems.web.common.edittraprules.EditTRInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.alert.TrapRule;

/**
 * Storage of trap rules.
 */
public interface ITrapRulesStorage {
  /**
   * Get trap rules information.
   * @param isStartServer load monitoring information at server startup?
   * @param filterFunction is null or filter
   * @return list of trap rules info
   * @throws CyberixException on error
   */
    Collection<EditTRInfo> getTrapRules(
            boolean isStartServer, FieldFilterFunction filterFunction) throws CyberixException;

  /**
   * Получить информацию о правилах трапов.
   *
   * @param function функция получения информации
   * @return вектор с информацией
   * @throws CyberixException при ошибке соединения с базой данных
   */
  Vector<EditTRInfo> getTrapRulesInfo(FieldFilterFunction function) throws CyberixException;

  /**
   * Установить информацию о правиле трапа.
   *
   * @param function функция установки информации
   * @throws CyberixException при ошибке соединения с базой данных
   */
  void setTrapRulesInfo(EditTRFunction function) throws CyberixException;

  /**
   * Сбросить информацию о правилах трапов.
   *
   * @param function функция сброса данных
   * @throws CyberixException при ошибке соединения с базой данных
   */
  void resetTrapRulesInfo(EditTRFunction function) throws CyberixException;

  /**
   * Карта тревог.
   * @return Map Map<String, TrapRule>
   */
  Map<String, TrapRule> getTrapRuleMap();

  /**
   * Список устройств, участвующих в тревогах.
   * @return список устройств
   */
  Collection<String> getDevValues();
}
