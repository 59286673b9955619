package org.cyberix.ems.web.server.module.pon.gepon.monitors.ont_fw;

import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.OperState;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.ont.FwOntOperation;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.NteRgGeneration;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.ont.report.FwOntReportInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.OntReportStorage;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdateFactory;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgUpdater;

/**
 * 
 * Циклическая проверка обновлений для NTE(RG14*, RG24*)
 * 
 */ 
public class FwNteUpdateProcessor extends Thread {

	/**
	 * These are fields rather than locals so that stopHandler, called from the monitor's thread,
	 * can shut them down while run is working.
	 */
	OntRgUpdater updater14 = null;
	OntRgUpdater updater24 = null;
	
	private final Object dbLock;

	/**
	 * Логгер
	 */
	private Logger logger;


	/**
	 * Флаг работы останова потока
	 */
	private boolean started = false;


	/**
	 * Название типа NTE: RG24, RG14, ...
	 */
	private String title = "";

	/**
	 * Поле типа монитора (RG24, RG14, ...)
	 */
	private String lastIdName;


	/**
	 * Последний обработанный OntId
	 */
	private long lastId;

	/**
	 * Счетчик старта
	 */
	private int startCounter;

	/**
	 * Версия
	 */
	private Version version;
		


	/**
	 * Необходимый период проверки
	 */
	private Date endDate;

	/**
	 * Ссылка на монитор
	 */
	private FwNteUpdateMonitor monitor;


	/**
	 * Количество успешно обработанных ОНТ
	 */
	private int countOk;

	/**
	 * Общее количество обработанных ОНТ (ошибочных и успешных)
	 */
	private int countAll;

	/**
	 * Установленные типы в EMS
	 */
	private Collection<Integer> types;


	/**
	 * Наименование файла с ПО для ОНТ
	 */
	private String fwFileName;
	
	private int expiredSeconds = 86400; // 24 hours

	private String currentNteAddr = null;

	/**
	 * Конструктор процесса
	 * 
	 * @param name - имя текущего процесса
	 * @param lastIdName - имя свойства для сохранения последнего ID нте (RG24/RG14/...)
	 * @param version - версия
	 * @param types - список установленных типов
	 * @param monitor - ссылка на монитор
	 * @param endDate - дата периода работы
	 * @param fwFileName - файла ПО
	 * @param dbLock - секция блокировки БД для операций записи
	 * @param logger - логгер
	 * @param expiredSeconds
	 */
	public FwNteUpdateProcessor(String name, String lastIdName, Version version, Collection<Integer> types, FwNteUpdateMonitor monitor, Date endDate, String fwFileName, Object dbLock, Logger logger, int expiredSeconds) {
		super(name);

		this.logger = logger;
		this.title = name;

		this.lastIdName = lastIdName;

		this.monitor = monitor;

		this.version = version;

		this.types = types;

		this.fwFileName = fwFileName;

		this.endDate = endDate;
		this.dbLock = dbLock;
		
		this.expiredSeconds = expiredSeconds;

		countOk = 0;
		countAll = 0;
	}

	/**
	 * Логгер
	 */
	public Logger getLogger() {
		return logger;
	}


	/**
	 * Запуск потока
	 */
	public void startHandler() {
		getLogger().debug(" (", getTitle(), "): Start.");
		if (!started) {
			started = true;
			start();
		} else {
			getLogger().error(" (", getTitle(), "): Process already started.");
		}
		getLogger().debug(" (", getTitle(), "): Finish.");
	}


	/**
	 * Остановка потока
	 */
	public void stopHandler() {
		getLogger().debug(" (", getTitle(), "): Start.");
		started = false;
		
		if (updater14 != null) {
			updater14.shutdown();
		}
		if (updater24 != null) {
			updater24.shutdown();
		}
		
		try {
			interrupt();
		} catch (Exception e) {
			getLogger().error("Error.", e);
		}
		
		getLogger().debug(" (", getTitle(), "): Finish.");
	}
	

