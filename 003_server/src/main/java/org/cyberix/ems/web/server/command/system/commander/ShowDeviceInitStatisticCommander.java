/*
 * Builds a text report, one string per list entry, for a tree object. It counts the object's
 * descendant nodes and devices, and how many of its SNMP devices were initialised within a
 * requested period. The object is found in the tree container by the function's object id, and the
 * period must arrive as a DeviceInitDataTimeType in the function's object. The finished lines go
 * to the response as its parameter list, with empty strings acting as blank separator lines.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.TreeLanguageLabel;
import org.cyberix.ems.web.common.module.system.daterange.DeviceInitDataTimeType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Класс серверной обработки комманды просмотра статистики активации оборудования в узле.
 */
public class ShowDeviceInitStatisticCommander extends Commander {
    @Override
    public void handle(final Command command, final Response response, final Logger logger)
            throws CyberixException {
        logger.debug("Start");
        try {
            if (!command.hasFunction()) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }
            final Function function = command.getFunction();

            final Integer objId = function.getObjId();
            final TreeObj treeObj = TreeContainer.getInstance().getTreeObjectById(objId);
            if (treeObj == null) {
                throw new MsgException("system.server.error.none_device", objId);
            }

            final Object of = function.getObject();
            // The instanceof test alone already rejects null. A missing or wrong-typed payload is
            // reported with the same message as a missing function.
            if ((of == null) || !(of instanceof DeviceInitDataTimeType)) {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }

            final DeviceInitDataTimeType period = (DeviceInitDataTimeType) of;

            final List<Object> result = new ArrayList<Object>();

            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.nodeinfo",
                    treeObj.getName(), Convert.getDateAsStr(new Date(), "dd.MM.yyyy HH:mm:ss")));
            final String domain = treeObj.getDomainAsStr();
            // A null domain is shown as "n/a" after the localized domain label.
            result.add(TreeLanguageLabel.domain.getName() + " " + ((domain == null) ? "n/a" : domain));
            result.add("");

            int nodes = 0;
            int devices = 0;
            int inizedDevice = 0;

            // Param1 of the period is its start and Param2 its end. Both are turned into epoch
            // milliseconds for the range test below.
            final Date startDate = period.getDates().getParam1();
            final long startTime = startDate.getTime();
            final Date endDate = period.getDates().getParam2();
            final long endTime = endDate.getTime();

            for (final TreeObj child : treeObj.getAllChildren()) {
                // The node and device checks are independent, so a child that reports both is
                // counted in both totals.
                if (child.isNode()) {
                    nodes++;
                }
                if (child.isDevice()) {
                    devices++;
                    // Every device counts toward the total. Only SnmpObj children that have SNMP
                    // parameters and a recorded init date can count as initialised.
                    if (!(child instanceof SnmpObj)) {
                        continue;
                    }
                    final SnmpObj snmpObj = (SnmpObj) child;
                    final SnmpParams snmpParams = snmpObj.getSnmpParams();
                    if (snmpParams == null) {
                        continue;
                    }

                    final Date initDate = snmpObj.getInitDate();
                    if (initDate == null) {
                        continue;
                    }
                    // Both bounds are inclusive. For a period of 10:00 to 12:00, an init date of
                    // exactly 12:00 is counted and 12:00:01 is skipped.
                    if (initDate.getTime() > endTime ||
                            initDate.getTime() < startTime) {
                        continue;
                    }
                    inizedDevice++;
                }
            }

            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.embnode", nodes));
            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.embtotal", devices));
            result.add("");
            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.statinfo"));
            result.add("");
            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.byperiod",
                    Convert.getTableDateTime(startDate),
                    Convert.getTableDateTime(endDate)));
            result.add("");
            result.add(Msg.getMessage("system.gui.dialog.deviceinitstat.initedcount",
                    inizedDevice));

            response.setParams(result);
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            logger.error("ShowDeviceInitStatisticCommander error", e);
            throw new SystemErrorException(e,
                    "System error: ", e.getMessage());
        }

        logger.debug("Finish");
    }
}
