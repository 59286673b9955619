package org.cyberix.ems.web.server.socket.v4;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.AdditionalCommandManager;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.socket.v2.ArmHandler;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * One persistent v4 connection: Java-serialized Command objects are read one after the other
 * over compressed block streams and each gets its Response on the same connection, until the
 * client closes it. Errors travel inside the Response.
 */
public class ServerSocketReceiver4v extends ServerSocketHandler4v {

    /** Block size of the compressed streams. */
    private static final int BLOCK_SIZE = 1024;

    private final CommandManager commandManager = new CommandManager();
    private final SocketStatisticInfo stat = new SocketStatisticInfo();
    private volatile String guiSessionId;
    private volatile String lastAction;

    public ServerSocketReceiver4v(Socket socket, String name) {
        super(socket, name);
        stat.setNote(name);
    }

    @Override
    public void run() {
        Socket socket = getSocket();
        String ip = socket.getInetAddress() == null ? "unknown" : socket.getInetAddress().getHostAddress();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), BLOCK_SIZE));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));
            in.setObjectInputFilter(ArmHandler.COMMAND_FILTER);
            stat.setStarted(true);
            while (isStarted() && !socket.isClosed()) {
                Object request;
                try {
                    request = in.readObject();
                } catch (EOFException | SocketException e) {
                    break;
                }
                long start = System.currentTimeMillis();
                addAllCounter(1);
                stat.setFree(false);
                stat.setStartDate();
                Response response = handle(request, ip);
                out.writeObject(response);
                out.flush();
                out.reset();
                addHandleCounter(1);
                processWorkTime(start);
                stat.setFree(true);
                stat.handleStat(lastAction);
            }
        } catch (Exception e) {
            if (isStarted()) {
                incErrorCounter();
                LogWriter.l.error("(%s) connection from %s error: %s", getName(), ip, e.toString());
            }
        } finally {
            stat.setStarted(false);
            setStarted(false);
            Utils.closeSocket(socket);
        }
    }

    private Response handle(Object request, String ip) {
        Response response = new Response();
        if (!(request instanceof Command)) {
            response.setException(new CyberixException("Unknown request: " + request));
            return response;
        }
        Command command = (Command) request;
        lastAction = command.getAction();
        response.setCommandId(command.getCommandId());
        response.setGuiSessionId(command.getSessionId());
        response.setAction(command.getAction());
        try {
            command.setClientInetAddress(ip);
            UserSessionManager.getInstance().checkSessionAuth(command);
            if (command.getSessionId() != null) {
                guiSessionId = command.getSessionId();
            }
            if (command.hasAdditionalCommands()) {
                AdditionalCommandManager.getInstance().publish(command.getAdditionalCommands());
            }
            commandManager.handleCommand(command, response);
            if (command.isAddToResponse() && !command.isOnlyForOnePanel()) {
                UserSessionManager.getInstance().fillAlerts(command, response);
                AdditionalCommandManager.getInstance().addResponse(command, response);
            }
        } catch (CyberixException e) {
            response.setException(e);
        } catch (Exception e) {
            LogWriter.l.error("(%s) command %s error: %s", getName(), command.getAction(), e.toString());
            response.setException(new SystemErrorException(e, "System error: ", e.toString()));
        }
        return response;
    }

    /** Session of the GUI that uses this connection (null before its first command). */
    public String getGuiSessionId() {
        return guiSessionId;
    }

    public SocketStatisticInfo getsStat() {
        return stat;
    }

    @Override
    protected StringBuilder getAdditionalInfo() {
        return new StringBuilder("\n\tSession\t\t\t: ").append(guiSessionId).append("\n\tLast action\t\t: ").append(lastAction);
    }
}
