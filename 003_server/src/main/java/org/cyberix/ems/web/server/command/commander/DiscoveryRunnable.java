/*
 * Runs one auto-discovery probe against a single address and renames the current thread after that
 * address. It sends an SNMP get-object command for the AUTO_DISCOVERY action through the given
 * commander and takes the first element of the response as the found device. The device is
 * appended to a vector that the caller supplies and reads. A device whose IP address is already in
 * the tree is added only if the user passes the access check on that tree object.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class DiscoveryRunnable implements Runnable {

    private SnmpParams snmpParams;

    private String address;

    /**
     * Vector.addElement is synchronized, so several runnables may append to one shared vector.
     */
    private Vector<SnmpObj> vector;

    private Commander commander;
    
    private User user;

    /**
     * The address is written into the passed SnmpParams instance itself, so each runnable needs
     * its own instance.
     */
    public DiscoveryRunnable(Vector<SnmpObj> vector, SnmpParams snmpParamsInst, String address, Commander commander, User user) {
        this.snmpParams =  snmpParamsInst;
        this.address = address;
        this.vector = vector;
        this.commander = commander;
        this.user = user;
        snmpParams.setAddress(this.address);
    }

    /**
     * Builds a SNMP_GET_OBJ command in device mode with type SNMP_GET. actionName becomes the
     * function's method name, no XML file is set, and container may be null, as run passes it.
     */
    public static Command createSnmpGetObjCommand(
            FullNameObj fullObjectType,
            String actionName,
            SnmpParams snmpParams,
            Map<String, PropItem> container) {
        final Command result = new Command(
                SnmpAction.SNMP_GET_OBJ.toString(),
                fullObjectType, null, null);
        final SnmpFunction function = new SnmpFunction();
        function.setMode(LogsMode.DEVICE);
        function.setType(LogsFunction.SNMP_GET);
        function.setContainer(container);
        function.setMethodName(actionName);
        function.setXmlFileName(null);
        function.setSnmpParams(snmpParams);           
        result.setFunction(function);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(128);
        result.append("[ DiscoveryRunnable. address = ");
        result.append(address);
        result.append("; snmpParams = ");
        result.append(snmpParams);
        result.append(" ]");
        return result.toString();
    }

    @Override
    public void run() {
        Response response = null;
        Thread.currentThread().setName("Discovery_" + address);
        SnmpObj discoveryResult = null;
        // Without a commander, nothing is probed and nothing is added.
        if (commander == null) {
            LogWriter.l.debug("Не найден обработчик команд!");
            return;
        }
        if (snmpParams != null) {
            try {
                final Command request = createSnmpGetObjCommand(
                        EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                        SystemAction.AUTO_DISCOVERY.toString(),
                        snmpParams, null);

                response = new Response();
                commander.handleCommand(request, response, LogWriter.l);
                
                // Any failure, including a first response element that is not an SnmpObj, is
                // caught below and leaves the result null, so the exception never leaves run.
                discoveryResult = (SnmpObj) response.get(0);
                
            } catch (Exception e) {
                discoveryResult = null;
                LogWriter.l.error(Convert.concatObj("Error: ", e.getMessage()), e);
            }
        }

        LogWriter.l.info("discoveryResult = " + DumpTools.printTreeObj(discoveryResult).toString());

        if (discoveryResult != null) {
            LogWriter.l.debug("DiscoveryResult: add '%s' %s", discoveryResult.getName(), discoveryResult.getIpAddress());
            final SnmpObj serverObj = TreeContainer.getInstance().getSnmpObjectByIpAddr(discoveryResult.getIpAddress());
            if (serverObj != null) {
                // A device already in the tree takes that object's path string and is added only
                // when the user has access to it. A device not yet in the tree is always added.
                discoveryResult.setObject(serverObj.getPathStr());
                final boolean isRoleAllowed = CRoleTools.checkTreeObjectAccess(user, serverObj, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE);
                if (isRoleAllowed) {
                    vector.addElement(discoveryResult);
                }
            } else {
                vector.addElement(discoveryResult);
            }
        } else {
            LogWriter.l.debug("DiscoveryResult: nothing to add");
        }
        // Clearing these references means a second call to run finds commander null and returns
        // without probing.
        commander = null;
        snmpParams = null;
    }

}
