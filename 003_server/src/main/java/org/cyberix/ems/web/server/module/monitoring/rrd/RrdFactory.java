/*
 * Opens, creates and deletes the round-robin database file of one monitoring task, which lives at
 * Par.MODULE_VAR_DIR plus the task's RRD path. getOrCreateRrdDb opens the file when it exists.
 * Otherwise it asks getRrdDef for a definition built from the task's step, start date and
 * elements, then creates the file from it. removeRrdDb deletes the same file. Every path is built
 * from the task given to the constructor, and getRrdDef also writes a start date back into that
 * task.
 */
package org.cyberix.ems.web.server.module.monitoring.rrd;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.RrdCountType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.tools.FileTools;
import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Util;

/**
 * Фабрика Rrd
 */
public class RrdFactory {

    /**
     * Task that supplies the RRD path, step, start date and elements; getRrdDef changes its start
     * date as a side effect.
     */
    private MonitoringTaskObj taskObj;

    public RrdFactory(MonitoringTaskObj taskObj){
        this.taskObj = taskObj;
    }

    /**
     * readOnly applies only when an existing file is opened; a newly created file is opened
     * writable. A blank RRD path is rejected with code 300 before any file access.
     */
    public RrdDb getOrCreateRrdDb(boolean readOnly) throws CyberixException {
        if(!StringUtils.isBlank(taskObj.getRrdPath())){
            RrdDb rrdDb;
            String rrdFilePath = Par.MODULE_VAR_DIR + taskObj.getRrdPath();
            if(Util.fileExists(rrdFilePath)){
                try {
                    rrdDb = new RrdDb(rrdFilePath, readOnly);
                } catch (IOException e) {
                    throw new CyberixException("Failed to open rrd", e);
                }
            } else{
                try {
                    RrdDef rrdDef = getRrdDef();
                    // Parent directories are made before the RrdDb constructor writes the new file
                    // there.
                    FileTools.checkAndCreateDirectory(rrdFilePath);
                    rrdDb = new RrdDb(rrdDef);
                } catch (IOException e) {
                    throw new CyberixException("Failed to create rrd", e);
                }
            }
            return rrdDb;
        } else{
            throw new CyberixException(300, "Incorrect parameters");
        }
    }

    /**
     * Builds the definition: one data source per element and pairs of AVERAGE/MAX archives with
     * coarser and coarser steps. A step below 1, or no elements, raises code 300, which the catch
     * below wraps again.
     */
    private RrdDef getRrdDef() throws CyberixException {
        Date startDate = taskObj.getStartDate();
        if(startDate == null){
            // The start is placed 3 seconds back; for a task that already has a date, the task's
            // own Date object is moved back 3 seconds in place.
            startDate = new Date(System.currentTimeMillis() - 3000);
            taskObj.setStartDate(startDate);
        } else{
            startDate.setTime(startDate.getTime() - 3000);
        }
        String rrdFilePath = Par.MODULE_VAR_DIR + taskObj.getRrdPath();
        try {
            final long step = taskObj.getStep();
            if(step < 1) throw new CyberixException(300, "no STEP");
            final Collection<MonitoringElementObj> elementObjs = taskObj.getElements();
            if(elementObjs == null || elementObjs.isEmpty()) throw new CyberixException(300, "no DS");
            // rrd4j takes the start time in seconds, so the milliseconds are divided by 1000.
            final RrdDef rrdDef = new RrdDef(rrdFilePath, startDate.getTime() / 1000, step);
            rrdDef.setVersion(2);
            for (MonitoringElementObj elementObj : elementObjs) {
                // This check only logs a mismatch between an "active" file and a data source with
                // another name; the data source is still added.
                if(rrdFilePath.contains("active") && !elementObj.getElementName().equals("active"))
                    LogWriter.l.error("Create RrdDef error (BAD_RRD_FILE). rrdFilePath = " + rrdFilePath + "; Datasource = " + elementObj.getElementName());
                if (elementObj.getCountType().equals(RrdCountType.GAUGE)) {
                    // The heartbeat is two steps, so a data source with no update for longer than
                    // that becomes unknown; the minimum is 0 and there is no maximum.
                    rrdDef.addDatasource(elementObj.getElementName(), DsType.GAUGE, step * 2, 0, Double.NaN);
                } else {
                    rrdDef.addDatasource(elementObj.getElementName(), DsType.COUNTER, step * 2, 0, Double.NaN);
                }
            }
            // Example with step 60: countOfSteps 1, 5, 25, 125 and 625 give useSeconds 6000,
            // 30000, 150000, 750000 and 3750000. Only the last reaches 2678400, so five
            // AVERAGE/MAX pairs are added, ten archives in all, each with 720 rows.
            long useSeconds, monthInSeconds = 31 * 24 * 3600; // в месяце 31 день средний
            int countOfSteps = 1;
            do{
                rrdDef.addArchive(ConsolFun.AVERAGE, 0.5, countOfSteps, 720);
                rrdDef.addArchive(ConsolFun.MAX, 0.5, countOfSteps, 720);
                useSeconds = step * countOfSteps * 100; // в массиве содержится 720 значений
                countOfSteps *= 5; // увеличиваем "зернистость" графика в 5 раз для следующей выборки по "шагам"
            } while(useSeconds < monthInSeconds); // гарантируем минимальный период заполнения в месяц
            return rrdDef;
        } catch (Exception ex){
            LogWriter.l.error("Create RrdDef error. rrdFilePath = " + rrdFilePath, ex);
            throw new CyberixException("Failed to create RrdDef", ex);
        }
    }

    /**
     * Returns true when the file is absent or was deleted, and false only when File.delete fails.
     * A null or empty path throws code 300.
     */
    public boolean removeRrdDb() throws CyberixException {
        boolean success = true;
        if(taskObj.getRrdPath() != null && !taskObj.getRrdPath().isEmpty()) {
            String fileName = null;
            try {
                fileName = Par.MODULE_VAR_DIR + taskObj.getRrdPath();
                File rrdFile = new File(fileName);
                success = !rrdFile.exists() || rrdFile.delete();
            } catch (Exception ex) {
                throw new CyberixException("Error deleting file " + fileName, ex);
            }
        } else throw new CyberixException(300, "Incorrect parameters");
        return success;
    }
}
