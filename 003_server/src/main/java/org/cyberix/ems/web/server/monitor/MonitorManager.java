/*
 * Builds a Quartz scheduler, loads monitor descriptors from MonitorStorage and registers each one
 * as a durable job. Each job's data map holds its MonitorInfo under "monitor_info". The launch
 * type decides whether the job gets a cron trigger, an immediate run, both, or neither. init must
 * run before start. reInit later copies fresh settings from storage onto the MonitorInfo held by
 * the scheduler and reschedules only when the type or cron text changed. Per-monitor failures
 * become MonitorReports, which are saved in one batch, and the remaining methods trigger, pause,
 * interrupt, query or shut down jobs by name and group.
 */
package org.cyberix.ems.web.server.monitor;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.cyberix.ems.web.common.HandlerState;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.statistic.StatisticObject;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.SystemReportStorage;
import org.cyberix.ems.web.server.db.monitor.CyberixRamJobStore;
import org.cyberix.ems.web.server.db.monitor.MonitorStorage;
import org.cyberix.ems.web.server.monitor.monitors.termo.StockOLTTermoQueue;
import org.cyberix.ems.web.server.tools.FileTools;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SchedulerMetaData;
import org.quartz.Trigger;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Управлятор мониторингов.
 */
public class MonitorManager {

	public static final String KEY_SEPARATOR = "_$x$x$_";

	/**
	 * Объект, контролирующий выполнения тасков. Через него происходят все манипуляции с таском (создание, удаление, мониторинг и т.д.)
	 */
	private volatile Scheduler scheduler = null;

	/**
	 * Класс, хранящий задачи/триггеры, в нашем случае хранит задачи/триггеры в RAM-памяти
	 */
	private CyberixRamJobStore jobStore;

	/**
	 * Инициализация мониторинга: создание планировщика заданий и инициализация мониторов.
	 *
	 * @throws CyberixException
	 */
	@SuppressWarnings("rawtypes")
	public void init() throws CyberixException {
		// A SchedulerException becomes a CyberixException and any other failure becomes a
		// SystemErrorException. A failure of a single monitor is caught inside initMonitor, so it
		// only adds an ERROR report and the loop goes on.
		try {
			LogWriter.monitor.debug("------- Initializing -------------------");

			// Инициализация планировщика заданий
			SchedulerFactory sf = new StdSchedulerFactory();
			// StdSchedulerFactory builds the scheduler from the standard Quartz configuration. The
			// scheduler stays in standby and fires nothing until start is called.
			this.scheduler = sf.getScheduler();
			LogWriter.monitor.debug("------- Initialization Complete --------");

			// Начальный репорт по фоновым заданиям
			Collection<MonitorReport> startReports = new LinkedList<>();

			// Считываем задания
			Collection<MonitorInfo> monitors = MonitorStorage.getInstance().getMonitors(true);
			// An empty storage result is not treated as an error. One report records it, and the
			// scheduler is left with no jobs.
			if(monitors.isEmpty()) {
				startReports.add(new MonitorReport("Monitors not loaded."));
			}
			else {
				LogWriter.monitor.debug("------- Scheduling Jobs ----------------");
				for(MonitorInfo monitorInfo : monitors) {
					LogWriter.monitor.debug("------- monitorInfo = \n%s", monitorInfo);
					// Every monitor goes through initMonitor, which chooses its behaviour from the
					// job type.
					initMonitor(monitorInfo, startReports, true);
				}
			}

			// Сохраняем репорты на старт
			SystemReportStorage.saveReports(startReports);

		}
		catch(SchedulerException se) {
			LogWriter.monitor.error("err", se);
			throw new CyberixException(se, "Scheduler error while monitor initialization: ", se.getMessage());
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new SystemErrorException(e, "System error while monitor initialization:\n", e);
		}
		LogWriter.monitor.debug("Finish");
	}

