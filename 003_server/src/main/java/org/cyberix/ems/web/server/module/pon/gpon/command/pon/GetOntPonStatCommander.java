/*
 * Builds the PON statistics property list for one ONT. It resolves the device and its SNMP
 * parameters, and picks a device-level or slot-level handler from the slot number. The handler
 * reads WAN statistics from the device, and they are indexed by property name. They are then
 * merged with property definitions loaded from the handler's XML file for the command's object
 * type. The merged collection goes into the response, and failures are wrapped as in the other PON
 * commanders.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntPonStatVersionHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class GetOntPonStatCommander extends PonVersionCommander<OntPonStatVersionHandler> {

    public GetOntPonStatCommander() {
        super("PON_STAT");
    }

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");

        try {
            // The object type is read first because FileTools needs it to pick the matching XML
            // property set.
            FullNameObj objectType = command.getObjectType();

            OntFunction function = (OntFunction) command.getFunction();
            int objId = function.getObjId();
            log.info("objId = ", objId);

            int slotNumber = function.getSlotNumber();
            log.info("slotNumber = ", slotNumber);

            SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objId);

            if (snmpObject == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }
            log.info("snmpObj for objId:", objId, " = ", snmpObject);

            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(snmpObject.getId(), log);

            OntPonStatVersionHandler handler;
            // A negative slot selects the device-level handler; any other value selects the
            // handler for that slot.
            if (slotNumber < 0) {
                handler = getVersionHandler(snmpObject, log);
            } else {
                handler = getVersionHandler(snmpObject, slotNumber, log);
            }
            log.info("versionHandler = ", handler);

            Collection<PropItem> snmpContainer = handler.getWanStatistic(snmpParams, function, log);

            // The map is sized to the number of polled items. Items that share a name keep only
            // the last one in iteration order.
            Map<String, PropItem> mapContainer = new HashMap<>(snmpContainer.size());
            for (PropItem propItem : snmpContainer) {
                mapContainer.put(propItem.getName(), propItem);
            }

            // The XML file comes from the chosen handler, so device-level and slot-level handlers
            // can describe different property sets.
            Collection<PropItem> xmlContainer = FileTools.getProperties(handler.getXmlFileName(), log, objectType);

            // mergeProps takes the device values keyed by name together with the XML definitions,
            // and its result is the only parameter added to the response.
            Collection<PropItem> result = PropItemTools.mergeProps(mapContainer, xmlContainer);
            response.addParam(result);

        } catch (CyberixException e) {
            throw e;
        } catch (Exception e) {
            log.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }
        log.debug("Finish");
    }
}
