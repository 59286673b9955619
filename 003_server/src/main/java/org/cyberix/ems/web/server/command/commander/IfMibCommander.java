/*
 * Serves IF-MIB interface requests for PON equipment, choosing a branch by the command's action
 * string. Most branches resolve SNMP parameters from the function's object id and query
 * IfMibHandler for interface or status data. Some branches then merge the result with property
 * definitions from an XML file before putting it in the response. The SNMP handler given to the
 * constructor is used only by the LACP write branch, and it must be a PonSyncEngine so the change
 * can be committed. Unknown actions raise MessageException.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.SimpleNameNumber;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.PropsByFileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XLacpPorts;
import org.cyberix.ems.web.common.module.pon.ma4000.PP4XSlotPorts;
import org.cyberix.ems.web.common.module.system.field.IfMibTableField;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.CyberixSnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

/**
 * Commander class for IF-MIB commands
 */
public class IfMibCommander extends Commander {

    /**
     * Handler supplied at construction. It is read only by SET_LACP_PORT_STATUS, which rejects it
     * unless it is a PonSyncEngine.
     */
    private SnmpHandler snmpHandler;

    public IfMibCommander(SnmpHandler pp4xHandler) {
        snmpHandler = pp4xHandler;
    }

    /**
     * Static, so one instance is shared by every IfMibCommander. Only the front-ports branch uses
     * it, to fill the interface index list of an MA4000 object.
     */
    private static SnmpPP4X snmpPP4X = new SnmpPP4X();

    /**
     * The action must be non-null because it is compared with equals. Each branch writes its
     * result with r.setParam, so the response carries a single value.
     */
    @Override
    public void handle(final Command c, final Response r, final Logger logger) throws CyberixException {

        String action = c.getAction();
        if (action.equals("GET_SLOT_PORT_STATUS")) {
            // The cast goes through Object and throws ClassCastException when the command carries
            // some other Function type.
            final PropsByFileFunction f = (PropsByFileFunction) (Object) c.getFunction();
            Object object = f.getObject();
            if (object == null) {
                throw new MessageException("No port specified.");
            }
            if ((object instanceof PP4XSlotPorts) == false) {
                throw new MessageException("Port is not of PP4XSlotPorts class.");
            }
            PP4XSlotPorts port = (PP4XSlotPorts) object;
            int objId = f.getObjId();
            SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);
            String xmlfile = f.getFileName();
            // Reads the IF-MIB data for the slot port's number using the "PP4X" device type, then
            // merges it with the properties named by the function's XML file.
            Map<String, PropItem> snmpRespContainer = IfMibHandler.getInstance()
                    .getInterfaceData(snmpPars, port.getNumber(), "PP4X");
            Object xmlcont = FileTools.mergeProps(snmpRespContainer, xmlfile, logger, false);

            r.setParam(xmlcont);
            return;
        } else if (action.equals("GET_LACP_PORT_STATUS")) {
            final PropsByFileFunction f = (PropsByFileFunction) (Object) c.getFunction();
            Object object = f.getObject();
            if (object == null) {
                throw new MessageException("No port specified.");
            } else if (object instanceof PP4XLacpPorts) {
                PP4XLacpPorts port = (PP4XLacpPorts) object;
                int objId = f.getObjId();
                SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);
                String xmlfile = f.getFileName();
                Map<String, PropItem> snmpRespContainer = IfMibHandler.getInstance().getInterfaceData(snmpPars,
                        port.getNumber(), "PP4X");
                // Unlike the slot branch, this one loads the XML properties first and merges them
                // with PropItemTools rather than FileTools.mergeProps.
                Collection<PropItem> xmlContainer = FileTools.getProperties(xmlfile, logger, null);
                Object xmlcont = PropItemTools.mergeProps(snmpRespContainer, xmlContainer);

                r.setParam(xmlcont);
            } else if (object instanceof SimpleNameNumber) {
                SimpleNameNumber port = (SimpleNameNumber) object;
                int objId = f.getObjId();
                SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);
                String xmlfile;
                xmlfile = f.getFileName();
                Map<String, PropItem> snmpRespContainer = IfMibHandler.getInstance().getInterfaceData(snmpPars,
                        port.getNumber(), "WOP");
                // Average load for this port is read from the Cyberix MIB. The putAll call lets
                // any key it shares with the IF-MIB map replace the IF-MIB value before the merge.
                Map<String, PropItem> intLoadCont = CyberixSnmpHandler.getInstance().getInterfaceAverageLoad(snmpPars,
                        port);
                snmpRespContainer.putAll(intLoadCont);
                Collection<PropItem> xmlContainer = FileTools.getProperties(xmlfile, logger, null);
                Object xmlcont = PropItemTools.mergeProps(snmpRespContainer, xmlContainer);

