/*
 * Loads monitoring data for one task from its RRD file and returns it to the client. handle takes
 * the task and the requested EmsMonitoringDataObj from a GetMonitoringFunction. For ping tasks it
 * first checks that the ping type is enabled and flushes pending ping data for the device whose id
 * is in the file name. It then fills a missing step from the tree's ping period. getData converts
 * the interval to seconds, renders a graph image when the graph is open, fetches rows through
 * DataCollector and keeps only rows holding at least one number.
 */
package org.cyberix.ems.web.server.command.system.commander.monitoring;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataEntry;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataObj;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataRow;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.monitoring.GetMonitoringFunction;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.monitoring.rrd.DataCollector;
import org.cyberix.ems.web.server.module.monitoring.rrd.GraphFactory;
import org.cyberix.ems.web.server.module.monitoring.rrd.RrdFactory;
import org.cyberix.ems.web.server.module.ping.PingTools;

/**
 * 
 * <p>
 * Title: GetMonitoringDataCommander
 * </p>
 * 
 * <p>
 * Description: Get monitoring data from Rrd File
 * </p>
 */
public class GetMonitoringDataCommander extends Commander {

    /**
     * Ping object id from ping .rrd file name
     */
    private static final Pattern PING_OBJ_ID = Pattern
        .compile(".*/(\\d+)\\.rrd");

    /**
     * @see Commander#handle(Command, Response, Logger)
     */
    @Override
    public void handle(Command command, Response response, Logger logger)
        throws CyberixException {
        try {
            // If the command's function is not a GetMonitoringFunction, this cast fails with
            // ClassCastException, which the last catch reports as SystemErrorException.
            GetMonitoringFunction function = (GetMonitoringFunction) (Object) command
                .getFunction();
            MonitoringTaskObj taskObj = function.getTaskObj();
            EmsMonitoringDataObj result = function.getDataObj();
            logger.debug("[ACTIVE_USERS]"
                + " taskObj = %s", taskObj);
            if (taskObj.getRrdType() == RrdType.PING) {
                final String fileName = taskObj.getRrdPath();
                String subtype = null;
                // The subtype comes from the directory in the path. A path with neither "/icmp/"
                // nor "/snmp/" leaves subtype null, so no enabled check and no flush happen.
                if (fileName.contains("/icmp/")) {
                    checkPingEnabled(PingType.ICMP);
                    subtype = "icmp";
                } else if (fileName.contains("/snmp/")) {
                    checkPingEnabled(PingType.SNMP);
                    subtype = "snmp";
                }
                // The pattern must match the whole path; for example, ".../icmp/42.rrd" gives id
                // 42. Any other file name keeps id at -1 for the lookup.
                Matcher m = PING_OBJ_ID.matcher(fileName);
                int id = -1;
                if (m.matches()) {
                    id = Integer.parseInt(m.group(1));
                }
                final SnmpObj snmpObj = CCons.TREE_MANAGER
                    .getSnmpObjectById(id);
                // Flushing needs both a device that was found and a known subtype. It runs before
                // getData, so the read happens after the flush.
                if ((snmpObj != null) && (subtype != null)) {
                    PingTools.flushData(subtype, snmpObj, taskObj.getRrdType(),
                        false);
                }
            }
            // A negative step is replaced by the tree's ping period before reading; zero and
            // positive steps are kept as sent.
            if (taskObj.getStep() < 0){
            	taskObj.setStep(TreeContainer.getInstance().getPingPeriod());
            }            
            // getData fills and returns the same object it receives, so result stays the instance
            // the function carried.
            result = getData(taskObj, result, logger);
            logger.debug("[ACTIVE_USERS]"
                + " result = %s", result);
            response.setParam(result);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("load data from rrd error: ", e);
            throw new SystemErrorException(e, new Object[] {"System error :\n", e});
        }
    }

    /**
     * Check ping manager settings
     * @param pingType
     * ping type
     * @throws CyberixException
     * if failed
     */
    private void checkPingEnabled(PingType pingType)
        throws CyberixException {
        // The MessageException gives the user the localized "ping disabled" message naming the
        // type, and handle rethrows it unchanged.
        if (!pingType.isOn()) {
            throw new MessageException(Msg.getMessage(
                "system.ping.disabled", new Object[] {pingType}
                ));
        }
    }

    /**
     * Get data from rrdb file
     * @param taskObj
     * taskObj task from what reciving data in database
     * @param dataObj
     * dataObj object to get time interval
     * @param logger
     * logger
     * @return DataObjs collection dataobjs
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     * cyberix mcc exception
     */
    private EmsMonitoringDataObj getData(MonitoringTaskObj taskObj,
            EmsMonitoringDataObj dataObj, Logger logger) throws CyberixException {
        logger.debug("[ACTIVE_USERS]"
                + " getData.Start: taskObj = %s\ndataObj = %s", taskObj,
                dataObj);
        try {
            // Milliseconds become whole seconds by integer division; for example, 1500000000999 ms
            // gives 1500000000 s. The graph and the fetch both use these same bounds.
            long end = dataObj.getTimeEnd().getTime() / 1000;
            long start = dataObj.getTimeStart().getTime() / 1000;
            // The image is built only when the client has the graph open; otherwise the image
            // already on dataObj is left as it was.
            if (dataObj.isGraphOpened()) {
                logger.debug("[ACTIVE_USERS]"
                        + " getData: isGraphOpened");
                GraphFactory graphFactory = new GraphFactory(taskObj, dataObj
                        .getGraphHeight(), dataObj.getGraphWidth());
                graphFactory.setGraphView(dataObj.getGraphView());
                graphFactory.setDataView(dataObj.getDataView());
                dataObj.setRrdImage(graphFactory.getRrdImage(start, end));
            }
            RrdFactory factory = new RrdFactory(taskObj);
            DataCollector collector = new DataCollector(factory
                    .getOrCreateRrdDb(true));
            logger.info("[ACTIVE_USERS]"
                    + " getData: collector = %s", collector);
            // The collector gets the same data view as the graph factory, so the rows and the
            // image show the same view.
            collector.setDataView(dataObj.getDataView());
            Vector<EmsMonitoringDataRow> dataRows = collector.fetchData(start,
                    end, taskObj);
            Vector<EmsMonitoringDataRow> rowsWithoutNan = new Vector<
                    EmsMonitoringDataRow>();
            logger.info("[ACTIVE_USERS]"
                    + " getData: dataRows = %s", dataRows);
            // A row is kept if any entry is not NaN. For example, [NaN, 3.0] keeps the row, while
            // [NaN, NaN] or a row with no entries is dropped.
            for (EmsMonitoringDataRow row: dataRows) {
                boolean haveData = false;
                for (EmsMonitoringDataEntry entry: row.getData()) {
                    if (!Double.isNaN(entry.getData().doubleValue())) {
                        haveData = true;
                        break;
                    }
                }
                if (haveData) {
                    rowsWithoutNan.add(row);
                }
            }
            logger.info("[ACTIVE_USERS]"
                    + " getData: rowsWithoutNan = %s", rowsWithoutNan);
            dataObj.setData(rowsWithoutNan);
            return dataObj;
        } catch (CyberixException ex) {
            // Failures are logged here together with the task and the request, then passed on to
            // handle.
            logger.error("get data from rrd error. taskObj = " + taskObj
                    + "; dataObj = " + dataObj, ex);
            throw ex;
        } catch (Exception e) {
            logger.error("get data from rrd system error. taskObj = " + taskObj
                    + "; dataObj = " + dataObj, e);
            throw new SystemErrorException(e, new Object[] {"System error :\n", e});
        }
    }
}