	/**
	 * Метод вызывается при изменении настроечных парметров заданий.
	 * Переинициализирует мониторы по настройкам из хранилища (или инициализирует планировщик, если он ещё не создан).
	 *
	 * @throws CyberixException
	 */
	@SuppressWarnings({ "rawtypes" })
	public synchronized void reInit() throws CyberixException {
		try {
			LogWriter.monitor.debug("------- ReInitializing --------");
			// When no scheduler exists yet, a full init is done instead of an update. That path
			// does not call start.
			if(scheduler == null) {
				init();
			}
			else {

				// Начальный репорт по фоновым заданиям
				Collection<MonitorReport> reports = new LinkedList<>();

				// Считываем задания
				Collection<MonitorInfo> monitors = MonitorStorage.getInstance().getMonitors(true);
				if(monitors.isEmpty()) {
					reports.add(new MonitorReport("Monitors not loaded."));
				}
				else {
					LogWriter.monitor.debug("------- reScheduling Jobs -------");
					for(MonitorInfo monitorInfo : monitors) {
						// Each monitor is updated in place. An error for one adds an ERROR report
						// and the rest are still processed.
						reInitMonitor(monitorInfo, reports);
					}
				}

				// Сохраняем репорты
				SystemReportStorage.saveReports(reports);

			}
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new SystemErrorException(e, "System error while monitor reInitialization:\n", e);
		}
		LogWriter.monitor.debug("---------- Finish ReInitializing ------------");
	}

	/**
	 * Метод устанавливает параметры в работаюещем мониторе при изменеии настроечных параметров в БД.
	 *
	 * @param mi
	 * @param reports
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void reInitMonitor(MonitorInfo mi, Collection<MonitorReport> reports) {
		try {
			LogWriter.monitor.debug("------- loadedInfo = \n%s", mi);
			// Fetches the descriptor held in the scheduler's job data map, not the freshly loaded
			// one, so the settings below are applied to what the job reads. If the job is not
			// registered, the thrown exception ends up as a report.
			MonitorInfo workingMonitor = getMonitorInfo(mi.getJobName(), mi.getJobGroup());
			LogWriter.monitor.debug("------- workingInfo = \n%s", workingMonitor);

			// Props and the black list are copied on every reload, even when the schedule is
			// unchanged. The list is cleared and refilled rather than replaced, so the list object
			// stays the same.
			workingMonitor.setProps(mi.getProps());
			workingMonitor.getDeviceBlackList().clear();
			workingMonitor.getDeviceBlackList().addAll(mi.getDeviceBlackList());
			// && binds tighter than ||, so a change of type alone triggers rescheduling, and a
			// cron change matters only for PERIOD and PERIOD_AND_START_SERVER. For example, MANUAL
			// to PERIOD reschedules, while PERIOD to PERIOD with the same cron text does not.
			if(mi.getJobType() != workingMonitor.getJobType() || (mi.getJobType() == JobType.PERIOD || mi.getJobType() == JobType.PERIOD_AND_START_SERVER) && !mi.getCronDate()
							.equals(workingMonitor.getCronDate())) {

				// Only for the job named CheckOLTTermoMonitor, a schedule change first deletes
				// every file in the module's rrd/termo directory and resets the StockOLTTermoQueue
				// device map.
				if(mi.getJobName().equals("CheckOLTTermoMonitor")) {
					File f = new File(Convert.concatObj(Par.MODULE_VAR_DIR, "/rrd/termo/"));
					FileTools.clearDir(f, ".*");
					StockOLTTermoQueue.resetDeviceMap();
				}
				// Type and cron are set before rescheduleJob, because that method reads both from
				// this object.
				workingMonitor.setJobType(mi.getJobType());
				workingMonitor.setCronDate(mi.getCronDate());
				rescheduleJob(workingMonitor);

			}

		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			reports.add(new MonitorReport(MonitorReport.Type.ERROR, "Error while reInit " + mi, e));
		}
	}

	/**
	 * Методо для запуска всех tасков
	 *
	 * @throws CyberixException
	 */
	public void start() throws CyberixException {
		LogWriter.monitor.debug("------- Starting Scheduler ----------------");
		try {
			// Starts firing the triggers that init registered. If init has not run, the null
			// scheduler throws, and the error is wrapped into a SystemErrorException.
			this.scheduler.start();
		}
		catch(Exception e) {
			LogWriter.monitor.error("Started Scheduler error", e);
			throw new SystemErrorException(e, "System error while scheduler running:\n", e);
		}
		LogWriter.monitor.debug("------- Started Scheduler -----------------");
	}

