package org.cyberix.ems.web.server.module.wireless.common.fbt;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.tools.CommonTools;
import org.snmp4j.PDU;

/**
 * Класс - пара данных для PDU и типа
 * Также в услвоиях передачи пакетов содержит информацию 
 * о разнице между последней отсылкой и текущей, чтобы не 
 * отсылать все pdu-запросы за раз
 * Используется в очереди с задержкой
 */
public class PduPair implements Delayed {
	
	/**
	 * Пакет запроса
	 */
	PDU pdu;
	/**
	 * тип пакета
	 */
	PduPairType type;

	String label;
	
	/**
	 * количество повторов отсылки
	 */
	private volatile int repeat = 0;
	/**
	 * время для ожидания следующей обработки пакета в очереди
	 */
	private volatile long nextCompareStart = 0;
	
	/**
	 * Конструктор пары
	 * @param pdu - пакет запроса
	 * @param type - тип пакета
	 * @param label - описание пакета
	 */
	public PduPair(PDU pdu, PduPairType type, String label) {
		this.pdu = pdu;
		this.type = type;
		this.label = label;
	}
	
	/**
	 * Copies pdu, type and label only: repeat starts at 0 and the item is due at once unless set.
	 * A null source leaves every field null.
	 */
	public PduPair(PduPair pair){
		if(pair == null) return;
		this.pdu = pair.getPdu();
		this.type = pair.getType();
		this.label = pair.getLabel();
	}
	
	@Override
	public long getDelay(TimeUnit unit) {
		// Time left until nextCompareStart; it becomes zero or negative once due. For example, a
		// start of now + 300 gives 300 ms.
		long diff = nextCompareStart - System.currentTimeMillis();
		return unit.convert(diff, TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed o) {
		// Orders by remaining delay, which is what lets DelayQueue hand out the earliest due item
		// first.
		return CommonTools.compareToWithNull(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
	}
	
	/**
	 * Отсечка таймаута на переотсылку
	 * @param nextCompareStart - время для отправки след пакета
	 */
	public void setNextCompareStart(long nextCompareStart) {
		this.nextCompareStart = nextCompareStart;
	}

	/**
	 * Метод получения кол-ва повторных отсылок пакета
	 * @return число повторных отсылок
	 */
	public int getRepeat() {
		return repeat;
	}

	/**
	 * Метод установки количества попыток повторных отсылок пакета с ошибкой
	 * @param repeat - кол-во попыток
	 */

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public PDU getPdu() {
		return pdu;
	}

	public PduPairType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}
	
}