	/**
	 * Старт потока на обновление NTE
	 */
	@Override
	public void run() {
		// startCounter grows each time the position restarts from ID 0. The loop ends once it
		// exceeds maxTry, for example at 4 with maxTry = 3.
		int maxTry = 3;

		getLogger().debug("Start");

		boolean bwork = true;
		FwOntInfo ontInfo = null;

		updater14 = null;
		updater24 = null;

		startCounter = 0;

		try {
			updater14 = OntRgUpdateFactory.createUpdater(getLogger(), NteRgGeneration.rg14);
			updater24 = OntRgUpdateFactory.createUpdater(getLogger(), NteRgGeneration.rg24);
			lastId = getLastOntId(lastIdName);
			
			
			while (bwork) {
				if (startCounter > maxTry) {
					getLogger().info("%s: Список ОНТ пробежали уже %d раза. Достаточно на сегодня.", getTitle(), maxTry);
					break;
				}

				// проверяем не было ли остановки
				monitor.checkInterrupt();
				ontInfo = null;


				FwOntReportInfo fwReport = new FwOntReportInfo();
				try {
					// Returns null only if nothing qualifies even after restarting from ID 0 (see
					// getNext), which ends this thread.
					ontInfo = getNext();
					getLogger().debug("get next ONT by ID = '%d' : %s", lastId, ontInfo);

					if (ontInfo == null) {
						getLogger().debug("NTE is absent for '%s'. Finish.", getTitle());
						break;
					} 

					countAll++;
					// The position advances before the update attempt, so a failing ONT is not
					// retried in the same pass.
					lastId = ontInfo.getId();
					fwReport.setOntId(lastId);

					// Если число попыток обновления больше максимально допустимого
					if ((ontInfo.getCountErrors() >= ServerGePonHandler.getMaxError()) || (ontInfo.getCountUpdates() >= ServerGePonHandler.getMaxUpdate())) {
						ontInfo.setStatus(FwOntStatus.ERROR_MAX_RETRIES);
						ontInfo.setMessage((String)null);
						fwReport.setOperation(FwOntOperation.NONE_UPDATE);
						fwReport.setErrorMsg(Msg.getMessage("gepon.ont.update.counter.exceeded", ontInfo.getCountErrors(), ontInfo.getCountUpdates()));
					} else {
						// Собственно обновление
						getLogger().debug("Run Updaiting: %s", getTitle());
						if (ontInfo.getOntType().getGeneration().equals(NteRgGeneration.rg14)) {
							updater14.init(ontInfo.getIp(), fwFileName, ontInfo.getVlan());
							updater14.updateFirmware();
						} 
						if (ontInfo.getOntType().getGeneration().equals(NteRgGeneration.rg24)) {
							updater24.init(ontInfo.getIp(), fwFileName, ontInfo.getVlan());
							updater24.updateFirmware();
						}
						
						// A sent image is not yet confirmed: the status waits for a later check.
						// addUpdate counts toward the getMaxUpdate limit above.
						ontInfo.setStatus(FwOntStatus.WAIT_CHECK);
						ontInfo.addUpdate();
						ontInfo.setMessage(Msg.getMessage("gepon.ont.update.check_waiting"));
						
						fwReport.setOperation(FwOntOperation.FW_UPDATE);
						fwReport.setCode(OperState.OK);
						fwReport.setErrorMsg(Msg.getMessage("gepon.ont.update.check_waiting"));

						countOk++;
						getLogger().debug("-------- ONT '", ontInfo.getMac(), "' FW update successfull. ---------------");
					}
				
				} catch (CyberixException sex) {
					setError(ontInfo, fwReport, sex.getMessage());
				} catch (Exception e) {
					setError(ontInfo, fwReport, e.toString());
				} finally {
					// Both updaters are shut down after every ONT, whatever the outcome. The next
					// ONT re-inits one of them.
					updater14.shutdown();
					updater24.shutdown();
				}


				// These writes sit outside the per-ONT try, so a failure here ends the whole
				// thread through the outer catch.
				ontInfo.setUpdateDate(new Date());
				setData(ontInfo);
				setReport(fwReport);

				// Проверка конца периода работы
				if (endDate.before(new Date())) {
					getLogger().debug("Expired date : %s", Convert.getRussianDateTime(endDate));
					getLogger().debug("Current date is expired. Finish");
					lastId = setLastOntId(ontInfo, lastIdName);
					bwork = false;
				}


			} // while
		} catch (Exception e) {
			if (monitor.isInterrupt()) {
				getLogger().warn("Monitor was interrupted");
			} else {
				getLogger().error("err", e);
			}
		} finally {
			if (updater14 != null) {
				updater14.shutdown();
			}
			if (updater24 != null) {
				updater24.shutdown();
			}
		}

		getLogger().debug("Finish");
	}



