package org.cyberix.ems.web.server.module.monitoring.scheduler;

import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskField;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.cyberix.ems.web.server.module.monitoring.rrd.RrdFactory;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Класс, который содержит все методы, связанные с заданиями
 * по расписанию. Реализует паттерн Singleton, чтобы работать
 * только с одним планировщиком. Одним словом, все, что связано с
 * работой планировщика и его заданий.
 */
public class TaskScheduler extends Thread {

	/** Экземпляр планировщика. */
	private static TaskScheduler instance;

	/** Экземпляр класса Scheduler, который предназначен для работы с
	 * планировщиком и его заданиями. */
	private Scheduler scheduler;
	
	/** Логгер. */
	private Logger logger;

	/**
	 * Конструктор планировщика, так же считывает конфигурацию
	 * планировщика и создает его экземпляр.
	 */
	private TaskScheduler() {
		// If the scheduler cannot be created, the error is only logged and the scheduler field
		// stays null.
		try {
			StdSchedulerFactory schedulerFactory = new StdSchedulerFactory();
			// The Quartz configuration path is the module home directory joined directly with the
			// monitoring config file name.
			schedulerFactory.initialize(Par.MODULE_HOME+Par.MONITORING_CONFIG_FILE);
			scheduler = schedulerFactory.getScheduler();
		} catch (SchedulerException e) {
			getLogger().error("Failed to create scheduler", e);
		}
	}

	/**
	 * Метод, который возвращает экземпляр планировщика заданий.
	 * Если его нет, то он создается. Метод синхронизирован.
	 *
	 * @return  экземпляр планировщика заданий
	 */
	public static synchronized TaskScheduler getInstance() {
		// Lazy creation under the class lock, so concurrent callers always share one instance and
		// one Quartz scheduler.
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}
	
	/**
	 * Метод, возвращающий logger.
	 * 
	 * @return logger
	 */
	private Logger getLogger(){
		// Until setLogger is called, the shared LogWriter.l logger is used.
		if(logger==null)
			return LogWriter.l;
		return logger;
	}
	
	/**
	 * Установка значения локального логгера.
	 * 
	 * @param logger логгер
	 */
	public void setLogger(Logger logger){
		// A null argument selects the shared logger, so the field never ends up null after this
		// call.
		if(logger==null)
			this.logger = LogWriter.l;
		else
			this.logger = logger;
	}
	
	/**
	 * Метод, который стартует планировщик, если он еще не запущен.
	 *
	 * @throws CyberixException ошибка выполнения ядра
	 */
	private void init() throws CyberixException {
		try {
			getLogger().debug("Start of Scheduler");
			// Starting is done only once, so calling init again is harmless.
			if (scheduler.isStarted()) {
				getLogger().debug("Scheduler already started");
			} else {
				scheduler.start();
				getLogger().debug("Scheduler started successfully");
			}
		} catch (SchedulerException e) {
			throw new CyberixException(3000, "Failed to start scheduler");
		}
	}

