/*
 * Serves SNMP get and set requests for wireless points by mapping the method name onto a WpAction
 * and dispatching it. Get supports general info through a protocol handler and device probing. Set
 * supports firmware update, reboot, and configuration upload and download, using the TFTP server
 * module's config. For each request the protocol handler comes from ProtocolChoice.make, applied
 * to the tree object found by the device's IP address. Both paths translate failures the same way:
 * CyberixException passes through unchanged, and anything else is wrapped in SystemErrorException.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.module.wireless.common.updateFw.WpUpdateFirmwareProcess;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

public class WpTransportHandler implements ObjectSnmpHandler {

    /**
     * Built from the SNMP and netconf handlers given to the constructor; make(treeObj) yields the
     * handler used by each request.
     */
    private ProtocolChoice<WpProtocolHandler> protocolChoice;

    public WpTransportHandler(SnmpWireless snmpHandler, WpNetconfHandler netconfHander) {
        //Инициализация обертки для поддержки netconf
        protocolChoice = new ProtocolChoice<WpProtocolHandler>(snmpHandler, netconfHander);
    }

    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName,
                                          SnmpObj snmpObj, SnmpParams snmpPars,
                                          Map<String, PropItem> container)
            throws CyberixException {

        // Object-level get is not supported, so every call fails.
        throw new NotImplementedException(null, new Object[]{"SnmpGetObjHandler"});
    }

    @Override
    public Map<String, ? extends PropItem> handleSnmpGetRequest(
            FullNameObj type,
            String methodName,
            SnmpObj snmpObj,
            SnmpParams snmpPars,
            Map<String, PropItem> container)
            throws CyberixException {

        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = %s", type);
        LogWriter.snmp.debug("methodName = %s", methodName);
        LogWriter.snmp.debug("snmpPars = %s", snmpPars);
        LogWriter.snmp.debug("container = %s", container);

        WpAction action;
        try {
            // valueOf rejects names with no WpAction constant, and that failure is reported as an
            // unsupported method before any handler is chosen.
            action = WpAction.valueOf(methodName);
        } catch (Exception e) {
            throw new SystemErrorException(e,
                    new Object[]{"WOP: Error processing command (method not supported)'", methodName, "' :\n", e.toString()});
        }

        //Получение объекта по ip адресу
        TreeObj treeObj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpPars.getAddress());
        // The lookup uses the address from the request's SNMP params, not snmpObj.
        WpProtocolHandler handler = protocolChoice.make(treeObj);

        Map<String, ? extends PropItem> result;
        try {
            switch (action) {
            case GET_GENERAL:
                result = handler.getGeneral(snmpObj);
                break;
            // Probe устройства
            case GET_PROBE_DEVICE:
                // Probing goes straight to SnmpOMShandler and does not use the chosen protocol
                // handler.
                result = SnmpOMShandler.getInstance().probeDevice(snmpPars);
                break;
                // Reached by WpAction constants that have no get handling.
                default:
                    throw new SystemErrorException(null, new Object[]{
                        "WOP: Unable to find handler for SNMP (get) command '",
                        methodName, "'"});
            }

        } catch(CyberixException ex) {
            // CyberixException must be caught before the generic handlers so that its errors reach
            // the caller unwrapped. Anything else is turned into a SystemErrorException.
            throw ex;

        } catch (IllegalArgumentException ei) {
            // An IllegalArgumentException thrown by a handler is reported as a wrong command name.
            throw new SystemErrorException(ei, new Object[]{"WOP: Wrong SNMP (get) command name '",
                methodName, "'"});

        } catch (Exception e) {
            // Logged before wrapping; the message is built from a localized template with the
            // method name, plus the cause's text.
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e,
                    new Object[]{Msg.getMessage(
                    "system.server.error.cmdprocess.arg",
                    new Object[]{methodName}),
                "' :\n",
                e.toString()
                });
        }
        LogWriter.snmp.debug("Finish");

        return result;
    }

    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        //достаем параметры подключения
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        // Connection parameters come from snmpObj, so snmpObj must be non-null; its address is
        // also used to find the tree object below.
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = %s", type);
        LogWriter.snmp.debug("methodName = %s", methodName);
        LogWriter.snmp.debug("snmpPars = %s", snmpPars);
        LogWriter.snmp.debug("container = %s", container);

        WpAction action;
        try {
            action = WpAction.valueOf(methodName);
        } catch (Exception e) {
            throw new SystemErrorException(e,
                    new Object[]{"WOP: Error processing command (method not supported) '", methodName, "' :\n", e.toString()});
        }

        //Получение объекта по ip адресу для переключения протоколов
        SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectByIpAddr(snmpPars.getAddress());
        // treeObj can be null when no object has this address; only the firmware branch checks for
        // that.
        WpProtocolHandler handler = protocolChoice.make(treeObj);

        try {
            switch (action) {
                case UPDATE_MAIN_FW:

                    // Each TFTP-based action looks the module up again and fails with a
                    // MessageException if it isn't loaded.
                    ServerModule module = Server.getInstance().getModule("tftpserver");
                    if (module == null) {
                        throw new MessageException(Convert.moduleAccessError("tftpserver"));
                    }
                    // The registered module must be a TFtpServerModule for this cast to succeed.
                    TFtpServerConfig tFtpServerConfig = ((TFtpServerModule) module).getConfig();

                    SnmpFunction snmpFunction = new SnmpFunction();
                    snmpFunction.setContainer(container);
                    snmpFunction.setSnmpParams(snmpPars);
                    if (treeObj != null) {
                        snmpFunction.setObjId(treeObj.getId());

                        //при переключении протоколов придется пересоздавать его
                        ProtocolChoice<WpProtocolHandler> choice = new ProtocolChoice<WpProtocolHandler>(new SnmpWireless(), new WpNetconfHandler());
                        WpUpdateFirmwareProcess process = new WpUpdateFirmwareProcess(command.getUser(), command.getSessionId(), snmpFunction,
                                                                                      choice, tFtpServerConfig, FileTransportType.TFTP);

                        // The update is queued in AsyncProcessManager, so the set request returns
                        // before it finishes.
                        AsyncProcessManager.getInstance().addProcess(process, 4);
                    } else {
                        throw new MessageException(new Object[]{"Can't get TreeObj by address '", snmpPars.getAddress(), "'!"});
                    }
                    break;

                case RESTART_DEVICE:
                  // Reboot acts on the tree object found by address, not on the snmpObj argument.
                  handler.reboot(treeObj);
                  break;

                case SET_UPLOAD_CONFIG:
                    module = Server.getInstance().getModule("tftpserver");
                    if (module == null) {
                        throw new MessageException(Convert.moduleAccessError("tftpserver"));
                    }
                    tFtpServerConfig = ((TFtpServerModule) module).getConfig();
                    // Upload receives the whole snmpObj, while download below receives only its
                    // SNMP params.
                    handler.setUploadConfig(snmpObj, container, tFtpServerConfig);
                    break;

                case SET_DOWNLOAD_CONFIG:
                    module = Server.getInstance().getModule("tftpserver");
                    if (module == null) {
                        throw new MessageException(Convert.moduleAccessError("tftpserver"));
                    }
                    tFtpServerConfig = ((TFtpServerModule) module).getConfig();
                    handler.setDownloadConfig(snmpPars, container, tFtpServerConfig);
                    break;

                default:
                    throw new SystemErrorException(null, new Object[]{
                                "WP: Unable to find handler for SNMP (set) command '",
                                methodName, "'"});
            }
        } catch (CyberixException ex) {
            // Rethrown unchanged so messages such as a missing TFTP module reach the caller as
            // written.
            throw ex;

        } catch (IllegalArgumentException ei) {
            throw new SystemErrorException(ei, new Object[]{"WOP: Wrong SNMP (set) command name '",
                    methodName, "'"});

        } catch (Exception e) {
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e,
                    new Object[]{Msg.getMessage(
                        "system.server.error.cmdprocess.arg",
                        new Object[]{methodName}),
                        "' :\n",
                        e.toString()
                    });
        }

        // Logged only when the action completed without an exception.
        LogWriter.snmp.debug("Finish");
    }
}
