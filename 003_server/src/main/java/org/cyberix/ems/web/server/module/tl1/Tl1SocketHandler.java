/*
 * Runs one TL1 client connection: it registers a TL1 session for the peer address, then loops
 * reading commands that end in ';' from the socket. Each command is parsed and either answered at
 * once with an IICM error or wrapped with the socket and session and published to a handler pool,
 * so execution runs apart from the read loop. The session field is shared between the read loop,
 * the readers and the error replies. When the loop ends for any reason, the socket is closed and
 * the user and TL1 sessions are removed.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.WrongSocketException;
import org.cyberix.ems.web.common.module.tl1.RestartTimerCause;
import org.cyberix.ems.web.common.pool.HandlersPool;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.logger.LoggerServer;
import org.cyberix.ems.web.server.module.tl1.command.Tl1CommanderFactory;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessageProcessor;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.v2.SocketHandler;
import org.cyberix.ems.web.server.tools.UserTools;

/**
 * Модуль обработки TL1-соединений с клиентом.
 *
 */
public class Tl1SocketHandler extends SocketHandler implements ISocketHandler  {
    /** Последовательность CTRL_C. */
    private static final char [] CTRL_C_CHARS = {(char) 255, (char) 244, (char) 255, (char) 253, 6};
    /** Последовательность CTRL_C. */
    private static final String CTRL_C_STRING = String.valueOf(CTRL_C_CHARS);
    /** Пул обработчиков команды. */
    private final HandlersPool<Tl1Request,Object> pool;

    /** Парсер TL1-команды. */
    private final Tl1InputMessageProcessor messageParser = new Tl1InputMessageProcessor();

    /** Сессия текущего соединения. */
    private Tl1Session session;

    /** Пометка для остановки обработчика. */
    private boolean markForStop;


    /**
     * Each handler instance owns its own "TL1Command" pool of TL1Par.COMMANDER_POOL_SIZE
     * commanders built by the factory, so requests from this connection never share commanders
     * with other connections.
     */
    public Tl1SocketHandler() {
        final Tl1CommanderFactory factory = new Tl1CommanderFactory();
        pool = new HandlersPool<>("TL1Command", factory, TL1Par.COMMANDER_POOL_SIZE, new LoggerServer());
        this.session = null;
    }

