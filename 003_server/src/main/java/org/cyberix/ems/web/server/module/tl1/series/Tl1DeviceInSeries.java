/*
 * Spreads TL1 command packs over one worker thread per device (TID), so each device's commands run
 * one at a time while different devices proceed in parallel. Each batch passed to handle is routed
 * pack by pack: the first pack for an unseen TID creates and starts a Tl1CommandInSeries, and
 * every pack is appended to that worker's queue. stopHandler interrupts all workers, and
 * getAdditionalInfo and getCacheStats report each worker's queue length and counters.
 */
package org.cyberix.ems.web.server.module.tl1.series;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Tl1LanguageLabel;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.pool.ObjectHandler;

/**
 * Обработка очереди команд TL1 с serialization по устройству<br>
 * КлЮч = устройство (tid)<br>
 */
public class Tl1DeviceInSeries extends ObjectHandler<Tl1Pack> implements ICacheStats {

	// Singleton
	private static Tl1DeviceInSeries ourInstance = new Tl1DeviceInSeries();

	public static Tl1DeviceInSeries getInstance() {
		return ourInstance;
	}

	/**
	 * Keyed by the message TID; entries are only ever added here, so a worker lives until
	 * stopHandler interrupts it.
	 */
	private HashMap<String,Tl1CommandInSeries> deviceSeries = new HashMap<String, Tl1CommandInSeries>();

	private Tl1DeviceInSeries() {
		setTitle("Tl1DeviceInSeries");
		setSubTitle("TL1 commands serialization/queue");
		setMaxSize(10000); // устанавливаем ограничение на общую очередь
		Tl1LanguageLabel.initAllLabels();
	}

	/**
	 * распределение объектов по очередям устройств
	 *
	 * @param objects объекты
	 * @throws CyberixException ошибка при попытке добавить объект
	 */
	protected void handle(List<Tl1Pack> objects) throws CyberixException {
		for (Tl1Pack pack: objects) {
			if (!deviceSeries.containsKey(pack.getMessage().getTid())) {
				// The worker is started before any pack is queued; until then it just blocks on
				// its empty deque.
				Tl1CommandInSeries deviceSerie = new Tl1CommandInSeries(pack.getMessage().getTid());
				deviceSeries.put(pack.getMessage().getTid(), deviceSerie);
				deviceSerie.start();
			}
			// Appends to the tail, so new commands queue behind any retried pack the worker has
			// put back at the head.
			deviceSeries.get(pack.getMessage().getTid()).add(pack);
		}
	}

	@Override
	public void stopHandler() {
		for (Tl1CommandInSeries connector:deviceSeries.values()) {
			// The interrupt breaks the worker's blocking take or retry sleep, which clears its run
			// flag and ends its loop.
			connector.interrupt();
		}
	}

	protected void handleEmpty() {}
	protected void waitRunning() {}
	protected void handleError(Exception exc) {}
	public void setProperties(Properties props) throws CyberixException {}

	public String getAdditionalInfo() {
		StringBuilder res = new StringBuilder();
		if (!deviceSeries.isEmpty()) {
			res.append("\n\t").append("Device command queues (by TID): queued / processed / success / repeats / errors / reverse / expired");
		} else {
			res.append("\n\t").append("No device command queues");
		}
		for(Tl1CommandInSeries serie: deviceSeries.values()) {
			// Columns follow the header above: queued, processed, success, repeats, errors,
			// reverse, expired; errors also count reverse attempts, so errors is at least reverse.
			res.append(String.format("\n\t\t- %s : %d / %d / %d / %d / %d / %d / %d",serie.getTID(),serie.getCommandSize(),serie.getProcessed(),serie.getSuccess(),serie.getRepeatCounter(),serie.getErrorCounter(),serie.getReverseCounter(),serie.getExpiredCounter()));
		}
		return res.toString();
	}

	@Override
	public Collection<CacheStatInfo> getCacheStats() {
		return new ArrayList<CacheStatInfo>() {{
			add(new CacheStatInfo("deviceSeries",deviceSeries));
		}};
	}
}
