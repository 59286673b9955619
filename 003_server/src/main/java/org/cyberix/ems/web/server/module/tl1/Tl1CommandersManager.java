/*
 * Runs each queued TL1 request through one pass. The handler receives a Tl1Request, and process
 * resolves the target and starts a 2-second timeout. It then parses the command name, checks
 * session authentication and required server modules, dispatches to the commander registered for
 * that name, and writes every response back to the session. Unknown, refused or failing commands
 * are answered with DENY responses instead of escaping. The timer and its listener are instance
 * state reused across commands, so each call stops the previous timer before arming a new one.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.exception.WrongSocketException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.tl1.RestartTimerCause;
import org.cyberix.ems.web.common.module.tl1.Tl1TIDMode;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.command.ActivateAlarmsCommander;
import org.cyberix.ems.web.server.module.tl1.command.AuthSessionCommander;
import org.cyberix.ems.web.server.module.tl1.command.CancelSessionCommander;
import org.cyberix.ems.web.server.module.tl1.command.GetDeviceListCommander;
import org.cyberix.ems.web.server.module.tl1.command.GetDeviceVersionCommander;
import org.cyberix.ems.web.server.module.tl1.command.RetrieveEquipmentCommander;
import org.cyberix.ems.web.server.module.tl1.command.RetrieveInventoryCommander;
import org.cyberix.ems.web.server.module.tl1.command.SyncNeCommander;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.command.acs.AcsGetVersionCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CpeConnectionRequestCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CpeGetProfListCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CpeRebootCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CpeResetCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CpeSetProfileCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.CreateCpeCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.DeleteCpeCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.EditCpeDataCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.GetCpeDataListCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.GetCpeListCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.OuiGetListCommander;
import org.cyberix.ems.web.server.module.tl1.command.acs.ProductClassGetListCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.CreateOntCfgCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.EditOntCfgCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.EditOntPropertiesCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.EnableOntNoticeCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntCfgCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntCfgListCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntDirectCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntProfileListCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntPropertiesCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntStateCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntStateListCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.GetOntStateNaListCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.InitOntCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.RebootOntCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.ReconfigureOntAcsCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.ReconfigureOntCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.RemoveOntCfgCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.RemoveOntPropertyCommander;
import org.cyberix.ems.web.server.module.tl1.command.pon.RtrvOntSerialCommander;
import org.cyberix.ems.web.server.module.tl1.listener.CommandTimerListener;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Обработчик очереди комманд
 */
public class Tl1CommandersManager extends Handler<Tl1Request, Object> {
    /**
     * Таймаут выполнения команды, мсек.
     */
    private static final int WORK_TIMEOUT_MSEC = 2000; 

    /**
     *  Map В котором хранятся все комманды
     */
    private final Map<Tl1CommandName, Tl1Commander> commanders = new HashMap<Tl1CommandName, Tl1Commander>();

    /**
     * Таймаут для команды, отправляется на выполнение в отдельном потоке
     */
    private final CommandTimerListener commandTimerAction;

    /**
     * Null until the first command; each process call replaces it with a fresh one-shot timer and
     * stops it once the responses are built.
     */
    private Timer commandTimer;

