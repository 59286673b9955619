package org.cyberix.ems.web.server.snmp.variable;

import org.snmp4j.smi.Variable;

/**
 * Определение обработчика SnmpVariable
 *
 */
public interface TypedVariableHandler<T> {
  /**
   * Преобразовать полученное значение к типизированному значению.
   * @param variable Исходное значение
   * @return Типизированное значение
   */
  T getValueFromVariable(Variable variable);
}