	/**
	 * Создает и планирует отдельный монитор
	 *
	 * @param monitorInfo
	 * @param startReports
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initMonitor(MonitorInfo monitorInfo, Collection<MonitorReport> startReports, boolean isStartServer) {
		// Any failure, such as an unknown class name or a bad cron text, is turned into an ERROR
		// report instead of propagating, so one bad monitor does not stop the others.
		try {
			LogWriter.monitor.debug("Start. MonitorInfo = %s", monitorInfo);
			if(monitorInfo == null) {
				return;
			}

			// Create job details
			Class clazz = Class.forName(monitorInfo.getMonitorClass());
			// Ассоциируем job с классом монитора
			JobDetail job = new JobDetail(monitorInfo.getJobName(), monitorInfo.getJobGroup(), clazz);

			// The descriptor is reset and then stored under "monitor_info", the key that getStatus
			// and getMonitorInfo read back.
			monitorInfo.reset();
			job.getJobDataMap().put("monitor_info", monitorInfo);
			// A durable job stays stored even when no trigger points at it. MANUAL and
			// START_SERVER jobs rely on this to remain available for manual runs.
			job.setDurability(true);

			switch(monitorInfo.getJobType()) {
			case PERIOD_AND_START_SERVER:
				// The cron text is parsed here, so an invalid expression throws before anything is
				// added to the scheduler.
				CronTrigger cronTrigger = new CronTrigger(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), monitorInfo.getJobName(), monitorInfo.getJobGroup(),
						monitorInfo.getCronDate());
				MonitorTools.checkCronPeriod(cronTrigger.getCronExpression());
				// replace=true overwrites any stored job with the same name and group. The job
				// must be stored before triggerJob and scheduleJob can refer to it by name.
				scheduler.addJob(job, true);
				// Fires one run immediately. The cron trigger scheduled next then handles the
				// periodic runs.
				scheduler.triggerJob(monitorInfo.getJobName(), monitorInfo.getJobGroup());
				scheduler.scheduleJob(cronTrigger);
				startReports.add(new MonitorReport(MonitorReport.Type.OK, "PERIOD_AND_START_SERVER: initialized '", job.getFullName(), "'"));
				break;

			case PERIOD:
				cronTrigger = new CronTrigger(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), monitorInfo.getJobName(), monitorInfo.getJobGroup(),
						monitorInfo.getCronDate());
				MonitorTools.checkCronPeriod(cronTrigger.getCronExpression());
				scheduler.addJob(job, true);
				scheduler.scheduleJob(cronTrigger);
				startReports.add(new MonitorReport(MonitorReport.Type.OK, "PERIOD: initialized '", job.getFullName(), "'"));
				break;

			case START_SERVER:
				// One immediate run and no trigger. Afterwards the job runs only when it is
				// triggered by hand.
				scheduler.addJob(job, true);
				scheduler.triggerJob(monitorInfo.getJobName(), monitorInfo.getJobGroup());
				startReports.add(new MonitorReport(MonitorReport.Type.OK, "START_SERVER: initialized '", job.getFullName(), "'"));
				break;

			case MANUAL:
				// MANUAL jobs are only stored. They run when startJob triggers them.
				scheduler.addJob(job, true);
				startReports.add(new MonitorReport(MonitorReport.Type.OK, "MANUAL: initialized '", job.getFullName(), "'"));
				break;
				
			// Any other job type is skipped and adds no report.
			default:
				break;
			}
		}
		catch(Exception e) {
			LogWriter.monitor.error("Error. monitorInfo = " + monitorInfo, e);
			startReports.add(new MonitorReport(MonitorReport.Type.ERROR, "Error while initialization " + monitorInfo, e));
		}
	}

	/**
	 * Вычетление даты следующего запуска
	 *
	 * @param cronTime
	 * @return Date
	 * @throws CyberixException
	 */
	private Date getNextCronDate(String cronTime) throws CyberixException {
		try {
			LogWriter.monitor.debug("Start. cron time = %s", cronTime);

			CronExpression cronExpression = new CronExpression(cronTime);
			Date nextStartDate = cronExpression.getNextValidTimeAfter(new Date());

			LogWriter.monitor.debug("Finish. create nextStartDate = %s", nextStartDate);
			return nextStartDate;
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new CyberixException(e, "Error while nest CRON date calculating '", cronTime, "':\n", e.getMessage());
		}
	}

