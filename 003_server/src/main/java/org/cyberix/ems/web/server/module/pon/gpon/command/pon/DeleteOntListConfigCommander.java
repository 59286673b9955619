/*
 * Handles a bulk delete of ONT configurations for a list of ONTs. It resolves the device and
 * requires its SNMP parameters, then chooses a version handler. It also checks whether the device
 * has an internal ACS, and the handler's bulk delete uses that flag. After the device delete it
 * removes each ONT from storage and from the handler's container. It then commits through the
 * handler's SNMP handler, cast to PonSyncEngine. With an empty list, both loops do nothing, but
 * the handler call and the commit still run.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntListFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.OntStorageInsert;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonCommonTools;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class DeleteOntListConfigCommander extends PonVersionCommander<OntConfigVersionHandler> {

    public DeleteOntListConfigCommander() {
        super("PON");
    }

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");

        try {
            OntListFunction function = (OntListFunction) command.getFunction();
            int objId = function.getObjId();
            log.info("objId = %s", objId);

            int slotNumber = function.getSlotNumber();
            log.info("slotNumber = %s", slotNumber);

            Collection<OntCommonObj> selectedOnts = function.getOntList();

            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObject == null) {
                throw new MessageException("Unable to find object by ID ", objId);
            }

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(snmpObject.getId(), log);

            // The single-ONT commanders pass the parameters on without checking for null; this one
            // refuses early and reports the device name.
            if (snmpParams == null) {
                throw new MessageException("Object '", snmpObject.getName(), "' doesn't have SNMP params.");
            }

            // without a slot the device-level handler is used with slot 0
            OntConfigVersionHandler handler;
            if (slotNumber < 0) {
                handler = getVersionHandler(snmpObject, log);
                // After this reset, the bulk delete and the container removal get slot 0. Storage
                // deletion below uses each ONT's own slot number instead.
                slotNumber = 0;
            } else {
                handler = getVersionHandler(snmpObject, slotNumber, log);
            }
            // The result is passed into deleteOntListConfig, which decides from it whether
            // ACS-side records are handled as part of the delete.
            boolean manageAcs = PonCommonTools.hasInternalAcs(snmpObject);
            EmsSessionType sessionType = getSessionType(command);

            handler.deleteOntListConfig(snmpParams, selectedOnts, slotNumber, sessionType, manageAcs, log);

            // Storage rows are removed by each ONT's PON MAC used as the serial key, together with
            // that ONT's own slot. This runs before the container cleanup, so a container failure
            // cannot skip it.
            for (OntCommonObj ontObj : selectedOnts) {
                OntStorageInsert.deletePonByOltAndSerial(ontObj.getPonMac(), objId, ontObj.getSlotNumber(), log);
            }

            // The try wraps the whole loop, so the first failing ONT stops container removal for
            // all ONTs after it, while the failure is only logged.
            try {
                for (OntCommonObj ontObj : selectedOnts) {
                    handler.deleteOntConfigFromContainer(objId, ontObj.getName(), slotNumber, log);
                }
            } catch (Exception ex) {
                log.error("ContainerFailure on mass_delete_ont_config. ", ex);
            }

            // The commit runs once, after all the deletes. It is reached even when container
            // cleanup failed, but not when the device delete or a storage delete threw.
            PonSyncEngine syncEngine = (PonSyncEngine) handler.getSnmpHandler();
            syncEngine.autoCommitConfigAll(snmpParams);

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            log.error("deleted list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.system"), " :\n", e);
        }
        log.debug("Finish");
    }
}
