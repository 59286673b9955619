package org.cyberix.ems.web.server.module.pon.gpon.command.service;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

public class GetOntServiceVersionCommander extends PonVersionCommander<ServiceVersionHandler> {
    /**
     * Set once per instance, so each action needs its own commander object.
     */
    private final PonAction ponAction;


    public GetOntServiceVersionCommander(final PonAction ponAction) {
        super("PON_SERVICE");
        this.ponAction = ponAction;

    }


    @Override
    public void handle(final Command command, final Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            FullNameObj type = command.getObjectType();
            OntFunction function = command.getFunction();
            int objId = function.getObjId();
            logger.debug("objId = %d", objId);

            String ontSerial = function.getSerialNumber();
            logger.debug("ontSerial = %s", ontSerial);

            // Not used here except to be passed through to getService.
            EmsSessionType sessionType = getSessionType(command);

            SnmpObj device = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (device == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", objId));
            }
            // These parameters come from the object found by id, before it is swapped for the real
            // device below. The slot's device is therefore reached with these same parameters.
            SnmpParams params = device.getSnmpParams();
            if (params == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", device.getName(), objId));
            }
            String xmlFileName = null;
            // Any action not listed leaves xmlFileName null, and that null is handed to
            // FileTools.getProperties.
            switch (ponAction) {
                case GET_SERVICES_STATUS:
                    // The cast requires the tree object to be a PonObj. Otherwise the
                    // ClassCastException is wrapped as a SystemErrorException below.
                    xmlFileName = ServerElementTools.createXmlFileName((PonObj) device, PonAction.GET_SERVICES_STATUS.name(), logger);
                    break;
                case GET_ONT_SIP_LINE1:
                    xmlFileName = "conf/module/pon/gpon/ltp8x/version-default/ontsipline1.xml";
                    break;
                case GET_ONT_SIP_LINE2:
                    xmlFileName = "conf/module/pon/gpon/ltp8x/version-default/ontsipline2.xml";
                    break;
                default:
                    break;
            }
            logger.debug("xmlFileName = %s", xmlFileName);
            // The command's object type is passed along with the template name.
            Collection<PropItem> container = FileTools.getProperties(xmlFileName, logger, type);
            int slotNumber = function.getSlotNumber();
            // The object returned for this slot replaces device, and only it is used to pick the
            // version handler.
            device = device.getRealDevice(slotNumber);
            logger.debug("real device = %s", device);
            // Only the device-level getVersionHandler is called, since the slot is already folded
            // into the device.
            ServiceVersionHandler versionHandler = getVersionHandler(device, logger);
            logger.debug("versionHandler = %s", versionHandler);
            Collection<PropItem> result = versionHandler.getService(params, ontSerial, container, logger, sessionType);
            // The base getService returns null, so a handler that does not override it adds null
            // to the response.
            response.addParam(result);
        } catch (CyberixException ex) {
            // Errors with code 300 raised above pass through unchanged.
            throw ex;
        } catch (Exception e) {
            logger.error("load list error: ", e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.data.retrieve"), " :\n", e.getMessage());
        }
        logger.debug("Finish");
    }
}