	/**
	 * Null until init has created the scheduler.
	 */
	public Scheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Logs the trigger and job lists, then shuts the scheduler down. Errors are only logged, so
	 * close never throws, and it does nothing when there is no scheduler.
	 */
	public void close() {
		LogWriter.monitor.debug("Start");
		if(scheduler != null) {
			try {
				LogWriter.monitor.debug("------- Scheduler Shutdown Complete -----------------");
				LogWriter.monitor.debug("== Scheduler INFO:");
				Collection<StatisticObject> list = getTriggersInfo();
				LogWriter.monitor.debug("All triggers info : %s", list);

				list = getJobsInfo();
				LogWriter.monitor.debug("All jobs info : %s", list);

				// true makes shutdown wait until the jobs currently executing have finished.
				scheduler.shutdown(true);
				LogWriter.monitor.debug("Shutdown is %s", scheduler.isShutdown());
				SchedulerMetaData metaData = scheduler.getMetaData();
				LogWriter.monitor.info("Executed %d jobs.", metaData.getNumberOfJobsExecuted());
				LogWriter.monitor.info("ThreadPoolSize : %d", metaData.getThreadPoolSize());

			}
			catch(Exception e) {
				LogWriter.monitor.error("close err", e);
			}
		}
		LogWriter.monitor.debug("Finish");
	}

	/**
	 * Метод старта монитора в ручную.
	 * Запускает монитор по MonitorInfo вне зависимости от его типа запуска (по расписанию или вручную)
	 *
	 * @param user
	 * @param monitorInfo
	 * @throws CyberixException
	 */
	public void startJob(User user, MonitorInfo monitorInfo) throws CyberixException {
		LogWriter.monitor.debug("Start. monitorInfo = %s", monitorInfo);
		try {
			// The user is put into a separate data map for this single firing under "user_login",
			// leaving the job's own map unchanged. Any job type can be run this way, because every
			// job is stored durably.
			JobDataMap triggerDataMap = new JobDataMap();
			triggerDataMap.put("user_login", user);

			// Fires one immediate run by name and group. A failure, such as an unregistered job,
			// is rethrown with the monitor's display name.
			scheduler.triggerJob(monitorInfo.getJobName(), monitorInfo.getJobGroup(), triggerDataMap);
			LogWriter.monitor.debug("Finish");
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new CyberixException(e, "Error while running monitor '", monitorInfo.getJobRuName(), "' :\n", e.toString());
		}
	}

	/**
	 * Walks every trigger group and name and returns one (group, name) entry per trigger. A
	 * scheduler error stops the walk and adds an "Error:" entry instead of throwing; entries
	 * already gathered are kept.
	 */
	public Collection<StatisticObject> getTriggersInfo() {

		Collection<StatisticObject> result = new ArrayList<>();
		try {
			// Получаем все группы триггеров
			String[] triggerGroups = scheduler.getTriggerGroupNames();
			for(String groupName: triggerGroups) {
				String[] triggerNames = scheduler.getTriggerNames(groupName);
				for(String triggerName: triggerNames) {

					Trigger trigger = scheduler.getTrigger(triggerName, groupName);
					// A trigger can disappear between listing its name and fetching it, so null
					// results are skipped.
					if(trigger != null) {
						StatisticObject stat = new StatisticObject(groupName, triggerName);
						result.add(stat);
					}
				}
			}

		}
		catch(SchedulerException e) {
			StatisticObject stat = new StatisticObject("Error:", e.toString());
			result.add(stat);
			LogWriter.monitor.error("err", e);
		}
		return result;

	}

	/**
	 * Возвращает статистику по все текущим мониторам.
	 *
	 * @return
	 */
	public Collection<StatisticObject> getJobsInfo() {
		// Same walk as getTriggersInfo, but over job groups and job names, with the same error
		// entry on failure.
		Collection<StatisticObject> result = new ArrayList<>();
		try {
			String[] jobGroups = scheduler.getJobGroupNames();
			for(String groupName: jobGroups) {
				String[] jobNames = scheduler.getJobNames(groupName);
				for(String jobName: jobNames) {
					JobDetail jobDetail = scheduler.getJobDetail(jobName, groupName);
					if(jobDetail != null) {
						StatisticObject stat = new StatisticObject(groupName, jobName);
						result.add(stat);
					}
				}
			}
		}
		catch(SchedulerException e) {
			StatisticObject stat = new StatisticObject("Error:", e.toString());
			result.add(stat);
			LogWriter.monitor.error("err", e);
		}
		return result;
	}

