/*
 * Runs a scheduled firmware update for two groups of NTE devices, one group per version, file and
 * type list. For each group whose target version is known, it starts processSize worker threads.
 * All workers share one lock object, which serializes their storage calls. The job then waits for
 * every worker and adds each worker's totals to the report. Settings loaded by initProps are
 * passed to every worker, and interrupt stops the workers before the base class is interrupted.
 */
package org.cyberix.ems.web.server.module.pon.gepon.monitors.ont_fw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.tools.CalendarTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.pon_common.PonServerTools;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;
import org.quartz.UnableToInterruptJobException;

public class FwNteUpdateMonitor extends Monitor {

	/**
	 * Период запуска монитора
	 */
	private static final String PERIOD = "period";
	
	private static final String PROCESS_SIZE = "process_size";
	private static final String EXPIRED_SECONDS = "expired_seconds";
	
	/**
	 * Максимально допустимое количество потоков для обновления по-умолчанию 
	 * (если в настройках оно задано больше, работает указанное по-умолчанию)
	 */
	private static final int MAX_PROCESS_SIZE = 100;
	
	
	/**
	 * Поле для сохранения Id последней записи для NTE-RG24
	 */
	private static final String LAST_24_ID = "last_wifi_id";
	
	/**
	 * Поле для сохранения Id последней записи для NTE-RG14
	 */
	private static final String LAST_14_ID = "last_simple_id";
		

	/**
	 * Периуд запуска проверки
	 */
	private Date endDate;
	
	/**
	 * Размер пула потоков
	 */
	private int processSize;
	
	private int expiredSeconds;

	/**
	 * Список процессов
	 */
	private Collection<FwNteUpdateProcessor> processList = null;
	

	@Override
	@SuppressWarnings("unchecked")
	protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {
		getLogger().info("Start");
		processList = new ArrayList<FwNteUpdateProcessor>();
		// A new lock is created on every run, so it only orders the workers of that run against
		// each other.
		Object dbLock = new Object();
		Collection<Integer> rg14Types = OntRgTools.createNteRg14TypeList();
		Collection<Integer> rg24Types = OntRgTools.createNteRg24TypeList();
		String rg14FileName = PonServerTools.getFwFileName(NteTypes.NTE_RG_1400F_W);
		String rg24FileName = PonServerTools.getFwFileName(NteTypes.NTE_RG_1400G_REV_B);
		Version rg14Version = PonServerTools.getNteRgVersion(NteTypes.NTE_RG_1400F_W);
		Version rg24Version = PonServerTools.getNteRgVersion(NteTypes.NTE_RG_1400G_REV_B);

		// An unknown version starts no workers for this group and marks the report as an error,
		// but the other group is still processed.
		if (!rg24Version.isUnknow()) {
			// NTE-RG24-REV.*
			for (int i = 0; i < processSize; i++) {
				// All workers of a group get the same LAST_24_ID key, so they read and save one
				// shared position in the monitor properties.
				FwNteUpdateProcessor rg24Process = new FwNteUpdateProcessor(Convert.concatObj(new Object[]{"NTE_RG24__", i}), LAST_24_ID, rg24Version, rg24Types, this, endDate, rg24FileName, dbLock, getLogger(), expiredSeconds);
				processList.add(rg24Process);
				// Each worker starts as soon as it is built, before the next one is created.
				rg24Process.startHandler();
			}
		} else {
			String str = "Фатальная ошибка обновления ПО ОНТ : Не задана минимальная версия NTE-RG14:rev.B"; 
			report.setErrorStatus();
			report.setMsg(str);
			getLogger().error(str);
		}

		
		if (!rg14Version.isUnknow()) {	
			// NTE-RG14*
			for (int i = 0; i < processSize; i++) {
				FwNteUpdateProcessor rg14Process = new FwNteUpdateProcessor(Convert.concatObj(new Object[]{"NTE_RG14__", i}), LAST_14_ID, rg14Version, rg14Types, this, endDate, rg14FileName, dbLock, getLogger(), expiredSeconds);
				processList.add(rg14Process);
				rg14Process.startHandler();
			}
		} else {
			String str = "Фатальная ошибка обновления ПО ОНТ : Не задана минимальная версия NTE-RG14xx"; 
			report.setErrorStatus();
			report.setMsg(str);
			getLogger().error(str);
		}
		
		// Depending on which versions are known, this is 0, processSize or twice processSize.
		getLogger().info("Запущено процессов ", processList.size());
		
		try {
			// Workers are joined in start order. An exception here, such as an interrupt while
			// waiting, skips the joins and report lines for the remaining workers.
			for (FwNteUpdateProcessor process : processList) {
				// Ожидаем завершения процесса
				process.join();
				// The counters are read only after join, so they hold the worker's final values.
				report.addMsg("Завершено. Тип: ", process.getTitle(), ".\tОбновлено (all/ok) : ", process.getCountAll(), "/", process.getCountOk());
			}
		} catch (Exception e) {
			report.setErrorStatus();
			report.setMsg("Ошибка обновления ПО ОНТ : " + e);
		}
		
		getLogger().info("Finish");
	}
	

	/**
	 * Загрузка настроечных свойств монитора
	 */
	@Override
	protected void initProps(CyberixParams properties) {
		// The period, default "02:00", becomes endDate. A worker stops after finishing the device
		// it is on once that time has passed.
		String str = properties.getProperty(PERIOD, "02:00");
		getLogger().info("period = %s", str);
		endDate = CalendarTools.createDate(str);
		getLogger().info("Create endDate = %s", Convert.getRussianDateTime(endDate));
		
		str = properties.getProperty(PROCESS_SIZE);
		getLogger().info("processSize = %s", str);
		// The worker count is clamped to the range 1 to MAX_PROCESS_SIZE: 0 or -5 becomes 1, and
		// 250 becomes 100.
		processSize = Convert.getInt(str, 1);
		if (processSize <= 0) {
			processSize = 1;
		}
		if (processSize > MAX_PROCESS_SIZE) {
			processSize = MAX_PROCESS_SIZE;
			getLogger().error("Заданное количество процессов '%s' больше максимально допустимого '%d'. Меняем на максимальное.", str, MAX_PROCESS_SIZE);
		}
		getLogger().info("Create processSize = %d", processSize);
		
		str = properties.getProperty(EXPIRED_SECONDS);
		getLogger().info("expiredSeconds = %s", str);
		// This value is passed to every worker's storage lookups.
		expiredSeconds = Convert.getInt(str, 86400);
	}
	

	/**
	 * Остановка монитора
	 */
	@Override
	public void interrupt() throws UnableToInterruptJobException {
		// processList stays null until the first process call, so an interrupt before then does
		// nothing here.
		if (processList != null && !processList.isEmpty()) {
			getLogger().info("processList size = %d", processList.size());
			for (FwNteUpdateProcessor process : processList) {
				process.stopHandler();
			}
		}
		super.interrupt();
	}


}
