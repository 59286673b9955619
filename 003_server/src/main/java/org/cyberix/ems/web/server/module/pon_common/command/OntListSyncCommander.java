/*
 * Resynchronizes a batch of ONTs one at a time and shares the outcome. For each entry it resolves
 * the tree object, the object handler for the ONT's parent type and that handler's protocol
 * handler. If the protocol handler is a PonSyncEngine, it asks that handler to sync the single
 * ONT. Collected ONTs, keyed by PON MAC, are written into the tree container, published as change
 * alerts grouped by parent device and returned in the response. A failure on one ONT is logged and
 * the loop moves on; only errors outside the loop abort the command with a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.command.OntInfoListFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntListSyncAlert;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public class OntListSyncCommander extends Commander {

    @Override
    public void handle(final Command command,
                       final Response response,
                       final Logger logger) throws CyberixException {
        logger.debug("Start.");
        try {
            final OntInfoListFunction function = (OntInfoListFunction) command.getFunction();

            Collection<NodeOntInfo> ontSrcList = function.getListOntList();
            logger.debug("ontSrcList = %s", ontSrcList);
            // Keyed by PON MAC, so two entries with the same MAC leave only the later ONT in the
            // map.
            Map<String, OntCommonObj> result = new HashMap<>();

            // Built from a fixed prefix, the list size and a suffix. The same id is set on every
            // handler used in this batch.
            final String processId = Convert.concatObj("OntListSyncCommander_MycroSync_", ontSrcList.size(), "_ONT");
            for (NodeOntInfo nodeInfoOnt : ontSrcList) {
                // Declared outside the try so the per-ONT catch can log whatever was resolved
                // before the failure.
                int objId = -1;
                SnmpObj snmpObj = null;
                ObjectHandler objectHandler = null;
                try {
                    OntCommonObj srcOnt = nodeInfoOnt.getOnt();
                    if (srcOnt == null) {
                        logger.error("ONT is null for ontInfo  %s", nodeInfoOnt);
                        continue;
                    }
                    logger.debug("ONT source = %s", srcOnt.toStringAllParams());

                    // The PON MAC is the result key, so an ONT without one cannot be stored and is
                    // skipped.
                    if (srcOnt.getPonMac() == null) {
                        logger.error("ONT PON MAC is null for ontInfo  %s", nodeInfoOnt);
                        continue;
                    }
                    objId = nodeInfoOnt.getTreeObjId();
                    snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                    if (snmpObj != null) {
                        logger.debug("snmpObj for objId:%d = %s", objId, snmpObj);
                        SnmpParams snmpParams = snmpObj.getSnmpParams();
                        // The ONT is stored before the handler checks. It is therefore returned
                        // and pushed to the tree even when no handler or sync engine is found. The
                        // map holds this same srcOnt reference, so changes the sync makes to it
                        // are what gets stored.
                        result.put(srcOnt.getPonMac(), srcOnt);
                        objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(srcOnt.getParentType());
                        logger.debug("handler = %s; type = %s", objectHandler, srcOnt.getParentType());
                        logger.debug(() -> "handlers = " + Server.getInstance().getObjectHandlerManager().getHandlers());
                        if (objectHandler != null) {
                            // Tags the handler's work with this batch id; the id is cleared again
                            // after this ONT's sync returns.
                            objectHandler.setProcessId(processId);
                            ProtocolHandler protocolHandler = objectHandler.getProtocolHandler(snmpObj);
                            logger.debug("snmpHandler = %s", protocolHandler);
                            if (protocolHandler instanceof PonSyncEngine) {
                                PonSyncEngine ponSync = (PonSyncEngine) protocolHandler;
                                logger.debug("before sync ONT = %s", srcOnt);
                                final String subtype = snmpObj.getSubtype();
                                // The 16- and 8-subtype device families go through the SnmpLtp16n
                                // overload that also takes the device object. These casts require
                                // the engine and tree object to have those types, and a mismatch
                                // throws inside the per-ONT try.
                                if (CommonPonTools.is16SubtypeDevice(subtype)
                                        || CommonPonTools.is8SubtypeDevice(subtype)) {
                                    ((SnmpLtp16n) ponSync).syncSingleOnt(snmpParams, srcOnt, (Ltp8xObj) snmpObj, logger);
                                } else {
                                    ponSync.syncSingleOnt(snmpParams, srcOnt, logger);
                                }
                                logger.debug("sync ONT result = %s", srcOnt);
                            }
                            objectHandler.setProcessId(null);
                        } else {
                            logger.error("Handler not found for ONT %s", srcOnt);
                        }

                    } else {
                        logger.error("SnmpObj is null (not found by id) for ontInfo  %s, id=%d", nodeInfoOnt, objId);
                    }
                } catch (Exception e) {
                    // Per-ONT errors are only logged, so one bad entry does not stop the rest of
                    // the batch.
                    logger.error(Convert.concatObj("error. ontInfo = ", nodeInfoOnt, "; objId = ", objId,
                                    "; snmpObj = ", snmpObj, "; handler = ", objectHandler), e);
                }
            }
            logger.debug("Update TreeContainer.");
            // Runs even when the map is empty, for example when every entry was skipped.
            TreeContainer.getInstance().updatePonOntConfigList(result);

            sendToOthersGui(result, logger);
            response.setParam(result);
        } catch (Exception e) {
            logger.error(Convert.concatObj("MycroSync ONT error: command = ", command), e);
            // Any failure outside the per-ONT loop, such as a null list from the function or a
            // tree update error, ends up here and is wrapped.
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }
        logger.debug("Finish");
    }

    /**
     * Groups ONTs by parent id in first-seen order and publishes one alert per parent. For
     * example, ONTs A and B on device 5 and C on device 7 give two alerts. ONTs whose parent is
     * not in the tree get no alert but remain in the tree update and the response.
     */
    private void sendToOthersGui(Map<String, OntCommonObj> ontMap, Logger logger) {
        //группируем ONT по родительскому PON устройству
        Map<Integer, List<OntCommonObj>> createDevMap = new LinkedHashMap<>();
        for (OntCommonObj ont : ontMap.values()) {
            SnmpObj ponDev = TreeContainer.getInstance().getSnmpObjectById(ont.getParentId());
            if (ponDev != null) {
                // Reuses the parent's list if present, otherwise starts a new one; putting it back
                // is needed only for the new-list case.
                List<OntCommonObj> ontList = createDevMap.getOrDefault(ont.getParentId(), new ArrayList<>());
                ontList.add(ont);
                createDevMap.put(ont.getParentId(), ontList);
            }
        }
        logger.debug("create PON device list = %s", createDevMap);
        //рассылаем оповещения об изменениях по каждому устройству
        for (Map.Entry<Integer, List<OntCommonObj>> entry : createDevMap.entrySet()) {
            ChangeAlert alert = OntListSyncCommander.createOntListSyncAlert(entry.getKey(), entry.getValue());
            AlertDispatcher.getInstance().publish(alert);
        }
    }

    /**
     * Builds an informational system alert of code change_device and subcode MICRO_SYNC, already
     * in the FINISHED state. Its source is the device id and it carries that device's ONT list. It
     * is public and static so callers can build the same alert without an instance.
     */
    public static ChangeAlert createOntListSyncAlert(Integer objId, List<OntCommonObj> ontCommonObjList) {
        final OntListSyncAlert alert = new OntListSyncAlert(ontCommonObjList);
        alert.setSubcode("MICRO_SYNC");
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        alert.setSourceId(objId);
        return alert;
    }

}
