/*
 * Runs one of two auxiliary group-edit checks over a list of ONTs on a single device. It first
 * rejects a negative device id, an empty or null ONT list and an id the tree container cannot
 * resolve. It then loads SNMP parameters, selects a version handler and dispatches on the
 * command's action either to compare ONT templates or to check embedded ACS. The boolean outcome
 * is added to the response.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntListFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.version.PonVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Вспомогательные команды для группового редактирования ONT. <br>
 * Например сравнение шаблонов ONT и проверка встроенного ACS.
 */
public class OntGroupEditAuxiliaryCommander extends PonVersionCommander<OntConfigVersionHandler> {

    /**
     * Constructor
     */
    public OntGroupEditAuxiliaryCommander() {
        super("PON");
    }

    @Override
    public void handle(final Command command,
                       final Response response,
                       final Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            final OntListFunction function = (OntListFunction) command.getFunction();

            final Integer objId = function.getObjId();
            // A negative id means no device was chosen, so it is rejected before any tree or SNMP
            // lookup is done.
            if (objId < 0) {
                throw new MessageException("No device id specified");
            }
            final Collection<OntCommonObj> ontList = function.getOntList();
            if ((ontList == null) || ontList.isEmpty()) {
                throw new CyberixException("ONT list is empty or absent.");
            }

            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new MsgException("system.server.error.none_device", new Object[]{objId});
            }
            final SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(snmpObj.getId(), logger);

            // поиск версионного обработчика
            final int slotNumber = ontList.iterator().next().getSlotNumber();
            // Only the first ONT's slot picks the handler, so the list is expected to share one
            // slot; a negative slot selects the handler by device alone.
            final OntConfigVersionHandler versionHandler;
            if (slotNumber < 0) {
                versionHandler = getVersionHandler(snmpObj, logger);
            } else {
                versionHandler = getVersionHandler(snmpObj, slotNumber, logger);
            }

            boolean result;
            // An action name that is not a PonAction constant makes valueOf throw
            // IllegalArgumentException, which the generic catch below wraps; the default branch
            // covers the other constants.
            final PonAction action = PonAction.valueOf(command.getAction());
            switch (action) {
                case COMPARE_ONT_TEMPLATES: {
                    result = versionHandler.compareOntTemplates(snmpObj, snmpParams, ontList, logger);
                    break;
                }
                case CHECK_ONTLIST_EMBEDDED_ACS: {
                    result = versionHandler.checkOntListEmbeddedAcs(snmpObj, snmpParams, ontList, logger);
                    break;
                }
                default:
                    throw new CyberixException("Unknown action : " + action);
            }

            response.addParam(result);
        } catch (CyberixException eex) {
            // CyberixException instances are rethrown as they are, so their own messages reach the
            // caller instead of being wrapped by the generic handler below.
            throw eex;
        } catch (Exception ex) {
            logger.error("save list error: ", ex);
            throw new SystemErrorException(ex, Msg.getMessage("system.server.error.data.set"), " :\n", ex);
        }
        // Reached only on success, since every failure leaves the method through a throw.
        logger.debug("Finish");
    }
}