	/**
	 * Приостанавливает работу job-detail. Job detail указывает на выбранный монитор.
	 *
	 * @param monitorInfo
	 * @throws CyberixException
	 */
	public void pauseJob(User user, MonitorInfo monitorInfo) throws CyberixException {
		// Quartz pauses the job's triggers, so later firings are held. Every failure is rethrown
		// as a CyberixException whose message names the user.
		String ruName = monitorInfo.getJobRuName() + " by user " + user.getName();
		try {
			scheduler.pauseJob(monitorInfo.getJobName(), monitorInfo.getJobGroup());
		}
		catch(UnableToInterruptJobException ex) {
			throw new CyberixException(ex, "Can't stop monitor '", ruName, "' :\n", ex.toString());
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new CyberixException(e, "Error while trying to stop monitor '", ruName, "' :\n", e.toString());

		}
	}

	public void stopJob(User user, MonitorInfo monitorInfo) throws CyberixException {
		LogWriter.monitor.debug("Start");
		// The report starts as ERROR and becomes OK only after interrupt succeeds. The finally
		// block saves it in every case, with the last message set.
		MonitorReport report = new MonitorReport();
		report.setName(monitorInfo.getJobName());
		report.setType(MonitorReport.Type.ERROR);

		String ruName = monitorInfo.getJobRuName() + " by user " + user.getName();

		String msg = "Interrupt monitor : " + ruName;
		try {
			// Asks Quartz to interrupt the running instances of this job. A job class that cannot
			// be interrupted causes UnableToInterruptJobException.
			scheduler.interrupt(monitorInfo.getJobName(), monitorInfo.getJobGroup());
			report.setType(MonitorReport.Type.OK);
		}
		catch(UnableToInterruptJobException ex) {
			LogWriter.monitor.error("err", ex);
			msg = String.format("Can't stop monitor '%s' :\n%s", ruName, ex.toString());
			throw new CyberixException(msg);
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			msg = String.format("Error while trying to stop monitor '%s' :\n%s", ruName, e.toString());
			throw new CyberixException(msg);
		}
		finally {
			report.setMsg(msg);
			SystemReportStorage.saveReport(report);
			LogWriter.monitor.debug("Finish");
		}
	}

	public CyberixRamJobStore getJobStore() {
		return jobStore;
	}

	public void setJobStore(CyberixRamJobStore jobStore) {
		this.jobStore = jobStore;
	}

	/**
	 * Возвращает состояние Job-ы 
	 * @param jobName
	 * @param jobGroup
	 * @return
	 */
	public HandlerState getStatus(String jobName, String jobGroup) {
		// The result is BUSY while the job is executing, FREE when the job is registered and holds
		// a MonitorInfo, and BREAK on any failure, including a missing job.
		LogWriter.monitor.debug("Start. jobName = %s", jobName);
		HandlerState result;
		try {
			// Check that job is running task
			// get only runing jobs
			List<String> execCurrJobs = getExecutionJobList();
			// The key is group and name joined with no separator, the same form
			// getExecutionJobList builds. For example, group "g1" and name "job" give "g1job".
			if(execCurrJobs.contains(jobGroup + jobName)) {
				result = HandlerState.BUSY;
			}
			else {
				// Получаем монитор по его имени
				JobDetail jobDetail = getScheduler().getJobDetail(jobName, jobGroup);
				if(jobDetail == null) {
					// Thrown only to reach the catch below, which turns it into BREAK.
					throw new CyberixException(null, "Can't get JobDetail for '", jobName, "/", jobGroup, "'");
				}

				// Получаем из монитора его описатель
				JobDataMap dataMap = jobDetail.getJobDataMap();
				if(dataMap == null) {
					throw new CyberixException(null, "Can't get JobDataMap for '", jobDetail.getFullName(), "'");
				}

				MonitorInfo monitorInfo = (MonitorInfo) dataMap.get("monitor_info");
				if(monitorInfo == null) {
					throw new CyberixException(null, "Can't get MonitorInfo for '", jobDetail.getFullName(), "'");
				}
				result = HandlerState.FREE;
			}
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			result = HandlerState.BREAK;
		}
		LogWriter.monitor.debug("Finish. result = %s", result);
		return result;

	}

