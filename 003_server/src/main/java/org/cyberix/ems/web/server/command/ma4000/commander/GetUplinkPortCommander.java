/*
 * Answers a request for the parameters of one MA4000 uplink port. It finds the device in the tree
 * by the function's object id, refreshes its interface list through the SNMP handler, and resolves
 * the port from the name carried as the function's method name. IF-MIB interface data and SFP data
 * for that port's ifIndex are combined into one map. That map is then merged with property
 * definitions read from an XML file for the command's object type, and the merged collection
 * becomes the response parameter.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XPort;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.SnmpHandlerCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Команда для получения параметров юплинк порта.
 */
public class GetUplinkPortCommander extends SnmpHandlerCommander<SnmpPP4X> {
    /**
     * Конструктор
     *
     * @param snmpHandler
     */
    public GetUplinkPortCommander(final SnmpPP4X snmpHandler) {
        // The handler kept here is the one reached through getSnmpHandler() for the interface
        // refresh and the SFP read.
        super(snmpHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(final Command command, final Response response, final Logger log)
            throws CyberixException {
        log.debug("Start");
        try {
            // The object type selects which properties are read from the XML file at the merge
            // step.
            final FullNameObj type = command.getObjectType();

            final SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();
            final Integer objId = snmpFunction.getObjId();
            log.info("objId = ", objId);
            final SnmpObj so = TreeContainer.getInstance().getSnmpObjectById(objId);
            // A missing tree entry fails early as a CyberixException, so the outer catch rethrows
            // it unwrapped.
            if (so == null) {
                throw new CyberixException(null, "Unable to find object in tree");
            }
            // The cast assumes the tree object is an MA4000 device; any other SnmpObj type raises
            // ClassCastException, which the generic catch wraps as SystemErrorException.
            final MA4000Obj ma4000obj = (MA4000Obj) so;

            // Call setInterfacesInMa4000Device to fill ma4000obj object.
            getSnmpHandler().setInterfacesInMa4000Device(ma4000obj);

            // Get SNMP params
            final SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, log);

            // Build port
            final String portName = snmpFunction.getMethodName();
            // The lookup relies on the interfaces filled just above, so the refresh call must stay
            // before it.
            final PP4XPort port = ma4000obj.getPp4xPortByName(portName);

            // An unmatched name yields the UNKNOWN_PP4X_PORT marker, which becomes a user-facing
            // message naming the requested port.
            if (port.equals(MA4000Obj.UNKNOWN_PP4X_PORT)) {
                throw new MessageException(SystemLanguageLabel.NO_SYNC_PORT_NAME.getNameFormat(portName));
            }

            // Get IF Index
            final int ifIndex = port.getId();

            // Get interfaces data
            final Map<String, PropItem> props =
                IfMibHandler.getInstance().getInterfaceData(snmpParams, ifIndex, "PP4X");

            // SFP entries are copied in with put, so on a shared key the SFP value replaces the
            // IF-MIB one.
            final Map<String, PropItem> sfpProps = getSnmpHandler().getSfpData(snmpParams, ifIndex);
            for (final String mapKey : sfpProps.keySet()) {
                props.put(mapKey, sfpProps.get(mapKey));
            }

            // Merge with XML data
            final String filename =
                "conf/module/pon/ma4000/pp4x/pp4x-getuplink.xml";
            final Collection<PropItem> propsFile =
                FileTools.getProperties(filename, log, type);

            // The merged collection, not the raw SNMP map, is what the caller receives.
            final Collection<PropItem> retCol =
                PropItemTools.mergeProps(props, propsFile);

            response.setParam(retCol);
        } catch (final CyberixException ex) {
            // CyberixException and its subclasses, such as the unknown-port MessageException, reach
            // the caller unchanged. Any other exception is logged and wrapped.
            throw ex;
        } catch (final Exception ex) {
            // Only exceptions outside the CyberixException hierarchy reach this branch and are
            // logged before wrapping.
            log.error("load list error: ", ex);
            throw new SystemErrorException(ex, "System error :\n", ex);
        }
        // Reached only on success; any thrown exception skips this log.
        log.debug("Finish");
    }
}
