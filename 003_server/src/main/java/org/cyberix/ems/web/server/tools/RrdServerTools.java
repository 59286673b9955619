/*
 * Creates, names and deletes the RRD files used for ping and active-user monitoring, and renders
 * graphs from them with rrd4j. Paths come from createRrdFileName under Par.MODULE_VAR_DIR, and the
 * delete methods reuse those paths so creation and deletion agree on where each file lives.
 * Creation builds an RrdDef whose step comes from the configured ping or sync-monitor period;
 * deletion catches its errors and only logs them.
 */
package org.cyberix.ems.web.server.tools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.monitoring.EmsDataView;
import org.cyberix.ems.web.common.module.monitoring.EmsGraphView;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.tools.RrdCommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.monitoring.rrd.GraphFactory;
import org.cyberix.ems.web.server.monitor.MonitorTools;
import org.rrd4j.ConsolFun;
import org.rrd4j.DsType;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;

/**
 * Tools for graph drawing.
 */
public class RrdServerTools {

    /**
     * Create Rrd Graph Image.
     * @param timeStart      - DateTime start time
     * @param timeEnd        - DateTime end time
     * @param taskObj        - parameters
     * @return BufferedImage - image
     * @throws CyberixException
     */
    public static BufferedImage createRrdImage(final long timeStart, final long timeEnd, final MonitoringTaskObj taskObj, final EmsDataView dataView) throws CyberixException {
        LogWriter.l.debug("createRrdImage: timeStart = %d; timeEnd = %d; dataView = %s; taskObj = %s", timeStart, timeEnd, dataView, taskObj);
        // The graph is always a line graph of 1170 by 600 pixels; only the time range, task and
        // data view vary per call.
        final int graphHeight = 600;
        final int graphWidth  = 1170;
        final EmsGraphView grType = EmsGraphView.LINE_GRAPH;

        final GraphFactory graphFactory = new GraphFactory(taskObj, graphHeight, graphWidth);
        graphFactory.setGraphView(grType);
        graphFactory.setDataView(dataView);

        LogWriter.l.debug("createRrdImage: timeStart = %d; timeEnd = %d", timeStart, timeEnd);

        // Rendering is delegated to GraphFactory, which returns a holder from which the image is
        // taken.
        final BufferedImage image = graphFactory.getRrdImage(timeStart, timeEnd).getImage();
        return image;
    }//createRrdImage

    /**
     * Create rrd-file for PING monitoring.
     * @param rrdFileName - rrd-file name
     * @param logger      - logger for exceptions
     * @throws CyberixException - problems with create rrd-file
     */
    public static void createPingFile(final String rrdFileName, final Logger logger) throws CyberixException {
        boolean need3array = true;
        final int pingPeriodSec = TreeContainer.getInstance().getPingPeriod();
        FileTools.checkAndCreateDirectory(rrdFileName);
        // This reduces to pingPeriodSec / 2 with integer division: a 60 s period gives
        // 60*15*2880/86400 = 30, so the third archive pair is kept; from 188 s upward ic exceeds
        // 93 and that pair is left out.
        final int ic = ((pingPeriodSec * 15) * (60 * 24 * 2)) / (60 * 60 * 24);
        LogWriter.l.debug("[RRD] createPingFile: rrdFileName = %s; pingPeriodSec = %d; ic = %d", rrdFileName, pingPeriodSec, ic);
        if (ic > 93) {
            need3array = false;
        }
        // The start time is one second in the past so that a first update at the current second is
        // later than the start.
        final RrdDef rrdDef = new RrdDef(rrdFileName, System.currentTimeMillis() / 1000 - 1, pingPeriodSec);
        rrdDef.setVersion(2);
        // heartbeat = 10 * ping period
        final int heartbeat = pingPeriodSec * 10;
        // The datasource accepts values from -20 up with no upper bound; a gap longer than ten
        // periods is stored as unknown.
        rrdDef.addDatasource("ping", DsType.GAUGE, heartbeat, -20, Double.NaN);
        // With a 60 s period the pairs hold 1440 single steps (1 day), 2880 points of 15 steps (30
        // days) and 2160 points of 120 steps (180 days), each kept as both MAX and MIN.
        rrdDef.addArchive(ConsolFun.MAX, 0.5, 1, 1440);
        rrdDef.addArchive(ConsolFun.MIN, 0.5, 1, 1440);
        rrdDef.addArchive(ConsolFun.MAX, 0.5, 15, 2880);
        rrdDef.addArchive(ConsolFun.MIN, 0.5, 15, 2880);
        if (need3array) {
            rrdDef.addArchive(ConsolFun.MAX, 0.5, 120, 2160);
            rrdDef.addArchive(ConsolFun.MIN, 0.5, 120, 2160);
        }
        try {
            final RrdDb rrdDb = new RrdDb(rrdDef);
            // The definition stored in the new database is compared with the requested one. A
            // mismatch is rethrown unchanged by the CyberixException catch below.
            if (!rrdDb.getRrdDef().equals(rrdDef)) {
                throw new CyberixException("Create RRD file '" + rrdFileName + "' error. Wrong RrdDef.");
            }
            rrdDb.close();
        }
        catch (ClosedByInterruptException ce) {
            // An interrupt while writing is only logged, and the method returns without an
            // exception.
            logger.error("rrdFileName: " + rrdFileName + "; pingPeriodSec = " + pingPeriodSec);
        }
        catch (CyberixException ee) {
            throw ee;
        }
        catch (Exception e) {
            logger.error("rrdFileName: " + rrdFileName + "; pingPeriodSec = " + pingPeriodSec, e);
            // Any other failure is wrapped in SystemErrorException with the file name and cause.
            throw new SystemErrorException(e, new Object[] {"Create RRD Ping file '" + rrdFileName + "' error: " + e});
        }
    }//createPingFile