	/**
	 * Return job status: BUSY if the job has triggers, FREE if it has none, BREAK on error.
	 *
	 * @param jobName
	 * @return
	 */
	public HandlerState getTaskStatus(String jobName, String jobGroup) {
		// Here BUSY means the job has at least one trigger, not that it is executing. A MANUAL job
		// has no trigger, so it reads FREE.
		LogWriter.monitor.debug("Start. jobName = %s", jobName);
		HandlerState result;
		try {
			Trigger[] triggers = getScheduler().getTriggersOfJob(jobName, jobGroup);
			if(triggers.length == 0) {
				result = HandlerState.FREE;
			}
			else {
				result = HandlerState.BUSY;
			}
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			result = HandlerState.BREAK;
		}
		LogWriter.monitor.debug("Finish. result = %s", result);
		return result;

	}

	/**
	 * Get job-running list
	 *
	 * @return
	 */
	public List<String> getExecutionJobList() {
		// If the scheduler cannot be queried, the list is cleared and returned empty, so callers
		// see no job as running instead of getting an error.
		List<String> execCurrJobs = new ArrayList<String>();
		try {
			// get execution jobs
			List<JobExecutionContext> execJobs = getScheduler().getCurrentlyExecutingJobs();
			for(JobExecutionContext context: execJobs) {
				JobDetail jobDetail = context.getJobDetail();
				// Builds the group+name key that getStatus looks up.
				execCurrJobs.add(jobDetail.getGroup() + jobDetail.getName());
			}
		}
		catch(Exception e) {
			LogWriter.file.error("Gets job-running list from scheduler error", e);
			execCurrJobs.clear();
		}
		LogWriter.file.debug("execJobs = %s", execCurrJobs);
		return execCurrJobs;
	}

	/**
	 * Перепланирует монитор в соответствии с его типом запуска и CRON-расписанием.
	 * 
	 * @param monitorInfo
	 * @throws CyberixException
	 */
	public void rescheduleJob(MonitorInfo monitorInfo) throws CyberixException {
		LogWriter.monitor.debug("Start. monitorInfo name = %s", monitorInfo.getJobName());
		LogWriter.monitor.debug("monitorInfo = %s", monitorInfo);
		String ruName = monitorInfo.getJobRuName();
		try {

			// Only triggers are changed here; the stored job and its descriptor stay registered.
			switch(monitorInfo.getJobType()) {

			// Периодически обрабатываем мониторы
			case PERIOD_AND_START_SERVER:
			case PERIOD: {
				LogWriter.monitor.debug("'Period' triggering (CRON)");
				Trigger trigger = getScheduler().getTrigger(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup());
				LogWriter.monitor.debug("trigger = %s", trigger);
				if(trigger != null) {
					// An existing cron trigger is updated in place, with its start time set to the
					// first fire time after now.
					if(trigger instanceof CronTrigger) {
						LogWriter.monitor.debug("-- Its cronTrigger. Change CronTrigger's params ");
						CronTrigger cronTrigger = (CronTrigger) trigger;
						cronTrigger.setCronExpression(monitorInfo.getCronDate());
						Date nextDate = createNextCronDate(monitorInfo.getCronDate());
						cronTrigger.setStartTime(nextDate);
						getScheduler().rescheduleJob(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), cronTrigger);
					}
					else {
						// A trigger of another kind under the same name is replaced by a new cron
						// trigger.
						LogWriter.monitor.debug("-- Its non cronTrigger. Create new CronTrigger and change old trigger");
						CronTrigger cronTrigger = new CronTrigger(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), monitorInfo.getJobName(), monitorInfo
										.getJobGroup(), monitorInfo.getCronDate());
						getScheduler().rescheduleJob(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), cronTrigger);
					}
				}
				else {
					LogWriter.monitor.debug("- Create new CronTrigger");
					// With no trigger present, a name and a group are needed to build one;
					// otherwise a CyberixException is thrown.
					if(monitorInfo.getTriggerName() == null) {
						throw new CyberixException("Can't set PERIOD type:\n TriggerName not found.");
					}
					if(monitorInfo.getTriggerGroup() == null) {
						throw new CyberixException("Can't set PERIOD type:\n TriggerGroup not found.");
					}
					trigger = new CronTrigger(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup(), monitorInfo.getJobName(), monitorInfo.getJobGroup(), monitorInfo.getCronDate());
					getScheduler().scheduleJob(trigger);
				}
				break;
			}