	/**
	 * Запускает планировщик, добавляет сохраненные задания и задание проверки,
	 * затем ждет прерывания потока и останавливает планировщик.
	 */
	@Override
	public void run(){
		try{
			getLogger().debug("<==================Start Monitoring Module============================>");
			init();
			// Stored tasks are scheduled one by one; a task that fails is logged and skipped, so
			// one bad record does not stop the rest.
			Collection<MonitoringTaskObj> taskObjs = MonitoringTaskStorage.getMonitoringTask("");
			for (MonitoringTaskObj taskObj : taskObjs) {
				try {
					addTask(taskObj);
				} catch (Exception ex) {
					getLogger().error(ex);
				}
			}
			
			try{
				getLogger().debug("Adding a check-task job in Scheduler");
				JobDetail job = getCheckJob();
				// The check job's trigger takes its names and step from a default
				// MonitoringTaskObj. If that step is not positive, the check job is not scheduled
				// and only a debug message is left.
				Trigger trigger = getSimpleTrigger(new MonitoringTaskObj());
				scheduler.scheduleJob(job, trigger);
				getLogger().debug(job.getName() + " added successfully in Scheduler");
			}catch (Exception ex) {
				getLogger().debug("Failed to add check-task in Job ",ex);
			}
		}catch(Exception e){
			getLogger().error("Error in first init of scheduler",e);
		}
		try {
			// Thread.interrupted clears the flag while polling once a second. An interrupt that
			// arrives during sleep ends the loop through the break instead.
			while (Thread.interrupted() != true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
			}
			
			// Close runs even when startup failed, once the thread has been interrupted.
			close();
			getLogger().debug("<==================Stop Monitoring Module============================>");
		}catch(Exception ex) {
			getLogger().error("Error in closing of scheduler", ex);
		}
	}
	
	
	/**
	 * Метод, выключающий экземпляр планировщика, если он был запущен.
	 *
	 * @throws CyberixException ошибка выполнения ядра
	 */
	private void close() throws CyberixException {
		try {
			getLogger().debug("Closing of Scheduler");
			if (scheduler.isStarted()) {
				// shutdown(true) waits for running jobs to finish before returning.
				scheduler.shutdown(true);
				getLogger().debug("Scheduler closed successfully");
			} else {
				getLogger().debug("Scheduler already stopped");
			}
		} catch (SchedulerException e) {
			throw new CyberixException(300, "Failed to close scheduler");
		}
	}

	/**
	 * Метод, который возвращает SimpleTrigger полученного объекта
	 * планирования.
	 *
	 * @param taskObj
	 *            объект планирования
	 * @return триггер
	 * @throws CyberixException
	 *             ошибка выполнения ядра
	 */
	private SimpleTrigger getSimpleTrigger(MonitoringTaskObj taskObj)
			throws CyberixException {
		int step = taskObj.getStep();
		// The step is in seconds and must be positive, since it becomes the repeat interval.
		if (step <= 0) {
			throw new CyberixException(3000, "Step of task (in seconds)'",
					step, "' incorrect");
		}
		Date startDate = getStartDate(taskObj);
		try {
			// A null end time and a repeat count of -1 make the trigger repeat indefinitely. The
			// interval is in milliseconds and computed as a long, e.g. step 60 gives 60000.
			SimpleTrigger trigger = new SimpleTrigger(taskObj
					.getTriggerName(), taskObj.getTriggerGroup(), taskObj
					.getJobName(), taskObj.getJobGroup(), startDate,
					null, -1, step * 1000L);
			return trigger;
		} catch (Exception ex) {
			throw new CyberixException("Failed to create trigger for taskObj "
					+ taskObj.toString(), ex);
		}
	}

	/**
	 * Метод, возвращающий начальную дату, в которую активируется
	 * задание, когда процесс планирования будет запущен.
	 *
	 * @param taskObj
	 *            объект планирования
	 * @return дата старта задания
	 */
	private Date getStartDate(MonitoringTaskObj taskObj) {
		Date startDate;
		// A task without a start date fires immediately.
		if (taskObj.getStartDate() != null) {
			startDate = taskObj.getStartDate();
		} else {
			startDate = new Date(System.currentTimeMillis());
		}
		return startDate;
	}

	/**
	 * Метод получения job для полученной задачи.
	 *
	 * @param taskObj
	 *            объект, содержащий информацию по заданию
	 * @return job объект, задачи
	 * @throws CyberixException
	 */
	private JobDetail getTaskJob(MonitoringTaskObj taskObj)
			throws CyberixException {
		long task_id = taskObj.getId();
		// Only positive ids are accepted, because TaskJob looks the task up by this id.
		if (task_id <= 0) {
			throw new CyberixException(3000, "Illegal id of object of monitoring '",task_id, "'");
		}
		try {
			JobDetail job = new JobDetail(taskObj.getJobName(), taskObj.getJobGroup(), TaskJob.class);
			// The task id is stored in the job data under RrdTaskField.ID for TaskJob to read.
			job.getJobDataMap().put(RrdTaskField.ID.toString(),taskObj.getId());
			// A durable job stays stored in the scheduler even when it has no triggers left.
			job.setDurability(true);
			return job;
		} catch (Exception ex) {
			throw new CyberixException("Failed to create Job for taskObj "
					+ taskObj.toString(), ex);
		}
	}