    /**
     * Registers one commander per command name. A name with no entry here later fails with the
     * none_handler_for_command error, and putting the same name twice would leave only the later
     * commander in the map.
     */
    public Tl1CommandersManager() {
        commanders.put(Tl1CommandName.ACT_USER, new AuthSessionCommander());
        commanders.put(Tl1CommandName.CANC_USER, new CancelSessionCommander());
        commanders.put(Tl1CommandName.RTRV_NE_LIST, new GetDeviceListCommander());
        commanders.put(Tl1CommandName.RTRV_NE_VERSION, new GetDeviceVersionCommander());
        commanders.put(Tl1CommandName.OPR_SYNC_NE, new SyncNeCommander());
        commanders.put(Tl1CommandName.RTRV_EQPT, new RetrieveEquipmentCommander());
        commanders.put(Tl1CommandName.RTRV_INV, new RetrieveInventoryCommander());
        commanders.put(Tl1CommandName.ACT_ALARMS, new ActivateAlarmsCommander());

        //PON Common
        commanders.put(Tl1CommandName.RTRV_ONT_CFG, new GetOntCfgCommander());
        commanders.put(Tl1CommandName.CRTE_ONT_CFG, new CreateOntCfgCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_LISTCFG, new GetOntCfgListCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_LISTSTATE, new GetOntStateListCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_LISTNA, new GetOntStateNaListCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_STATE, new GetOntStateCommander());
        commanders.put(Tl1CommandName.ED_ONT_CFG, new EditOntCfgCommander());
        commanders.put(Tl1CommandName.RMV_ONT_CFG, new RemoveOntCfgCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_PROFS, new GetOntProfileListCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_SERIAL, new RtrvOntSerialCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_PROPS, new GetOntPropertiesCommander());
        commanders.put(Tl1CommandName.RMV_ONT_PROP, new RemoveOntPropertyCommander());
        commanders.put(Tl1CommandName.ED_ONT_PROPS, new EditOntPropertiesCommander());
        commanders.put(Tl1CommandName.RTRV_ONT_DIRECT, new GetOntDirectCommander());
        commanders.put(Tl1CommandName.RECNFGR_ONT_ACS, new ReconfigureOntAcsCommander());

        commanders.put(Tl1CommandName.RECNFGR_ONT, new ReconfigureOntCommander());

        commanders.put(Tl1CommandName.INIT_ONT, new InitOntCommander());
        commanders.put(Tl1CommandName.REBOOT_ONT, new RebootOntCommander());
        commanders.put(Tl1CommandName.EN_ONT_NOTICE, new EnableOntNoticeCommander());

        //ACS
        //CPE
        commanders.put(Tl1CommandName.RTRV_CPE_LIST, new GetCpeListCommander());
        commanders.put(Tl1CommandName.CRTE_CPE, new CreateCpeCommander());
        commanders.put(Tl1CommandName.RMV_CPE, new DeleteCpeCommander());
        commanders.put(Tl1CommandName.RTRV_CPE_DATA, new GetCpeDataListCommander());
        commanders.put(Tl1CommandName.ED_CPE_DATA, new EditCpeDataCommander());
        commanders.put(Tl1CommandName.REQUEST_CPE, new CpeConnectionRequestCommander());
        commanders.put(Tl1CommandName.REBOOT_CPE_ACS, new CpeRebootCommander());
        commanders.put(Tl1CommandName.INIT_CPE_ACS, new CpeResetCommander());
        commanders.put(Tl1CommandName.RTRV_CPE_PROF, new CpeGetProfListCommander());
        commanders.put(Tl1CommandName.ED_CPE_PROF, new CpeSetProfileCommander());

        //ACS общие
        commanders.put(Tl1CommandName.RTRV_ACS_VER, new AcsGetVersionCommander());
        commanders.put(Tl1CommandName.RTRV_OUI_LIST, new OuiGetListCommander());
        commanders.put(Tl1CommandName.RTRV_PC_LIST, new ProductClassGetListCommander());

        // A single listener instance is shared by every timer this manager creates and is
        // re-initialized with the current session and ctag before each start.
        commandTimerAction = new CommandTimerListener();
        commandTimer = null;
    }

    /**
     * Метод, обрабатывающий запрос на разбор и воплнение комманды<br>
     * Всегда возвращает null
     */
    @Override
    public Object handle(Tl1Request request) {
        // Never returns a value and never lets an exception out, so one failing request cannot
        // stop the handler; failures here are only logged.
        try {
            LogWriter.tl1.debug("TL1Commander. Start (%s). request = %s", getName(), request);

            // A null request is logged and skipped; nothing is sent back.
            if (request != null) {
                process(request.getSession(), request.getMessage());
            } else {
                LogWriter.tl1.error("TL1Commander. (%s). request is Null", getName());
            }
        } catch (WrongSocketException se) {
            // On a WrongSocketException raised through process, the socket of the failing request
            // is closed through CommonTools.
            LogWriter.tl1.error(Convert.concatObj("Wrong socket for handle request : ", request), se);
            if (request != null) {
                CommonTools.closeSocket(request.getSocket());
            }
        } catch (Exception e) {
            // Any other exception, including runtime failures in process outside its inner try
            // block, is only logged, and no response is sent from here.
            LogWriter.tl1.error(Convert.concatObj("System error for handle request : ", request), e);
        }
        return null;
    }

