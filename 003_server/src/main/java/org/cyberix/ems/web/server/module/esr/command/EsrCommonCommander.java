/*
 * Runs the general ESR actions named by EsrAction against one device. It parses the action name,
 * finds the device in TreeContainer by the function's object id, and requires that device to have
 * SNMP parameters. It then runs the matching step through the SnmpEsrHandler. GET_GENERAL builds a
 * property map from an XML template, removes keys that do not apply to the device and hands the
 * map to the handler. Firmware updates are queued as asynchronous processes, and configuration
 * actions call the handler directly. The result, or null for actions that set none, is added to
 * the response, and the device's connect time is refreshed for positive ids.
 */
package org.cyberix.ems.web.server.module.esr.command;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.obj.IFileName;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.EsrFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Command handler for ESR devices
 *
 */
public class EsrCommonCommander extends Commander {

    /**
     * Handler given to the constructor. It does the SNMP work for every action and is also passed
     * into queued firmware update processes.
     */
    SnmpEsrHandler handler;

    public EsrCommonCommander(SnmpEsrHandler handler) {
        super();
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Object objResponse = null;
        String actionName = command.getAction();
        FullNameObj type = command.getObjectType();
        if (actionName != null && !actionName.isEmpty()) {
            EsrAction action;
            try {
                // valueOf needs an exact, case-sensitive constant name. An unknown name is
                // rethrown as CyberixException with the IllegalArgumentException as cause.
                action = EsrAction.valueOf(actionName);
            } catch (IllegalArgumentException e) {
                throw new CyberixException(e, "Wrong action name '", actionName, "'");
            }
            if (command.hasFunction()) {
                // Получаем объект запрашиваемого параметра
                Function function = command.getFunction();
                Integer objId = function.getObjId();
                // Every function is cast to IFileName before the action is switched on. A function
                // that does not implement it therefore ends the call with ClassCastException,
                // whatever the action.
                IFileName iFile = (IFileName) function;
                String fileName = iFile.getFileName();
                // Получение объекта
                SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new MsgException("system.server.error.none_device", objId);
                }
                // The device must both exist and carry SNMP parameters before any action runs,
                // because every branch below passes snmpPars to the handler.
                SnmpParams snmpPars = snmpObj.getSnmpParams();
                if (snmpPars == null) {
                    throw new MsgException("ems.monitoring.error.device.snmpparams.null", snmpObj);
                }
                // The subtype is compared with equals on the object itself in GET_GENERAL, so that
                // branch needs a non-null subtype.
                String subtype = snmpObj.getSubtype();
                switch (action) {
                    case GET_GENERAL:
                        // The function's file name selects the template listing the properties to
                        // read. The list is converted to a string-keyed map so that entries can be
                        // removed by key before the handler is called.
                        Collection<PropItem> snmpContainer = FileTools.getProperties(fileName, logger, type);
                        logger.debug("snmpContainer from file = \n\n", snmpContainer);
                        Map<String, PropItem> mapContainer = PropItemTools.convert(snmpContainer);
                        logger.debug("convert file to map = \n\n", mapContainer);
                        //Возвращает температуру сенсоров + МАС
                        handler.getGeneralTermoSensors(mapContainer, snmpPars);

                        // On devices of type ESR, the three BRAS session counters are removed
                        // unless the SNMP parameters report the BRAS service. They then never
                        // reach the handler or the response.
                        if ("ESR".equals(snmpObj.getType())) {
                            if (!snmpPars.isBrasService()) {
                                mapContainer.remove("cyberixBrasSessionAllNumber");
                                mapContainer.remove("cyberixBrasSessionAuthNumber");
                                mapContainer.remove("cyberixBrasSessionNotAuthNumber");
                            }
                        }
                        if (subtype.equals("-12V")) {
                            mapContainer.remove("cyberixBrasSessionNumberTable");
                        }

                        // For subtypes 1200 and -1700, the version is first loaded from the
                        // device. If its text starts with 1.4.1, the GRE interface table key is
                        // dropped. For example, both 1.4.1 and 1.4.10 match the prefix, while
                        // 1.4.2 keeps the table.
                        if (subtype.equals("1200") || subtype.equals("-1700")) {
                            handler.loadVersion(snmpObj, LogWriter.l, EmsSessionType.GUI_USERS);
                            Version v = snmpObj.getRealVersion();
                            if (v != null && v.toString().startsWith("1.4.1")) {
                                mapContainer.remove("cyberixIfNumberTableGre");
                            }
                        }

                        // The same map object that the handler was given is returned as the
                        // response, so keys removed above are absent from the result.
                        handler.getScalarsXmlParamsByOne(snmpPars, mapContainer, logger, 0);
                        objResponse = mapContainer;
                        break;
                    case GET_FIRMWARE_LIST:
                        objResponse = handler.getFirmwareImages(snmpPars);
                        break;
                    case UPDATE_MAIN_FW:
                        ContainerFunction containerFunction = (ContainerFunction) function;
                        if (containerFunction == null) {
                            throw new CyberixException(null, "There is no ContainerFunction for action named '",
                                    actionName, "' ");
                        }
                        EsrFirmwareUpdateProcess process =
                            new EsrFirmwareUpdateProcess(command.getUser(), command.getSessionId(), containerFunction,
                                handler, snmpPars, false, false);
                        // The firmware process is queued, and this method returns without waiting
                        // for it. objResponse stays null, so the response receives a null
                        // parameter.
                        AsyncProcessManager.getInstance().addProcess(process, 4);
                        break;
                    // Same as UPDATE_MAIN_FW, except that the first boolean passed to the process
                    // is true instead of false.
                    case UPDATE_MAIN_FW_AUTO:
                        ContainerFunction containerFunctionAutoUpdate = (ContainerFunction) function;
                        if (containerFunctionAutoUpdate == null) {
                            throw new CyberixException(null, "There is no ContainerFunction for action named '",
                                    actionName, "' ");
                        }
                        EsrFirmwareUpdateProcess processAutoUpdate =
                            new EsrFirmwareUpdateProcess(command.getUser(), command.getSessionId(),
                                containerFunctionAutoUpdate, handler, snmpPars, true, false);
                        AsyncProcessManager.getInstance().addProcess(processAutoUpdate, 4);
                        break;
                    case SET_ACTIVE_FIRMWARE:
                        ContainerFunction probContainerFunction = (ContainerFunction) function;
                        if (probContainerFunction == null) {
                            throw new CyberixException(null, "There is no ContainerFunction for action named '",
                                    actionName, "'");
                        }

                        Map<String, PropItem> mapContainer2 = probContainerFunction.getContainer();
                        // The loop acts on the first changed item whose old value, after the
                        // six-character prefix "image ", parses to a number different from the new
                        // value. For example, an old value of "image 2" gives 2; with a new value
                        // of 1, image 1 is set active after reboot and the loop stops. Old values
                        // that are null, too short or not numeric are skipped by the catch.
                        for (PropItem item : mapContainer2.values()) {
                            if (item.isChangedValue()) {
                                int itemValue;
                                try {
                                    itemValue =
                                        Integer.parseInt(item.getOldValue().substring("image ".length(), item.getOldValue()
                                            .length()));
                                } catch (Exception e) {
                                    continue;
                                }
                                if (itemValue != item.getValueAsInt()) {
                                    handler.setActiveFirmwareAfterReboot(snmpPars, item.getValueAsInt());
                                    break;
                                }
                            }
                        }
                        break;

                    // Upload and download cast the function to ContainerFunction without a null
                    // test and pass its property map to the handler.
                    case SET_UPLOAD_CONFIG:
                        handler.setUploadConfig(snmpPars, ((ContainerFunction) function).getContainer());
                        break;
                    case SET_DOWNLOAD_CONFIG:
                        handler.setDownloadConfig(snmpPars, ((ContainerFunction) function).getContainer());
                        break;
                    case SET_TEST_OMS_TRAP:
                        handler.setTestTraps(snmpPars);
                        break;
                    case SET_APPLY_CONFIG:
                        handler.setCommitConfig(snmpPars);
                        break;
                    case SET_CONFIRM_CONFIG:
                        handler.setConfirmConfig(snmpPars);
                        break;

                    // CPU load always reads the fixed ESR-cpuload.xml template and ignores the
                    // function's file name. The handler's return value becomes the response.
                    case GET_CPU_LIST:
                        Collection<PropItem> cpuLoadContainer =
                            FileTools.getProperties("conf/module/esr/ESR-cpuload.xml", logger, type);
                        Map<String, PropItem> mapContainer3 = PropItemTools.convert(cpuLoadContainer);
                        objResponse = handler.getGeneralCPULoad(mapContainer3, snmpPars);
                        break;
                    default:
                        // Any EsrAction constant that has no case here ends with error code 301.
                        throw new CyberixException(301,
                            Convert.concatObj("Unknown command '", actionName, "'."));
                }
                // A parameter is always added, including null for actions that only write to the
                // device.
                response.addParam(objResponse);

                // objId is unboxed here; only ids above zero refresh the connect time in
                // TreeContainer.
                if (objId > 0) {
                    TreeContainer.getInstance().updateConnectTime(objId);
                }
            } else {
                throw new MsgException("ems.monitoring.error.function.null");
            }
        }
        else {
            throw new MsgException("ems.monitoring.error.action.null");
        }
    }
}