	/**
	 * Метод получения job для CheckJob.
	 *
	 * @return job объект, задачи
	 * @throws CyberixException
	 */
	private JobDetail getCheckJob() throws CyberixException {
		try {
			// The check job always uses the fixed key task_0 in group monitoring. The scheduler
			// itself is passed to it through the job data map.
			JobDetail job = new JobDetail("task_0", "monitoring",CheckJob.class);
			job.getJobDataMap().put("SCHEDULER",scheduler);
			job.setDurability(true);
			return job;
		} catch (Exception ex) {
			throw new CyberixException("Failed to create check-Job", ex);
		}
	}

	/**
	 * Метод добавления нового задания в расписание.
	 *
	 * @param taskObj
	 *            объект, содержащий информацию по новому заданию
	 * @throws CyberixException
	 *             если планировщик не запущен или задание не удалось добавить
	 */
	public synchronized void addTask(MonitoringTaskObj taskObj) throws CyberixException {
		getLogger().debug("Start adding task '%s'",taskObj.getKey());
		try {
			// Tasks can be added only after init has started the scheduler.
			if (!scheduler.isStarted()) {
				throw new CyberixException(300, "Scheduler is not started");
			}
			getLogger().debug("TaskObj: %s",taskObj);
			JobDetail job = getTaskJob(taskObj);
			Trigger trigger = getSimpleTrigger(taskObj);
			// Scheduling a job whose name and group already exist raises a SchedulerException,
			// which is reported as a failure to add the task.
			scheduler.scheduleJob(job, trigger);
			getLogger().debug("Task '%s' scheduled success.",taskObj.getKey());
		} catch (org.quartz.SchedulerException se) {
			throw new CyberixException( se,"Failed to add new task '%s'", taskObj.getKey());
		} catch (CyberixException e) {
			throw new CyberixException(e, "Failed to create new trigger or task");
		} catch (Exception ex) {
			throw new CyberixException(ex,"Failed to add new task '%s'", taskObj.getKey());
		}
	}

	/**
	 * public-метод удаления задания из расписания.
	 *
	 * @param taskObj - объект, содержащий информацию по удаляемому заданию
	 * @throws CyberixException:
	 * 		- если задание или rrd-файл не удалось удалить
	 */
	public synchronized void deleteTask(MonitoringTaskObj taskObj) throws CyberixException {
		getLogger().debug("Start deleting task '%s'",taskObj.getKey());
		try{
			if (!scheduler.isStarted()) {
				throw new CyberixException(300, "Scheduler is not started");
			}
			getLogger().debug("TaskObj: %s",taskObj);
			// The job and its triggers are removed before the RRD file. If the file cannot be
			// deleted, the job is already gone.
			scheduler.deleteJob(taskObj.getJobName(), taskObj.getJobGroup());
			RrdFactory rrdFactory = new RrdFactory(taskObj);
			if(!rrdFactory.removeRrdDb()){
				throw new CyberixException(300,"Failed to delete rrd-file");
			}
			getLogger().debug("Task '%s' deleted success.",taskObj.getKey());
		} catch (Exception ex) {
			throw new SystemErrorException(ex,String.format("Failed to delete task '%s'.",taskObj.getKey()));
		}
	}
	
	/**
	 * public-метод удаления задания из расписания с только заданными
	 * параметрами группы(GROUP) и имени(NAME) задания job.
	 *
	 * @param jobName - имя задания
	 * @param jobGroup - группа задания
	 * @throws CyberixException:
	 * 		- если задание не удалось удалить
	 */
	public synchronized void deleteJob(String jobName, String jobGroup) throws CyberixException {
		getLogger().debug("Start deleting task on job '%s:%s'",jobGroup,jobName);
		try{
			if (!scheduler.isStarted()) {
				throw new CyberixException(300, "Scheduler is not started");
			}
			// The boolean result is not checked, so deleting a job that does not exist raises no
			// error.
			scheduler.deleteJob(jobName, jobGroup);
			getLogger().debug("Job '%s:%s' deleted success.",jobGroup,jobName);
		} catch (Exception ex) {
			throw new SystemErrorException(ex,String.format("Failed to delete job '%s:%s'.",jobGroup,jobName));
		}
	}
}
