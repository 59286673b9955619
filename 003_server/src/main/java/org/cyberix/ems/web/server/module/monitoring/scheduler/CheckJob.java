/*
 * Keeps the "monitoring" job group of the Quartz scheduler in step with the tasks stored in the
 * database. The scheduler comes from the job data under "SCHEDULER". The first pass schedules each
 * stored task whose job name is missing from the group. The second pass deletes each job in the
 * group that matches no stored task, with "task_0" left alone. The job returns early when there
 * are no stored tasks or no scheduled jobs.
 */
package org.cyberix.ems.web.server.module.monitoring.scheduler;

import java.util.Arrays;
import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Супервизор
 */
public class CheckJob extends MonitoringJob {

    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        final JobDataMap dataMap = jobExecutionContext.getMergedJobDataMap();
        final Scheduler scheduler = (Scheduler) dataMap.get("SCHEDULER");
        try {
            getLogger().debug("<========Start of CheckJob=======>");
            // The clause "GROUP BY ID" is handed to the storage query as it stands.
            final Collection<MonitoringTaskObj> taskObjs = MonitoringTaskStorage.getMonitoringTask("GROUP BY ID");
            if(taskObjs == null || taskObjs.isEmpty()){
                getLogger().debug("No tasks in DB.");
                return;
            }
            String[] jobs = scheduler.getJobNames("monitoring").clone();
            if(jobs == null || jobs.length == 0) {
                getLogger().debug("No triggered tasks in scheduler.");
                return;
            }
            getLogger().debug("Current jobs: %s", Arrays.toString(jobs));
            for (MonitoringTaskObj taskObj : taskObjs) {
                boolean hasInJobs = false;
                for (String job : jobs) {
                    if(job.equals(taskObj.getJobName())){
                        hasInJobs = true;
                        break;
                    }
                }
                // A stored task with no job of the same name is scheduled again through the
                // TaskScheduler singleton.
                if(!hasInJobs) {
                    getLogger().error("Task in DB not triggered: %s", taskObj);
                    TaskScheduler.getInstance().addTask(taskObj);
                }
            }
            for (String job : jobs) {
                // A job named "task_0" is never deleted here, even when no stored task carries
                // that name.
                if(!job.equals("task_0")){
                    MonitoringTaskObj obj = null;
                    for (MonitoringTaskObj taskObj : taskObjs) {
                        if(taskObj.getJobName().equals(job)) {
                            obj = taskObj;
                            break;
                        }
                    }
                    if(obj == null) {
                        getLogger().error("Scheduling incorrect job: %s", job);
                        TaskScheduler.getInstance().deleteJob(job, "monitoring");
                    }
                }
            }
            getLogger().debug("<==========End of CheckJob==========>");
        } catch (SchedulerException e) {
            getLogger().error("System error in CheckJob ", e);
        } catch (CyberixException e) {
            getLogger().error("System error in CheckJob ", e);
        }

    }
}
