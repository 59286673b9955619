/*
 * Turns an SNMP SET request for an MSAN object into device work. The method name is parsed into a
 * MsanAction, and a switch sends it to one of three places: the SnmpOMShandler singleton for alarm
 * sync and configuration steps, the SnmpMsanSet handler given at construction for reboots and
 * firmware confirmation, or, for a firmware update, an asynchronous smooth-update process or a
 * download worker chosen by board type. Every branch uses the same SnmpParams taken from the
 * SnmpObj. Exceptions are sorted by three catch blocks in a fixed order, and the GET entry points
 * refuse every call with the unknowncommand message naming SET.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.NotImplementedException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.msan.MsanAction;
import org.cyberix.ems.web.common.module.msan.MsanBoardType;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OmsConfigOperation;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.MsanSmoothContainerFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;

/**
 * Обработчик SNMP запросов для SET для MSAN.
 */
public class MsanSnmpSetHandler implements ObjectSnmpHandler {
    /**
     * Обработчик команд для SET SNMP запросов.
     */
    private SnmpMsanSet handler;

    /**
     * IfMib обработчик.
     */
    private IfMibHandler ifMibHandler;

    /**
     * Конструктор.
     *
     * @param handler обработчика набора SET SNMP запросов
     */
    public MsanSnmpSetHandler(SnmpMsanSet handler) {
        // The same handler serves the reboot and confirm cases and is also passed into the
        // smooth-update process and the download worker.
        this.handler = handler;
        this.ifMibHandler = IfMibHandler.getInstance();
    }