    /**
     * Перезапуск таймаута для комманды
     * @param session
     * @param message
     */
    private void restartCommandTimer(Tl1Session session, Tl1InputMessage message) {
        // Stopping the old timer first keeps a previous command's timeout from firing after the
        // shared listener has been re-initialized for this command.
        if (commandTimer != null) {
            commandTimer.stop();
        }
        commandTimerAction.init(session, message.getCtag());
        commandTimer = new Timer(WORK_TIMEOUT_MSEC, commandTimerAction);
        // One-shot: it fires at most once, 2000 ms after start, unless stopped first.
        // javax.swing.Timer runs the listener on the Swing event thread, not on this handler's
        // thread.
        commandTimer.setRepeats(false);
        commandTimer.setActionCommand("TL1_Command_Timeout");
        commandTimer.start();
    }

    /**
     * Метод обрабатывает все принятые комманды,<br>
     * учавствует в создании ответов, 
     * @param session
     * @param message
     * @throws WrongSocketException 
     */
    private void process(Tl1Session session, Tl1InputMessage message) throws WrongSocketException {
        // In NAME mode the TID is an object name. A found object supplies the IP, while an unknown
        // name is not an error here and leaves the message's IP as it was.
        if (TL1Par.TID_MODE == Tl1TIDMode.NAME) {
            /* В режиме NAME tid содержит имя объекта,
             * по нему определяется IP-адрес, если объект найден */
            SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByName(message.getTid());
            if (obj != null) {
                message.setIp(obj.getIpAddress());
            }
        }

        LogWriter.tl1.info("Start handle command: %s; session: %s", message, session);
        // Starts as UNKNOWN so the error log in the generic catch still has a value if getCmd
        // throws.
        Tl1CommandName cmd = Tl1CommandName.UNKNOWN;
        // Non-null default so the catch blocks can add to it; a commander may still replace it
        // with null, which is handled after the try.
        Collection<Tl1Message> responseList = new ArrayList<Tl1Message>(); //Коллекция ответов
        // Armed before parsing, so the 2000 ms budget covers parsing, the checks and the
        // commander's own work.
        restartCommandTimer(session, message);
        try {
            // command name
            cmd = getCmd(message);
            LogWriter.tl1.info("--- TL1 cmd = %s", cmd);

            // Authenticated sessions may run any registered command. Unauthenticated ones may run
            // only ACT_USER, and every other command is refused with PLNA.
            if (session.isAuth()) {
                Tl1Commander commander = commanders.get(cmd); //Получаем комманду
                if (commander == null) {
                    throw new MsgDefaultException("tl1.error.none_handler_for_command", cmd);
                }

                // Each commander declares which optional server modules it needs. The command is
                // rejected before it runs if a module it needs is not loaded, with ACS, RADIUS and
                // ponCommon checked in that order.
                if (commander.isAcsWork() && !Server.getInstance().hasModule("acs")) {
                    throw new MsgDefaultException("tl1.acs.error.noacs");
                }

                if (commander.isRadiusWork() && !Server.getInstance().hasModule("radius")) {
                    throw new MsgDefaultException("tl1.acs.error.noradius");
                }

                if (commander.isPonCommonWork() && !Server.getInstance().hasModule("ponCommon")) {
                    throw new MsgDefaultException("tl1.poncommon.error.nomodule");
                }

                if ((commander.isMandatoryTid() || (commander.isMayUseTid() && message.hasTid()))
                        && TL1Par.TID_MODE == Tl1TIDMode.IPADDR) { //Задание идентификатора
                    SnmpObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(message.getTid());
                    if (obj == null) {
                        throw new MsgDefaultException("tl1.error.none_obj_by_ip", message.getTid());
                    }

                    message.setIp(message.getTid());
                    message.setTid(obj.getName());
                }

                responseList = commander.handle(session, message);
            } else if (cmd == Tl1CommandName.ACT_USER) {
                // ACT_USER runs here without the module and TID checks, which is what lets an
                // unauthenticated session reach it.
                Tl1Commander commander = commanders.get(cmd);
                if (commander == null) {
                    throw new MsgDefaultException("tl1.error.none_handler_for_command", cmd);
                }
                responseList = commander.handle(session, message);
            } else {
                Tl1Message responseMessage = Tl1Tools.createResponseMessage(message.getTid(), "DENY", message.getCtag(),
                        Tl1ErrorCode.PLNA);
                responseList.add(responseMessage);
            }

        } catch (Tl1Exception te) {
            // A Tl1Exception carries its own error code, so the DENY reply uses that code and
            // appends the error text only when one was given.
            Tl1Message responseMessage = Tl1Tools.createResponseMessage(message.getTid(), "DENY", message.getCtag(),
                    te.getTl1ErrorCode());
            if (te.isErrorMsg()) {
                responseMessage.addData(te.getErrorMsg());
            }
            responseList.add(responseMessage);
        } catch (Exception e) {
            // Any exception other than Tl1Exception becomes DENY with the generic ERR code, and
            // the exception's message is added as data.
            LogWriter.tl1.error(Convert.concatObj("Error for message cmd = ", cmd), e);
            Tl1Message responseMessage = Tl1Tools.createResponseMessage(message.getTid(), "DENY", message.getCtag(),
                    Tl1ErrorCode.ERR);
            responseMessage.addData(e.getMessage());
            responseList.add(responseMessage);
        }

        // restartCommandTimer set commandTimer before the try, so it is non-null here; stopping it
        // now keeps the timeout from firing after the responses exist.
        commandTimer.stop();

        // A commander may return null, which is treated the same as returning no responses.
        if (responseList == null) {
            responseList = new ArrayList<Tl1Message>();
        }

        // Guarantees at least one reply per command: an empty list becomes a single DENY with ERR
        // and the default create_response error text.
        if (responseList.isEmpty()) {
            Tl1Message responseMessage = Tl1Tools.createResponseMessage(message.getTid(), "DENY", message.getCtag(),
                    Tl1ErrorCode.ERR);
            responseMessage.addData(Msg.getDefMessage("tl1.create_response.error"));
            responseList.add(responseMessage);
        }

        LogWriter.tl1.info("End handle command. responseList: %s; session: %s", responseList, session);

        // All responses go out in one call, in list order, and the session timer is then restarted
        // with the writeResponse cause.
        session.writeMessages(responseList); //Проброс ответов назад
        session.restartSessionTimer(RestartTimerCause.writeResponse);
        LogWriter.tl1.debug("Finish");
    }

    /**
     * Получение комманды из сообщения
     * @param message
     * @return cmd
     * @throws Tl1Exception
     */
    private Tl1CommandName getCmd(Tl1InputMessage message) throws Tl1Exception {
        // Any failure while reading or mapping the code, such as a missing command part, becomes
        // IDNV carrying the exception text. A code that valueByName cannot map gives null and
        // becomes IICM.
        String cmd = null;
        Tl1CommandName result;
        try {
            cmd = message.getCommand().getCode();
            result = Tl1CommandName.valueByName(cmd);
        } catch (Exception e) {
            LogWriter.tl1.error(Convert.concatObj("Error for message cmd = ", cmd), e);
            throw new Tl1Exception(Tl1ErrorCode.IDNV, e.toString());
        }
        if (result == null) {
            throw new Tl1Exception(Tl1ErrorCode.IICM, "Unknow command " + cmd);
        }
        return result;
    }
}