	/**
	 * Обработка ошибок
	 * @param ontInfo
	 * @param fwReport
	 * @param errMsg
	 */
	private void setError (FwOntInfo ontInfo, FwOntReportInfo fwReport, String errMsg) {
		if (ontInfo != null) {
			ontInfo.setStatus(FwOntStatus.ERROR_UPDATE);
			ontInfo.setMessage(errMsg);
			ontInfo.addError();
		}
		fwReport.setOperation(FwOntOperation.FW_UPDATE);
		fwReport.setCode(OperState.ERROR);
		fwReport.setErrorMsg(errMsg);
	}


	/**
	 * Получение Id последней записи
	 * @param lastIdName
	 */
	@SuppressWarnings("unchecked")
	private long getLastOntId(String lastIdName) {
		// The position is kept in the job's "monitor_info" props under lastIdName. Threads of the
		// same generation share that key.
		MonitorInfo monitorInfo = (MonitorInfo)monitor.getContext().getJobDetail().getJobDataMap().get("monitor_info");
		CyberixParams props = monitorInfo.getProps();
		Long lastIdL;

		if (props != null) {
			lastIdL = (Long)props.get(lastIdName);
			// A missing or negative stored ID starts from 0, and that counts as beginning a pass.
			if ((lastIdL == null) || (lastIdL < 0L)) {
				lastIdL = 0L;
				startCounter ++;
			}
			props.put(lastIdName, lastIdL);
		} else {
			props = new CyberixParams();
			lastIdL = 0L;
			props.put(lastIdName, lastIdL);
			monitorInfo.setProps(props);
			startCounter ++;
		}

		return lastIdL;
	}

	/**
	 * Сохранение последнего ID 
	 * @param ontInfo
	 * @param lastIdName
	 */
	@SuppressWarnings("unchecked")
	private long setLastOntId(FwOntInfo ontInfo, String lastIdName) {
		long lastIdL;

		// null means the list ran out, so the position resets to 0 and another pass is counted
		// toward maxTry.
		if (ontInfo == null) {
			lastIdL = 0L;
			startCounter ++;
		} else {
			lastIdL = ontInfo.getId();
		}

		MonitorInfo monitorInfo = (MonitorInfo)monitor.getContext().getJobDetail().getJobDataMap().get("monitor_info");
		monitorInfo.getProps().put(lastIdName, lastIdL);

		return lastIdL;
	}

	/**
	 * Запись отчета в БД
	 * @param fwReport
	 * @throws CyberixException 
	 */
	private void setReport(FwOntReportInfo fwReport) throws CyberixException {
		synchronized (dbLock) {
			OntReportStorage.set(fwReport, getLogger());
		}
	}

	/**
	 * Запись информации по обновлению ПО в БД
	 * @param ontInfo
	 * @throws CyberixException 
	 */
	private void setData(FwOntInfo ontInfo) throws CyberixException {
		synchronized (dbLock) {
			OntStorageInsert.updateDhcp(ontInfo, getLogger());
		}
	}

	/**
	 * Получение инфо по ОНТ
	 * @throws CyberixException
	 */
	private FwOntInfo getNext() throws CyberixException {
		FwOntInfo result;
		// Both queries happen under one lock, so the reset to 0 and the second lookup are not
		// interleaved with other threads' database work.
		synchronized (dbLock) {
			result = OntStorage.getNext(lastId, version, types, getLogger(), expiredSeconds);
			if (result == null) {
				getLogger().debug("Once more getNext. For lastId=0");
				lastId = setLastOntId(null, lastIdName);
				result = OntStorage.getNext(lastId, version, types, getLogger(), expiredSeconds);
			}
		}
		return result;
	}


	/**
	 * Получить название типа NTE
	 */
	public String getTitle() {
		return title;
	}


	/**
	 * Получить кол-во успешно обработанных ОНТ
	 */
	public int getCountOk() {
		return countOk;
	}

	/**
	 * Получить общее число прокачанных ОНТ
	 */
	public int getCountAll() {
		return countAll;
	}

}