    /**
     * Create Rrd File Name.
     * @param rrdType    - RRD type
     * @param rrdSubtype - RRD subtype
     * @param objId      - object ID
     * @return created Rrd File Name
     */
    public static String createRrdFileName(final RrdType rrdType, final String rrdSubtype, final int objId) {
        String result = null;
        // PING names depend on the subtype via RrdCommonTools; the other two use a fixed directory
        // plus the object ID, e.g. ID 7 gives '<var dir>/rrd/uplink_load/7'. A type not listed
        // here leaves the result null.
        switch(rrdType) {
            case ACTIVE_USERS:
                result = Par.MODULE_VAR_DIR + "/rrd/active_users/" + objId;
                break;
            case PING:
                result = Par.MODULE_VAR_DIR + RrdCommonTools.createShortRrdPingFileName(rrdSubtype, objId);
                break;
            case UPLINK_LOAD:
                result = Par.MODULE_VAR_DIR + "/rrd/uplink_load/" + objId;
                break;
        }
        return result;
    }//createRrdFileName

    /**
     * Delete All RRD-files for deleted node by ID.
     * @param deleted - Collection of Deleted IDs
     * @param logger  - logger to write
     */
    public static void deleteAllRrdFiles(final Collection<Integer> deleted, final Logger logger) {
        // Each ID is handled separately, and the single-ID variant catches its own errors, so one
        // failure does not stop the rest.
        for (int id : deleted) {
            deleteAllRrdFiles(id, logger);
        }
    }//deleteAllRrd

    /**
     * Delete All RRD-files for deleted node by ID.
     * @param id     - ID of deleted node
     * @param logger - logger to write
     */
    public static void deleteAllRrdFiles(final int id, final Logger logger) {
        logger.debug("Delete all RRD-files for ID = %d", id);
        try {
            // These names match those used at creation, with PING covered for both the snmp and
            // icmp subtypes; an exception in any step skips the deletions after it for this ID.
            String fileName = createRrdFileName(RrdType.ACTIVE_USERS, null, id);
            boolean ok = FileTools.deleteFile(fileName, logger);
            logger.debug("Delete ACTIVE_USERS RRD-file '%s': %b", fileName, ok);

            fileName = createRrdFileName(RrdType.UPLINK_LOAD, null, id);
            ok = FileTools.deleteFile(fileName, logger);
            logger.debug("Delete UPLINK_LOAD RRD-file '%s': %b", fileName, ok);

            fileName = createRrdFileName(RrdType.PING, "snmp", id);
            ok = FileTools.deleteFile(fileName, logger);
            logger.debug("Delete PING.snmp RRD-file '%s': %b", fileName, ok);

            fileName = createRrdFileName(RrdType.PING, "icmp", id);
            ok = FileTools.deleteFile(fileName, logger);
            logger.debug("Delete PING.icmp RRD-file '%s': %b", fileName, ok);

            deleteTermoRrdFile(id, logger);
        }
        catch (Exception e) {
            logger.error("Delete RRD-files error for ObjectID:" + id, e);
        }
    }//deleteAllRrd