    /**
     * Основной метод работы с TL1-соединением клиента.
     * Инициализирует сессию и принимает входящие TL1-сообщения.
     *
     * @param sock Обрабатываемый сокет.
     * @throws CyberixException Ошибка при обработке TL1-сокета.
     */
    @Override
    public void handle(Socket sock) throws CyberixException {
        // Set only after the session id has been created, so the finally block removes a TL1
        // session from the manager only when one was actually built here.
        String tl1SessionId = null;
        LogWriter.tl1.info("GET new Socket : %s; command pool size = %d; max size = %d", sock, pool.getSize(), pool.getMaxSize());
        LogWriter.tl1.info("Pool info : %s", pool.getInfo());
        try {
            // Настройка пользовательской сессии и сессии TL1.
            final String ip = sock.getInetAddress().getHostAddress();
            final String ipAddr = ip.equals("0:0:0:0:0:0:0:1") ? "127.0.0.1" : ip;
            final String userSessionId = UserTools.createSessionId("", ipAddr);
            tl1SessionId = userSessionId;
            session = new Tl1Session(userSessionId, ipAddr, sock);
            // The session is registered before any read, so the manager already knows this
            // connection while its first command is being parsed.
            Tl1SessionManager.getInstance().addSession(session);

            // Запуск цикла обработки TL1-сообщений.
            while (true) {
                String tl1CommandStr = "";
                // This is the only normal exit from the loop: a null or empty read just continues,
                // so the loop ends here once the socket reports closed, or when an exception
                // leaves the loop.
                if (sock.isClosed()) {
                    deleteActiveProcess();
                    LogWriter.tl1.info("Close socket handler. Socket : %s; command pool size = %d; max size = %d", sock, pool.getSize(), pool.getMaxSize());
                    return;
                }
                LogWriter.tl1.debug("RUN read TL1 command ");
                // The returned text still holds the terminator and anything sent before the
                // command, for example "\r\nRTRV-HDR:::7;" comes back whole, and trim() below
                // reduces it to "RTRV-HDR:::7;".
                tl1CommandStr = readCommand(sock, ';');
                LogWriter.tl1.info("read TL1 command = '%s'", tl1CommandStr);
                // A null result means readCommand saw the CTRL-C sequence or end of stream and
                // already fired the session timer action; the next pass re-checks the socket.
                if (tl1CommandStr == null) {
                    LogWriter.tl1.debug("Null TL1 command!");
                    continue;
                }
                tl1CommandStr = tl1CommandStr.trim();
                if (tl1CommandStr.isEmpty()) {
                    LogWriter.tl1.error("TL1 command is empty!");
                    continue;
                }
                LogWriter.tl1.debug("TL1 command string = '%s'", DumpTools.printString(tl1CommandStr));
                // Перезапускаем таймер неактивности TL1 сессии.
                session.restartSessionTimer(RestartTimerCause.handleCommand);
                Tl1InputMessage message = messageParser.process(tl1CommandStr);
                LogWriter.tl1.debug("parse to TL1 message = '%s'", message);
                // A null parse result is answered directly from this thread; nothing is published
                // to the pool for it.
                if (message == null) {
                    processWrongCommand(session, tl1CommandStr);
                } else {
                    final Tl1Request request = new Tl1Request(sock, session, message);
                    LogWriter.tl1.info("GET free commander : command pool size = %d; max size = %d", pool.getSize(), pool.getMaxSize());
                    // publish hands the request to the pool and the loop goes straight back to
                    // reading, without waiting for the command to finish.
                    pool.publish(request);
                }
                // Statistics count every non-empty command, including ones the parser rejected.
                getSocketStatistic().handleStat(tl1CommandStr);
            }
        } catch (WrongSocketException se) {
            // readCommand wraps its own failures, including its WrongSocketException, in
            // CyberixException, so those land in the generic catch; this branch gets write
            // failures such as the one from processWrongCommand.
            LogWriter.tl1.error("Socket problems. May be already closed any user.", se);
        } catch (Exception e) {
            LogWriter.tl1.error("Plain socket error for TL1 session. Pool info = %s", pool.getInfo());
            LogWriter.tl1.error("Plain socket error for TL1 session.", e);
        } finally {
            // Завершаем пользовательскую сессию и сессию TL1.
            LogWriter.tl1.info("Close socket: %s", sock);
            // The socket is closed first, before the sessions are removed, so no further reads or
            // writes can reach a session that is being deleted.
            CommonTools.closeSocket(sock);
            if (session != null) {
                LogWriter.tl1.info("delete TL1 session: %s", session.getId());
                // Only an authenticated session has a matching user session to delete; the TL1
                // session is removed either way.
                if (session.isAuth()) {
                    UserSessionManager.getInstance().deleteSession(session.getId(), "TL1 session finished. Close socket.", LogWriter.tl1);
                }
                if (tl1SessionId != null) {
                    Tl1SessionManager.getInstance().deleteSession(tl1SessionId);
                }
            }
        }
    }

    private void processPoolCrowded(Tl1Session session, Tl1InputMessage request, String sb) throws WrongSocketException {
        final Tl1Message respMessage = Tl1Tools.createResponseMessage(request.getTid(), "DENY", request.getCtag(), Tl1ErrorCode.ERR);
        respMessage.addData(sb);
        LogWriter.tl1.info("End handle command. response: %s; session: %s", respMessage, session);
        session.writeMessage(respMessage);
        session.restartSessionTimer(RestartTimerCause.writeResponse);
        LogWriter.tl1.debug("Finish");
    }

    @Override
    public void setFree() {
        // Pending pool work is cleared before the base class marks the handler free, so work from
        // the previous connection does not carry over.
        deleteActiveProcess();
        super.setFree();
    }

    /**
     * Reached both from the read loop when the socket closes and from setFree; it clears the pool
     * only when it reports active work, and logs the pool state first.
     */
    private void deleteActiveProcess() {
        // сюда мы попадаем при закрытии сессии (при явном закрытии сессии и при обрыве соединения)
        if (pool.hasActiveProcess()) {
            LogWriter.tl1.info("Set FREE, but has active process! \n%s", pool.getInfo());
            pool.clear();
        }
    }