                r.setParam(xmlcont);
            } else {
                // Unlike the checks above, an unsupported port type raises CyberixException rather
                // than MessageException.
                throw new CyberixException("Unknown object " + object);
            }
            return;
        } else if (action.equals("SET_LACP_PORT_STATUS")) {
            final ContainerFunction f = (ContainerFunction) c.getFunction();
            Object object = f.getObject();
            if (object == null) {
                throw new MessageException("No port specified.");
            }
            if ((object instanceof PP4XLacpPorts) == false) {
                throw new MessageException("Port is not of PP4XLacpPorts class.");
            }
            // Only a PonSyncEngine can commit, so any other handler type makes the write fail
            // before any SNMP set is sent.
            if (snmpHandler instanceof PonSyncEngine) {
            	PonSyncEngine pp4xHandler = (PonSyncEngine) snmpHandler;
                PP4XLacpPorts port = (PP4XLacpPorts) object;
                int objId = f.getObjId();
                SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);

                IfMibHandler.getInstance().setInterfaceData(snmpPars, port.getNumber(), f.getContainer());
                // The commit runs after setInterfaceData so that the values just written are part
                // of the committed configuration.
                pp4xHandler.autoCommitConfigAll(snmpPars);
            } else {
				throw new CyberixException("SET_LACP_PORT_STATUS needs SnmpPP4X handler");
            }
            return;
        } else if (action.equals("GET_PP4X_FRONT_PORTS_STATUS")) {

            // Обновляем таблицу параметров объекта
            final int objId = c.getFunction().getObjId();
            SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);

            // A TreeMap keeps the interface ids sorted as strings, so for example "10" comes
            // before "2".
            Map<String, PropItem> interfacesContainer = new TreeMap<>();

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(null, "Unable to find object in tree");
            }
            // The tree object must be an MA4000Obj, otherwise this cast throws ClassCastException.
            MA4000Obj ma4000Obj = (MA4000Obj) snmpObj;
            // Runs before getPp4xTableIndexList is read, and each index in that list becomes one
            // empty PropItem for the status query.
            snmpPP4X.setInterfacesInMa4000Device(ma4000Obj);
            for (String inetfaceId : ma4000Obj.getPp4xTableIndexList()) {
                PropItem prop = new PropItem(inetfaceId);
                interfacesContainer.put(inetfaceId, prop);
            }
            Map<String, PropItem> snmpRespContainer = IfMibHandler.getInstance().getInterfacesOperStatus(snmpPars,
                    interfacesContainer);

            r.setParam(snmpRespContainer);

        } else if (action.equals("GET_PP4X_LACP_PORTS_STATUS")) {

            final int objId = c.getFunction().getObjId();
            SnmpParams snmpPars = ServerSnmpTools.getSnmpParams(objId, logger);

            Map<String, PropItem> interfacesContainer = new TreeMap<>();

            // Adds one PropItem per PP4XLacpPorts constant, keyed by its number in decimal, for
            // example 1 becomes "1".
            for (PP4XLacpPorts lacp : PP4XLacpPorts.values()) {
                PropItem prop = new PropItem(Integer.toString(lacp.getNumber()));
                interfacesContainer.put(prop.getName(), prop);
            }
            Map<String, PropItem> snmpRespContainer = IfMibHandler.getInstance().getInterfacesOperStatus(snmpPars,
                    interfacesContainer);

            // Uses a fixed XML file instead of a file name taken from the function.
            Object xmlcont = FileTools.mergeProps(snmpRespContainer,
                    "conf/module/pon/ma4000/pp4x/pp4x-getlacpstatus.xml", logger, false);

            r.setParam(xmlcont);
        } else if (action.equals("GET_LACP_IFACES")) {
            Function f = c.getFunction();
            int objId = f.getObjId();
            SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, logger);

            List<SimpleNameNumber> sll = IfMibHandler.getInstance().getIfDescrList(snmpParams, logger);
            r.setParam(sll);
        } else if (action.equals("GET_IF_MIB")) {
            // Stays null unless the function object is a Collection. The cast is unchecked, so the
            // element types are not verified here.
            Collection<IfMibTableField> setOfObjectsToGet = null;
            Function f = c.getFunction();
            int objId = f.getObjId();
            SnmpObj object = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (object == null) {
                throw new CyberixException("not find snmpObj by id");
            }
            if (f.getObject() instanceof Collection) {
                setOfObjectsToGet = (Collection<IfMibTableField>) f.getObject();
            }

            // This branch takes SNMP parameters from the tree object itself, while the other
            // branches call ServerSnmpTools.getSnmpParams.
            SnmpParams sp = object.getSnmpParams();
            Object ifMibData = IfMibHandler.getInstance().getInterfaceTableData(setOfObjectsToGet, sp, logger);
            r.setParam(ifMibData);
        } else {
            throw new MessageException("Action ", action, " is not implemented in IfMibCommander.");
        }
    }

}