			// Однозадачный запуск
			case START_SERVER: {
				LogWriter.monitor.debug("'Start server' triggering");
				// Removing the trigger leaves the durable job to run only on demand. Unlike
				// initMonitor, no immediate run is fired here.
				getScheduler().unscheduleJob(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup());
				break;
			}

			// Однозадачный запуск ручной
			case MANUAL: {
				LogWriter.monitor.debug("'Manual user' triggering start create");
				getScheduler().unscheduleJob(monitorInfo.getTriggerName(), monitorInfo.getTriggerGroup());

				break;
			}
			default:
				break;
			}
			LogWriter.monitor.debug("Finish");
		}
		catch(CyberixException ex) {
			// Rethrown unchanged, so the null-check exceptions are not wrapped a second time.
			throw ex;
		}
		catch(Exception e) {
			LogWriter.monitor.error("err", e);
			throw new CyberixException(e, "Error while trying reschedule '", ruName, "' :\n", e);
		}
	}

	/**
	 * Метод возвращает порвый попавшийся monitorInfo по jobname, даже если их несколько
	 *
	 * @param jobName
	 * @return
	 * @throws CyberixException
	 */
	public MonitorInfo getFirstMonitorInfo(String jobName) throws CyberixException {
		// Reads storage, not the scheduler's data maps. When several groups share the name, the
		// first in storage order wins, and null means no match.
		for(MonitorInfo monitorInfo: MonitorStorage.getInstance().getMonitors(true)) {
			if(monitorInfo.getJobName().equals(jobName)) {
				return monitorInfo;
			}
		}
		return null;
	}

	/**
	 * Получаем из JobDataMap мониторинг по его имени
	 * @param jobName
	 * @param jobGroup
	 * @return
	 * @throws CyberixException
	 */
	public MonitorInfo getMonitorInfo(String jobName, String jobGroup) throws CyberixException {
		// Получаем монитор по его имени
		JobDetail jobDetail;
		try {
			// Reaches the scheduler through the MonitorManager held by Server rather than through
			// this instance's field.
			jobDetail = Server.getInstance().getMonitorManager().getScheduler().getJobDetail(jobName, jobGroup);
		}
		catch(Exception e) {
			throw new CyberixException(e, "Can't get JobDetail for '", jobName, '.', jobGroup, "':\n", e);
		}
		if(jobDetail == null) {
			throw new CyberixException(null, "Can't get JobDetail for '", jobName, '.', jobGroup, "'");
		}

		// Получаем из монитора его описатель
		JobDataMap dataMap = jobDetail.getJobDataMap();
		LogWriter.file.debug("dataMap = %s", dataMap);
		if(dataMap == null) {
			throw new CyberixException(null, "Can't get JobDataMap for '", jobDetail.getFullName(), "'");
		}

		// Each missing link (job, data map, descriptor) throws its own CyberixException naming the
		// job, so the caller can tell which lookup failed.
		MonitorInfo monitorInfo = (MonitorInfo) dataMap.get("monitor_info");
		if(monitorInfo == null) {
			throw new CyberixException(null, "Can't get MonitorInfo for '", jobDetail.getFullName(), "'");
		}
		return monitorInfo;
	}

	/**
	 * Метод выченсляет время следующего запуска, на основе даты CRON
	 *
	 * @param cronDate
	 * @return
	 * @throws CyberixException
	 */
	private Date createNextCronDate(String cronDate) throws CyberixException {
		CronExpression cronExpression;
		try {
			cronExpression = new CronExpression(cronDate);
		}
		catch(ParseException e) {
			throw new CyberixException(e, "Invalid format of CRON text '", cronDate, "'.");
		}
		// The search starts one millisecond after now. For example, at 12:00:30 with "0 * * * * ?"
		// the result is 12:01:00. Invalid cron text has already been turned into a
		// CyberixException above.
		long nextIncludedTime = System.currentTimeMillis() + 1;
		Date date = new Date(nextIncludedTime);
		Date nextDate = cronExpression.getNextValidTimeAfter(date);
		return nextDate;
	}

}
