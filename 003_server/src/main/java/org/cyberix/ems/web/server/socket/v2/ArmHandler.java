/*
 * Serves one GUI request per call to handle: it reads one compressed, filtered serialized Command
 * from the socket, checks the user and session, publishes any attached additional commands, runs
 * the command through its CommandManager, then writes back a Response and publishes logs.
 * Per-request state (command, note, timeDetailInfo, interrupt) lives in fields that handle resets
 * at its start, so the accessor methods describe the request in progress. interruptHandle can set
 * the interrupt flag, which checkCancel turns into a code-410 exception between steps, and it may
 * close the socket. Failures become CyberixException codes; processFinally uses the code to decide
 * whether a reply is written, and handle rethrows every error except code 410.
 */
package org.cyberix.ems.web.server.socket.v2;

import com.codahale.metrics.Timer;

import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.NeedAuthException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.exception.WrongAuthException;
import org.cyberix.ems.web.common.exception.WrongGuiModuleException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.AdditionalCommandManager;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.data.UsersContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.metric.MetricCore;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.socket.ISocketHandler;

/**
 * Socket handler for GUI commands that keeps the state of the request it is serving in instance
 * fields, so one instance processes one request at a time.
 */
public class ArmHandler
    extends SocketHandler
    implements ISocketHandler {
  /**
   * Classes accepted when reading a command from the socket: the common library and the
   * JDK types its objects hold
   */
  public static final ObjectInputFilter COMMAND_FILTER = ObjectInputFilter.Config.createFilter(
      "org.cyberix.ems.web.common.**;java.lang.*;java.util.**;java.time.*;java.math.*;java.sql.*;"
          + "java.io.File;java.awt.Color;javax.swing.SortOrder;!*");

  /**
   * Lives as long as the handler and is reused for every request; interruptHandle asks it for the
   * ObjectHandler currently executing the command.
   */
  private CommandManager commandManager = new CommandManager();
  /**
   * Rebuilt by each handle call, it collects "user_ip=...; user=..." and is returned by
   * getUserInfo.
   */
  private StringBuilder note = null;
  /**
   * Rebuilt by each handle call, it gathers per-step durations in milliseconds, e.g. "Start=0;
   * SocketRead=12; StartProcess=1; Session=3; ...", and is returned by getTimeDetailInfo.
   */
  private StringBuilder timeDetailInfo = null;

  /**
   * Stays null until a Command has been read; getActionInfo, getAdditionalInfo, interruptHandle
   * and toString all read it.
   */
  private Command command = null;
  /**
   * Nothing shown here clears it once set, and while it is true isFree reports false.
   */
  private boolean markForStop;
  /**
   * Set by interruptHandle, checked by checkCancel, and cleared at the start and end of handle.
   */
  private boolean interrupt = false;

  @Override
  public void handle(Socket socket) throws CyberixException {
    LogWriter.l.debug(
        "\n\t--------------------------- Start handle socket from GUI --------------------------");
    final long startTime = System.currentTimeMillis();
    // Starts at startTime so processFinally still has a base time for its measurements when the
    // command fails before it finishes.
    long commandEndTime = startTime;
    CyberixException error = null;
    Collection<Map<String, Command>> additionalCommands = null;
    command = null;
    String ip = "unknown";
    String commandstr = "unknown";
    interrupt = false;
    boolean setLoggerNdc = false;
    InetAddress inetAddress = null;

    Response response = new Response();
    note = new StringBuilder();
    timeDetailInfo = new StringBuilder();
    // Only used in the socket-timeout error message; -100 stands in when the timeout could not be
    // read.
    int socketTimeout;
    try {
      socketTimeout = socket.getSoTimeout();
    } catch (Exception e) {
      LogWriter.l.error(
          Convert.concatObj("Get socket timeout error. socket = ", socket), e);
      socketTimeout = -100;
    }
    try {
      inetAddress = socket.getInetAddress();
      ip = inetAddress.getHostAddress();
      note.append("user_ip=").append(ip);

      final long readStartTime = System.currentTimeMillis();
      timeDetailInfo.append("Start=").append(readStartTime - startTime);
      ObjectInputStream in = null;
      Object request = null;
      in = new ObjectInputStream(
          new CompressedBlockInputStream(socket.getInputStream()));
      // Any class outside COMMAND_FILTER makes readObject throw InvalidClassException, which is
      // reported below as NeedAuthException.
      in.setObjectInputFilter(COMMAND_FILTER);
      final Timer.Context context = MetricCore.getInstance()
          .timer("socket.read." + ip).time();
      request = in.readObject();
      context.stop();

      // A serialized null would otherwise fail only later, at the cast.
      if (request == null) {
        throw new MessageException("Request is null!");
      }

      // An interrupt that arrives during the blocking read is noticed here, before any processing
      // starts.
      checkCancel();
      final long readEndTime = System.currentTimeMillis();
      timeDetailInfo
          .append("; SocketRead=")
          .append(readEndTime - readStartTime);
      if (!(request instanceof Command)) {
        // Only Command objects are accepted from GUI
        LogWriter.l
            .warn("(%s): Read unknow object = %s; socket = %s",
                getActionInfo(), request, socket);
        throw new CyberixException(null,
            Msg.getMessage("system.server.armhandler.readerror", request));

      } else {
        command = (Command) request;
        // Used only in the error log of the final catch block, so it keeps "unknown" when no
        // Command was read.
        commandstr = Convert.concatObj("\"", command.getAction(), " (",
            command.getAdditionalCommandsNames(), ") for ",
            command.getObjectType(),
            " [", command.getSessionId(), "]\"");

        // The command's identity is copied before any step that can fail, so even an error reply
        // carries the command id, session id and action.
        response.setCommandId(command.getCommandId());
        response.setGuiSessionId(command.getSessionId());
        response.setAction(command.getAction());

        // Check security: deny users with northbound role other than the northbound user itself
        String userLogin = null;
        User user = command.getUser();
        if (user != null) {
          userLogin = user.getName();
          if (userLogin != null && !userLogin.equals("northbound")) {
            // not northbound name
            if (UsersContainer.getInstance()
                .checkNorthboundRole(userLogin)) {
              throw new WrongAuthException(null,
                  "system.file.send_to_server.wrong_user_name",
                  userLogin);
            }
          }
        } else {
          // A command without a user skips the northbound check, and this placeholder appears only
          // in note.
          userLogin = "UserAuth";
        }
        // Pushes the session id onto the log4j context stack; setLoggerNdc records that a pop is
        // owed, because an exception thrown before this point leaves nothing to pop.
        ThreadContext.push(command.getSessionId());
        setLoggerNdc = true;
        note.append("; user=").append(userLogin);

        // The address comes from the socket, and processResponseStatus later passes it to
        // deleteSession.
        command.setClientInetAddress(ip);
        long processStartTime = System.currentTimeMillis();
        timeDetailInfo
            .append("; StartProcess=")
            .append(processStartTime - readEndTime);

        checkCancel();
        // Any CyberixException thrown here ends up in error; if its code is 4003,
        // processResponseStatus deletes the session and suppresses alerts.
        UserSessionManager.getInstance().checkSessionAuth(command);
        long sessionEndTime = System.currentTimeMillis();
        timeDetailInfo
            .append("; Session=").append(sessionEndTime - processStartTime);

        checkCancel();
        if (command.hasAdditionalCommands()) {
          // Publish additional commands before handling the main command
          additionalCommands = command.getAdditionalCommands();
          AdditionalCommandManager.getInstance().publish(additionalCommands);
        }
        long additionalEndTime = System.currentTimeMillis();
        timeDetailInfo
            .append("; AdditionalCommands=").append(additionalEndTime - sessionEndTime);
        checkCancel();
        // Fills response with the command result; the next checkCancel can still turn an interrupt
        // during execution into code 410, which suppresses the reply.
        commandManager.handleCommand(command, response);

        commandEndTime = System.currentTimeMillis();
        timeDetailInfo
            .append("; Command=").append(commandEndTime - additionalEndTime);
        checkCancel();
      }
    } catch (CyberixException see) {
      // Catch the System error.
      error = see;
    } catch (InvalidClassException inv_ee) {
      // Raised when the input filter rejects a class in the stream.
      error = new NeedAuthException(inv_ee,
          Msg.getMessage("system.server.armhandler.gotwrongdata"));
    } catch (SocketTimeoutException socketExc) {
      // Code 4017 is one of the codes for which processFinally sends no response.
      error = new WrongGuiModuleException(socketExc, 4017,
          Msg.getMessage("system.server.armhandler.connecterror",
              socketTimeout, socket));
    } catch (OutOfMemoryError oom) {
      // No stack-trace log here, unlike the generic branch; an alert is published and server info
      // is logged instead.
      error = new SystemErrorException(oom, "OutOfMemory error (from ", ip,
          ") :\n ", oom);
      // Send out-of-memory alert
      AlertDispatcher.getInstance().publishOutOfMemoryAlert(true, null);
      LogWriter.l.error("OutOfMemory. User IP: %s EMS Server info:\n%s",
          ip, Server.getInstance().getEmsServerInfo());
    } catch (Throwable ex) {
      // Catch the System error.
      error = new SystemErrorException(ex, "System error (from ", ip,
          ") :\n ", ex.toString());
      LogWriter.l
          .error("(" + getActionInfo() + "): Arm handle error. Command "
              + commandstr + " from addr <" + ip + ">.", ex);
    }

    // When no Command was read, no response is written at all and the error is only rethrown
    // below.
    if (command != null) {
      processFinally(error, socket, command, response, commandEndTime);
    }

    interrupt = false;
    // Taken before the debug log, which reports how many additional-command maps were published.
    int additionalCommandsSize = additionalCommands == null ? 0
        : additionalCommands.size();

    LogWriter.l
        .debug("CMD (%s): clientIP = %s; commandstr = %s; actionInfo = %s; isInterrupt = %b; " +
            "additionalCommandsSize = %d; responseInfo = %s; commandInfo = %s",
            getName(), inetAddress, commandstr,
            getActionInfo(), isInterrupt(), additionalCommandsSize,
            response.getInfo(),
            command == null ? "Null" : command.getInfo());

    // Pops exactly the session id pushed earlier, so the thread's logging context is balanced
    // again.
    if (setLoggerNdc) {
      ThreadContext.pop();
    }
    // Rethrow exception unless the command was cancelled
    if (error != null && error.getCode() != 410) {
      throw error;
    }
  }

  /**
   * Finishes a request after handle: unless the error code is 410, 4007 or 4017, it sets the
   * exception on the response, adds alerts and additional-command results if the command asks for
   * them, writes the response, and runs processAfter; any exception is only logged, never
   * rethrown.
   */
  private void processFinally(CyberixException exc, Socket socket,
                              Command command, Response response, long lastTime) {
    LogWriter.l.debug("--- exc = %s; command = %s",
        exc, command);
    try {
      // A successful command maps to code 0 and takes the default branch, so it is answered
      // normally.
      int errCode = exc == null ? 0 : exc.getCode();
      LogWriter.l.debug("--- errCode = %d", errCode);
      switch (errCode) {
        case 410:
        case 4007:
        case 4017:
          break;
        default:
          // A null exc is set as well, so a successful response carries no exception.
          response.setException(exc);
          processResponseStatus(command, exc);

          // When the alerts step is skipped, SocketSend is measured from the end of the command.
          long responseTime = lastTime;

          // processResponseStatus may have just cleared addToResponse for code 4003, so it must
          // run before this check.
          if (command.isAddToResponse() && !command.isOnlyForOnePanel()) {
            UserSessionManager.getInstance().fillAlerts(command, response);

            if (response.getAlerts() == null) {
              LogWriter.l.debug("--- alerts size for response = Null");
            } else {
              LogWriter.l.debug("--- alerts size for response = %d",
                  response.getAlerts().size());
            }

            responseTime = System.currentTimeMillis();
            timeDetailInfo
                .append("; FillAlerts=").append(responseTime - lastTime);

            // After all response created - add additional commands results:
            AdditionalCommandManager.getInstance().addResponse(command,
                response);
          }
          LogWriter.l.debug("--- isInterrupt = %b", Boolean.valueOf(isInterrupt()));
          // An interrupted command gets no reply, but processAfter below still runs and publishes
          // logs.
          if (isInterrupt()) {
            LogWriter.l.info(
                "%s: Command is Interrupt - nothing send response to GUI. Session = %s; Command = %s",
                getName(), command.getSessionId(),
                command.getShortInfo());
          } else {
            String ip = socket.getInetAddress().getHostAddress();
            final Timer.Context context = MetricCore.getInstance()
                .timer("socket.write." + ip).time();
            sendObject(response, socket);
            context.stop();
          }
          long sendEndTime = System.currentTimeMillis();
          timeDetailInfo
              .append("; (isInterrupt=").append(isInterrupt())
              .append("); SocketSend=")
              .append(sendEndTime - responseTime);
          processAfter(command, exc);
          long afterEndTime = System.currentTimeMillis();
          timeDetailInfo
              .append("; ProcessAfter=").append(afterEndTime - sendEndTime);
          LogWriter.l.debug(
              "\n\t================================= Finish handle socket from GUI =================================");
      }
      if (exc != null) {
        Throwable exc_cause = exc.getCause();
        if (exc_cause != null
            && exc_cause instanceof java.sql.SQLException) {
          exc.initCause(null);
        }
      }
    } catch (Exception e) {
      // A broken-pipe write failure means the client had already closed the socket, so it is
      // logged at info level instead of as an error.
      if (e.getMessage() != null
          && e.getMessage().contains("Broken pipe (Write failed)")) {
        LogWriter.l
            .info("Sorry, GUI/NBI client already closed by timeout.");
      } else {
        LogWriter.l
            .error("Send to GUI error. response is NULL = " + (response == null)
                + "; command = " + command, e);
      }
    }
  }

  /**
   * Only code 4003 is acted on: the session is deleted with a wrong-registration message, and the
   * command is marked so that processFinally adds neither alerts nor additional results; every
   * other code, including success (0), changes nothing.
   */
  private void processResponseStatus(Command command, CyberixException exc) {
    int codeError = exc == null ? 0 : exc.getCode();
    switch (codeError) {
      case 4003:
        UserSessionManager.getInstance().deleteSession(
            command.getSessionId(), command.getUser(),
            command.getClientInetAddress(),
            Msg.getMessage("system.session.delete.msg.wrong_registr",
                exc.getMessage()));
        // Don't send response and additional commands to right/wrong (new/deleted ArmSession) GUI
        command.setAddToResponse(false);
        command.setOnlyForOnePanel(true);
        break;
      default:
    }
  }

  @Override
  public StringBuilder getUserInfo() {
    return note;
  }

  @Override
  public String getActionInfo() {
    return command == null ? "Null" : command.getInfo();
  }

  @Override
  protected StringBuilder getTimeDetailInfo() {
    return timeDetailInfo;
  }

  @Override
  protected StringBuilder getAdditionalInfo() {
    return command == null ? null : command.getAdditionalInfo();
  }

  /**
   * Publishes logs only for commands with a Function: the extra LogsInfo only on success, the
   * command's own logs (built from exc) whenever needLogs is true. On success the connect time of
   * the function's object id is updated, or of -1 when there is no Function.
   */
  private void processAfter(Command command, CyberixException exc) {
    LogWriter.l.debug("Start. command = %s", command);
    if (command == null) {
      LogWriter.l.error("Command is wrong (error casting)");
      return;
    }
    int objId = -1;
    final boolean isOk = exc == null;
    LogWriter.l.debug("isOk = %b", Boolean.valueOf(isOk));
    if (command.hasFunction()) {
      LogWriter.l
          .debug("hasFunction. action=%s", command.getFunction().getMethodName());
      if (command.hasLogsInfo() && isOk) {
        final Collection<LogsInfo> logs = command.getLogsInfo();
        LogWriter.l.debug("has others Logs = %s", logs);
        LogsDispatcher.getInstance().publish(logs);
      }
      if (command.needLogs()) {
        final Collection<LogsInfo> logs = command.getLogs(exc);
        LogsDispatcher.getInstance().publish(logs);
      }
      Function function = command.getFunction();
      objId = function.getObjId();
    }

    if (exc == null) {
      TreeContainer.getInstance().updateConnectTime(objId);
    }

    LogWriter.l.debug("Finish");
  }

  /**
   * Writes the object through an ObjectOutputStream over a compressed block stream;
   * try-with-resources closes both and then the socket output stream, which per the Socket
   * contract also closes the socket. Any failure is wrapped in CyberixException, which the catch
   * in processFinally logs.
   */
  private void sendObject(Object object, Socket socket) throws CyberixException {
    try (OutputStream socketOut = socket.getOutputStream()) {
      try (CompressedBlockOutputStream compressed = new CompressedBlockOutputStream(socketOut, 1024);
           ObjectOutputStream objectOutputStream = new ObjectOutputStream(compressed)) {
        objectOutputStream.writeObject(object);
        objectOutputStream.flush();
      }
      socketOut.flush();
    } catch (Exception e) {
      throw new CyberixException(e,
          Msg.getMessage("system.server.armhandler.senddataerror",
              object.getClass().getName()), e);
    }
    LogWriter.l.debug("Finish. Send object to GUI = %s", getActionInfo());
  }

  /**
   * Return the start Handler command manager.
   */
  public CommandManager getCommandManager() {
    return commandManager;
  }


  /**
   * Acts only when commandId equals the id of the current command: it sets interrupt even when no
   * ObjectHandler is running, but returns true, and then closes the socket, only if the handler
   * reports that it interrupted the command. A null current command or null commandId gives false.
   */
  @Override
  public boolean interruptHandle(String commandId, Logger logger) {
    boolean result = false;

    logger.debug(
        "[CANCEL] interruptHandle: Start. Current command = %s; interrupt commandId = %s",
        getActionInfo(), commandId);
    // check look like the commandId of current command
    if (command != null && commandId != null) {
      String id = command.getCommandId();
      if (id != null && id.equals(commandId)) {
        CommandManager commandManager = getCommandManager();
        ObjectHandler handler = commandManager.getCurrentHandler();
        logger.debug(
            "[CANCEL] interruptHandle (%s): FIND command, id = %s; current handler = %s",
            getActionInfo(), id,
            handler);
        if (handler != null) {
          // interrupt current commandId
          result = handler.interruptCommand(commandId, command.getAction(),
              logger);
        } else {
          logger.debug(
              "[CANCEL] interruptHandle (%s): Not found handler for interrupt commandId = %s",
              getActionInfo(), commandId);
        }
        interrupt = true;
      }

      if (result) {
        logger.debug(
            "[CANCEL] interruptHandle (%s): close socket for command = %s; commandId for interrupt = %s",
            getActionInfo(), command, commandId);
        // forcibly close the socket of the interrupted command
        closeSocket();
      }
      return result;
    }
    return false;
  }

  /**
   * Code 410 marks a cancellation: processFinally skips the reply for it and handle does not
   * rethrow it.
   */
  private void checkCancel() throws CyberixException {
    if (interrupt) {
      throw new CyberixException(410,
          "Interrupt command from GUI.");
    }
  }

  @Override
  public void waitStop() throws InterruptedException {
    // Blocks until the handler's thread has ended.
    getThread().join();
  }

  @Override
  public void fillStatistic(StringBuilder sb) {

  }

  @Override
  public boolean isFree() {
    // A handler marked for stop is never offered as free, even when the base class reports it
    // idle.
    return super.isFree() && !isMarkForStop();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(512);
    result.append("[ ArmHandler")
        .append(" : free = ").append(isFree())
        .append("; name = ").append(getName())
        .append("; command = ")
        .append(
            command == null ? "Null" : command.getCommandId());
    result.append(" ]");
    return result.toString();
  }

  @Override
  public boolean containGuiSessionId(String sessionId) {
    // Always false, so session lookups never match this handler.
    return false;
  }

  @Override
  public void setMarkForStop() {
    markForStop = true;
  }

  @Override
  public boolean isMarkForStop() {
    return markForStop;
  }

  /**
   * The error message and date are not stored: the setters do nothing and the getters always
   * return null.
   */
  @Override
  public String getErrMsg() {
    return null;
  }

  @Override
  public void setErrMsg(String errMsg) {

  }

  @Override
  public Date getErrDate() {
    return null;
  }

  @Override
  public void setErrDate(Date errDate) {

  }

  public boolean isInterrupt() {
    return interrupt;
  }

}