    /**
     * Dispatches a SET by matching methodName to a MsanAction constant. Unknown names come back as
     * CyberixException with the wrongsnmpsetname message, and known actions without a case here get
     * the nosnmphandlerset message.
     */
    @Override
    public void handleSnmpSetRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, Map<String, PropItem> container, Command command)
            throws CyberixException {
        // Read before the try, so a null snmpObj throws NullPointerException that escapes the
        // catch blocks unwrapped.
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        LogWriter.snmp.debug("Start");
        LogWriter.snmp.debug("type = ", type);
        LogWriter.snmp.debug("methodName = ", methodName);
        LogWriter.snmp.debug("snmpPars = ", snmpPars);
        LogWriter.snmp.debug("container = ", container);

        try {
            // Enum.valueOf is exact and case-sensitive: "RESTART_DEVICE" selects the reboot
            // branch, while "restart_device" throws IllegalArgumentException and ends in the
            // wrongsnmpsetname error. A null name throws NullPointerException and ends as
            // SystemErrorException.
            MsanAction action = MsanAction.valueOf(methodName);
            switch (action) {
            case SYNC_ACTIVE_ALARMS:
                SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);
                break;

            case SET_UPLOAD_CONFIG:
                SnmpOMShandler.getInstance().uploadConfig(snmpPars, container);
                break;

            case SET_DOWNLOAD_CONFIG:
                // Download, apply, confirm and test all go through processConfig and differ only
                // in the OmsConfigOperation passed with the container.
                SnmpOMShandler.getInstance().processConfig(snmpPars, container,
                        OmsConfigOperation.download);
                break;

            case SET_APPLY_CONFIG:
                SnmpOMShandler.getInstance().processConfig(snmpPars, container,
                        OmsConfigOperation.apply);
                break;

            case SET_CONFIRM_CONFIG:
                SnmpOMShandler.getInstance().processConfig(snmpPars, container,
                        OmsConfigOperation.confirm);
                break;

            case SET_TEST_OMS_TRAP:
                SnmpOMShandler.getInstance().processConfig(snmpPars, container,
                        OmsConfigOperation.test);
                break;

            case RESTART_DEVICE:
                // A whole-device restart uses role NA with the flag true, whereas the two firmware
                // reboot cases below name MASTER or SLAVE and pass false.
                handler.setRebootPp4g3xByRole(snmpPars, Pp4xRole.NA, true);
                break;

            case REBOOT_PP4X_FW_MASTER:
                handler.setRebootPp4g3xByRole(snmpPars, Pp4xRole.MASTER,
                        false);
                break;

            case REBOOT_PP4X_FW_SLAVE:
                handler.setRebootPp4g3xByRole(snmpPars, Pp4xRole.SLAVE, false);
                break;

            // BoardType must hold the exact name of a MsanBoardType constant. An unknown name
            // throws IllegalArgumentException and is reported as a wrong set name for methodName,
            // and a missing BoardType entry fails with NullPointerException that ends as
            // SystemErrorException.
            case UPDATE_MAIN_FW:
                // обновление самого контейнера MSAN не поддерживается
                MsanBoardType board = MsanBoardType.valueOf(container.get(
                        "BoardType").getValue());
                switch (board) {
                case MSAN:
                    throw new NotImplementedException(
                            null,
                            Msg.getMessage("server.msan.snmpset.updatecontainer"));

                // The PP4G3X control board pair is updated smoothly: the process against the slot
                // starts the update and follows the device's traps to the end.
                case PP4G3X:
                    // The firmware file name and server address come from the FileName and Server
                    // container entries, the target object is rebuilt from snmpObj by
                    // createCyberixObj, and the transfer type is fixed to TFTP; either entry
                    // missing fails with NullPointerException.
                    FwContainerFunction fwFunction = new FwContainerFunction(
                            CommonTreeObjTools.createCyberixObj(snmpObj), null, null,
                            container.get("FileName").getValue(), container.get("Server").getValue(),
                            null, null, true, true, true, true, true, FileTransportType.TFTP);
                    // The process is registered with the requesting user and session id from the
                    // command, plus the same SET handler and parameters, and the value 4 is passed
                    // to addProcess unchanged.
                    AsyncProcessManager.getInstance().addProcess(new MsanSmoothContainerFirmwareUpdateProcess(
                            command.getUser(), command.getSessionId(), fwFunction, handler, snmpPars), 4);
                    break;

                // Every other board type goes to the download worker, and this case returns as
                // soon as the worker is started.
                default:
                    MsanDownloadBoardFW worker =
                            new MsanDownloadBoardFW(handler, snmpPars,
                                    container);
                    worker.start();
                }
                break;

            case CONFIRM_PP4X_FW_UNIT1:
                // Units 1 and 2 are confirmed one at a time here, while the both-units case below
                // uses confirmFirmwareSmoothContainer with the SNMP log and false.
                handler.confirmFirmwareAfterReboot(snmpPars, 1);
                break;

            case CONFIRM_PP4X_FW_UNIT2:
                handler.confirmFirmwareAfterReboot(snmpPars, 2);
                break;

            case CONFIRM_PP4X_FW_BOTH_UNITS:
                handler.confirmFirmwareSmoothContainer(snmpPars, LogWriter.snmp, false);
                break;

            default:
                // Reached by names that are valid MsanAction constants but have no case here, such
                // as GET_GENERAL.
                throw new MsgException(
                        "system.server.snmphandler.error.nosnmphandlerset",
                        methodName);
            }

        } catch (CyberixException ex) {
            // Must stay ahead of the generic catch so CyberixException subtypes reach the caller as
            // thrown, not wrapped in SystemErrorException.
            throw ex;
        } catch (IllegalArgumentException ei) {
            // Besides an unknown methodName or BoardType, any IllegalArgumentException raised
            // inside a branch call also lands here and is reported as a wrong set name.
            throw new CyberixException(ei, Msg.getMessage(
                    "system.server.snmphandler.error.wrongsnmpsetname",
                    methodName));
        } catch (Exception e) {
            // Any other failure is logged with its stack trace and wrapped; the message names the
            // operation as set plus methodName, and the original message travels as detail.
            LogWriter.snmp.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage(
                    "system.error.snmpgetobjsystem", "set", methodName),
                    e.getMessage());
        }
    }


    @Override
    public Object handleSnmpGetObjRequest(FullNameObj type, String methodName,
            SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        // This handler serves SET only, so object reads are refused.
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }


    @Override
    public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type,
            String methodName, SnmpObj snmpObj, SnmpParams snmpPars,
            Map<String, PropItem> container) throws CyberixException {
        // Plain GET reads are refused in the same way.
        throw new MsgException("system.error.unknowncommand", methodName, "SET");
    }

}