    /**
     * Delete Termo-RRD File with device ID.
     * @param id - device ID
     */
    private static void deleteTermoRrdFile(final int id, final Logger logger) {
        String rrdTermoDir = Par.MODULE_VAR_DIR + "/rrd/termo/";
        File dir = new File(rrdTermoDir);
        if (dir.exists() && dir.isDirectory()) {
            String[] files = dir.list();
            if (files != null) {
                // The trailing comma keeps ID 12 from matching files of ID 123: '12,...' matches
                // but '123,...' does not.
                String prefix = Integer.toString(id) + ",";
                for (String fName : files) {
                    if (fName.startsWith(prefix)) {
                        boolean ok = FileTools.deleteFile(rrdTermoDir + fName, logger);
                        logger.debug("Delete TERMO RRD-file '%s': %b", fName, ok);
                    }
                }
            }
        }
    }//deleteTermoRrdFile

    /**
     *
     * @param id
     * @param rrdFileName
     * @param ioe
     * @return true - system error
     */
    public static boolean checkInvalidFileHeader(final java.io.IOException ioe, final int id, final String rrdFileName) {
        // The file is removed whatever the error text; the return value only tells whether the
        // message contained 'Invalid file header', which the caller treats as a system error.
        boolean result = false;
        if (ioe.getMessage().contains("Invalid file header")) {
            result = true;                        //system error
        }

        LogWriter.l.error(" [PING_RRD_" + id + "] : rrdFileName = " + rrdFileName + "; ioError = " + ioe.toString());
        final boolean b = FileTools.deleteFile(rrdFileName, LogWriter.l);
        LogWriter.l.error("[PING_RRD_%s] : remove rrd-file '%s'; result remove = %b", id, rrdFileName, b);
        return result;
    }//checkInvalidFileHeader

    /**
     * Create active users rrd file.
     * @param rrdFileName - file name
     * @return RRDB file
     * @throws CyberixException
     */
    public static RrdDb createActiveUsersRrdFile(final String rrdFileName) throws CyberixException {
        // The step is taken from the cron period of the SyncPon monitor in group1, so that monitor
        // must be registered before the file is created.
        MonitorInfo monitorInfo = Server.getInstance().getMonitorManager().getMonitorInfo("SyncPon", "group1");
        if (monitorInfo == null) {
            throw new MessageException("SyncMonitor is apsent.");
        }
        final long cronMsec = MonitorTools.getCronPeriodInMillisec(monitorInfo);
        if (cronMsec == 300L) {
            throw new MessageException("SyncMonitor cron step is apsent.");
        }
        final int step = (int)(cronMsec / 1000);
        FileTools.checkAndCreateDirectory(rrdFileName);
        final RrdDef rrdDef = new RrdDef(rrdFileName, System.currentTimeMillis() / 1000 - 1, step);
        rrdDef.setVersion(2);
        // Heartbeat is two steps, so a value missing for longer is stored as unknown; the minimum
        // is zero.
        rrdDef.addDatasource("active", DsType.GAUGE, step * 2, 0, Double.NaN);

        // 31 days
        final long monthInSeconds = 2678400L;
        // Archive pairs of 720 rows are added with 1, 5, 25, ... steps per point until step *
        // steps * 100 reaches 31 days; with a 300 s step the sums are 30000, 150000, 750000 and
        // 3750000, so four pairs (1, 5, 25, 125 steps) are made.
        int countOfSteps = 1;
        long useSeconds = 0;
        do {
            rrdDef.addArchive(ConsolFun.AVERAGE, 0.5, countOfSteps, 720);
            rrdDef.addArchive(ConsolFun.MAX, 0.5, countOfSteps, 720);
            useSeconds = step * countOfSteps * 100;
            countOfSteps *= 5;
        }while(useSeconds < monthInSeconds);
        try {
            // The database is returned open, so the caller owns it and must close it.
            final RrdDb rrdDb = new RrdDb(rrdDef);
            return rrdDb;
        }
        catch (java.io.IOException e) {
            LogWriter.l.error("[ACTIVE_USERS] Create RRD file error: rrdFileName = " + rrdFileName + ": " + e, e);
            throw new SystemErrorException(e, new Object[] {"Create RRD file '" + rrdFileName + "' error: " + e});
        }
    }//createActiveUsersRrdFile
}
