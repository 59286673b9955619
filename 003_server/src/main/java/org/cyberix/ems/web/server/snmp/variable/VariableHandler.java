package org.cyberix.ems.web.server.snmp.variable;

import org.cyberix.ems.web.common.PropItem;
import org.snmp4j.smi.Variable;

/**
 * Определение обработчика SnmpVariable
 *
 */
public interface VariableHandler {
  /**
   *
   * @param item Значение и тип свойства.
   * @param variable Исходное значение
   * @return Преобразованное значение
   */
  String getValueFromVariable(PropItem item, Variable variable);

  /**
   *
   * @param item Значение и тип свойства
   * @return Объект для отправки SNMP
   */
  Variable createVariable(PropItem item);
}
