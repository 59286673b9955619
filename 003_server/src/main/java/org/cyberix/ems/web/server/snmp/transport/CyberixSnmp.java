package org.cyberix.ems.web.server.snmp.transport;

import java.io.IOException;

import org.cyberix.ems.web.common.snmp.SnmpTransportType;
import org.cyberix.ems.web.server.snmp.CyberixMessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;

/**
 * Base SNMP session for one transport. T is the address type that close accepts. Subclasses
 * register their own transport mapping and report its state.
 */
public abstract class CyberixSnmp <T extends Address> extends Snmp {

	public CyberixSnmp() {
		// Every subclass dispatches through CyberixMessageDispatcherImpl, so they all share its
		// message handling.
		super(new CyberixMessageDispatcherImpl());
	}

	/**
	 * Возвращает информацию о состоянии SNMP.
	 * @return информация о состоянии SNMP.
	 */
	public String info() {
		// Two lines, each ending in a newline, with the pending counts at the moment of the call.
		StringBuilder sb = new StringBuilder();
		sb.append("size of the asynchronous request queue: ").append(getPendingAsyncRequestCount());
		sb.append('\n');
		sb.append("size of the synchronous request queue: ").append(getPendingSyncRequestCount());
		sb.append('\n');
		return sb.toString();
	}

	/**
	 * Возвращает признак того, что сокет для порта SNMP агента является открытым.
	 * @return true, если см(вышеуказанное) условие выполняется; в противном случае – false.
	 */
	public boolean isListening() {
		// Used when a subclass does not override it: it always reports listening.
		return true;
	}

	/**
	 * Возвращает признак того, что в рабочем потоке для порта SNMP агента возникло исключение.
	 */
	public abstract boolean isRisedUncaughtExceptionInWorkerThread();

	/**
	 * Позволяет закрыть сокет для порта SNMP агента с указанным адресом (если он был открыт).
	 * @param address - адрес порта, для которого необходимо закрыть сокет.
	 */
	public boolean close(T address) {
		// Used when a subclass does not override it: there is nothing to close, so the result is
		// always false.
		return false;
	}

	/**
	 * Закрывает все SNMP сокеты.
	 * @throws IOException
	 */
	public abstract void stopListen() throws IOException;

	/**
	 * Устанавливает обработчик для нижнего уровня SNMP протокола
	 * @param preprocessor - обрабатываемый запрос
	 */
	public void setPreprocessor(TranportMapperPreprocessor preprocessor) {}

	/**
	 * Возвращает тип транспорта, по которому жет или работает SNMP агент.
	 *
	 * @return - тип транспорта, по которому жет или работает SNMP агент.
	 */
	public abstract SnmpTransportType getTransportType();
}