    /**
     * Отправляет в TL1-сессию сообщение о некорректном формате команды.
     * @param session TL1-сессия.
     * @param commandLine Принятая TL1-команда.
     * @throws WrongSocketException
     */
    private void processWrongCommand(Tl1Session session, String commandLine) throws WrongSocketException {
        // The reply cannot use a TID or CTAG because the command did not parse, so it uses the
        // fixed "NODE" and ctag "0" and echoes the raw command text.
        final Tl1ResponseMessage respMessage = Tl1Tools.createResponseMessage("NODE", "DENY", "0", Tl1ErrorCode.IICM);
        respMessage.addData("Wrong command ", commandLine);
        session.writeMessage(respMessage);
        session.restartSessionTimer(RestartTimerCause.wrongCommand);
    }


    /**
     * Чтение строки TL1 сообщения из входящего порта.
     * При обнаружении последовательности CTRL-C или конца потока сессия закрывается и возвращается null.
     *
     * @param sock
     * @param commandEnd
     * @return
     * @throws CyberixException
     */
    private String readCommand(final Socket sock, final char commandEnd) throws CyberixException {
        final StringBuilder result = new StringBuilder();
        try {
            // If input is shut down the method fails at once rather than blocking on a stream that
            // cannot deliver data.
            if (sock.isInputShutdown()) {
                throw new WrongSocketException(null, "Socket input is shutdown.");
            }
            final InputStream is = sock.getInputStream();
            while (true) {
                // Reads one byte at a time, so nothing past the terminator is consumed and the
                // next command stays in the stream for the next call.
                int cc = is.read();
                result.append((char) cc);
                // The whole buffer is searched after every byte, so the CTRL-C sequence is found
                // even when it follows other characters. End of stream is handled the same way:
                // the session timer listener gets a CANC_USER event and the read yields null.
                if (result.indexOf(CTRL_C_STRING) != -1 || cc == -1) {
                    LogWriter.tl1.warn("CTRL-C sequence or shutdown detected. Close TL1 session!");
                    // Если найден CNTRL-C последовательность, то TL1 сессия закрывается.
                    ActionEvent ev = new ActionEvent(this, 0, Tl1CommandName.CANC_USER.getName());
                    session.getSessionTimerAction().actionPerformed(ev);
                    return null;
                }
                // The ';' terminator is appended before this check, so it is part of the returned
                // string.
                if (cc < 0 || cc == commandEnd) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is logged with the partial text read so far and rethrown as
            // CyberixException, which ends handle's loop through its generic catch.
            LogWriter.tl1.error("error. read from socket = " + result, e);
            throw new CyberixException(e, "Read data from socket error");
        }
        return result.toString();
    }

    /**
     * Прерывание команды не реализовано.
     * @param commandId
     * @param printError Логгер для вывода ошибки.
     * @return
     */
    @Override
    public boolean interruptHandle(final String commandId, Logger printError) {
        // Interrupting a running TL1 command is not supported: the call only logs and always
        // reports false.
        printError.error("TL1 command interrupt not released. commandId = %s", commandId);
        return false;
    }

    @Override
    protected StringBuilder getUserInfo() {
        final StringBuilder result = new StringBuilder();
        // Before handle has set up a session this appends the text "null", because
        // StringBuilder.append writes null that way.
        result.append(session);
        return result;
    }

    @Override
    protected String getActionInfo() {
        return null;
    }

    @Override
    protected StringBuilder getTimeDetailInfo() {
        return null;
    }

    @Override
    protected StringBuilder getAdditionalInfo() {
        return null;
    }

    /**
     * Метод остановки обработки TL1-соединений.
     * Отключает обработчики пула.
     */
    @Override
    public void stop() {
        // The pool is closed before the base class stops, so the commanders are shut down while
        // the handler thread is being stopped.
        pool.close();
        super.stop();
    }

    @Override
    public void waitStop() throws InterruptedException {
        // Blocks until the handler thread returned by getThread has finished.
        getThread().join();
    }

    @Override
    public boolean containGuiSessionId(String guiSessionId) {
        return false;
    }

    @Override
    public String getErrMsg() {
        return null;
    }

    @Override
    public void setErrMsg(String errorMsg) {
    }

    @Override
    public Date getErrDate() {
        return null;
    }

    @Override
    public void setErrDate(Date errorTime) {
    }

    @Override
    public void fillStatistic(final StringBuilder sb) {
        sb.append(pool.getInfo());
    }

    @Override
    public void setMarkForStop() {
        // The flag is only stored and read back through isMarkForStop; the read loop in handle
        // does not check it.
        markForStop = true;
    }

    @Override
    public boolean isMarkForStop() {
        return markForStop;
    }

}
