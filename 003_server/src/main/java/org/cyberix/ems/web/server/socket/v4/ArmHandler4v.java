/*
 * Adapts a ServerSocketReceiver4v to the ISocketHandler interface. publish builds and starts a
 * receiver thread for the accepted socket right away, so start, setBusy and fillStatistic do
 * nothing and isFree always returns false. stop closes the receiver's socket and stops its thread,
 * and waitStop joins that thread. Liveness combines the mark-for-stop flag with the receiver's
 * started flag. Statistics come from the receiver or, if none was created, from a placeholder
 * marked free. Error messages accumulate across calls.
 */
package org.cyberix.ems.web.server.socket.v4;

import java.net.Socket;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Класс является интерфейсом к ServerSocketReceiver4v
 */
public class ArmHandler4v implements ISocketHandler {
    /**
     * Assigned by the factory; it appears in the handler and receiver thread names and as the
     * statistics id.
     */
    private final long number;
    private ServerSocketReceiver4v socketReceiver;
    private String name;
    private String ipAddress;
    /**
     * Set only by setMarkForStop and never cleared here.
     */
    private boolean markForStop = false;
    private String errMsg = null;
    private Date errDate = null;

    /**
     * Example: number 7 gives the name "SocketHandler4v_7" and, in publish, a receiver named
     * "SocketReceiver_7".
     */
    public ArmHandler4v(long number) {
        this.number = number;
        name = "SocketHandler4v_" + number;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(128);
        result.append("[ ArmHandler4v : ");
        result.append("name = ").append(getName());
        result.append("; number = ").append(getNumber());
        result.append("; ipAddress = ").append(getIpAddress());
        result.append("; markForStop = ").append(isMarkForStop());
        result.append("; errMsg = ").append(getErrMsg());
        result.append("; errDate = ").append(getErrDate());
        result.append(" ] ");
        return result.toString();
    }

    @Override
    public void publish(Socket socket) {
        LogWriter.l.debug("ArmHandler4v.Start (%s). socket = %s", getName(), socket);
        try {
            LogWriter.l.debug("--- ArmHandler4v.publish (%s). Create SocketReceiver", getName());
            // If the constructor throws, socketReceiver stays null; statistics then fall back to
            // the placeholder and isMarkForStop reports true.
            socketReceiver = new ServerSocketReceiver4v(socket, "SocketReceiver_" + number);
            socketReceiver.startHandler();

            // Read after the receiver starts, so it stays unset if construction or startHandler
            // throws.
            ipAddress = socket.getInetAddress().getHostAddress();
        } catch (Exception e) {
            LogWriter.l.error(Convert.concatObj("socket = ", socket), e);
        }
        LogWriter.l.debug("ArmHandler4v.Finish (%s, addr=%s)", getName(), ipAddress);
    }

    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void start() {}

    @Override
    public void stop() {
        if (socketReceiver != null) {
            // The socket is closed first so a receiver blocked on it returns; stopHandler then
            // clears its flag and interrupts it.
            Utils.closeSocket(socketReceiver.getSocket());
            socketReceiver.stopHandler();
        }
    }

    @Override
    public void waitStop() throws InterruptedException {
        // Does nothing when publish never created a receiver.
        if (socketReceiver != null) {
            socketReceiver.waitStop();
        }
    }

    @Override
    public boolean interruptHandle(String commandId, Logger logger) {
        // Always throws; interruption by command id is not supported for v4 handlers.
        throw new RuntimeException(Msg.getMessage("system.server.armhandler4v.interruptionnotuses"));
    }
    //
    // Получить статистику о работе этого сокета
    //
    @Override
    public SocketStatisticInfo getSocketStatistic() {
        if (socketReceiver != null) {
            // The receiver's own statistics object is returned, with started set only if the
            // receiver runs and no stop is marked, and the id set to this handler's number.
            SocketStatisticInfo result = socketReceiver.getsStat();
            result.setStarted(socketReceiver.isStarted() && !markForStop);
            result.setId(getNumber());
            return result;
        }
        // A new placeholder on each call, marked free, whose note carries the stored address,
        // which may be null.
        SocketStatisticInfo result = new SocketStatisticInfo();
        result.setFree(true);
        result.setNote(Msg.getMessage("system.server.armhandler4v.unidentifiedsocket", ipAddress));
        return result;
    }

    /*
     * Не обрабатывается в ArmHandler4v
     */
    @Override
    public boolean isFree() {
        return false;
    }
    /*
     *  Всегда активен, так как начинает работу как только создается
     */
    @Override
    public void setBusy() {}

    @Override
    public void fillStatistic(StringBuilder sb) {}

    /*
     * Проверяет, принадлежит ли указанная GUI-сессия этому обработчику.
     */
    @Override
    public boolean containGuiSessionId(String guiSessionId) {
        LogWriter.l.debug("%s. Start. find for = %s", getName(), guiSessionId);
        // A null id or a missing receiver never matches; otherwise the match is exact string
        // equality.
        if (guiSessionId == null || socketReceiver == null) {
            return false;
        }
        String myGuiSessionId = socketReceiver.getGuiSessionId();
        LogWriter.l.debug("%s. my id = %s", getName(), myGuiSessionId);
        if (myGuiSessionId == null) {
            LogWriter.l.debug("%s. I not, my data is empty", getName());
            return false;
        }
        if (myGuiSessionId.equals(guiSessionId)) {
            LogWriter.l.debug("%s. Bingo!", getName());
            return true;
        }
        LogWriter.l.debug("%s. I not, wrong comparing", getName());
        return false;
    }

    @Override
    public void setMarkForStop() {
        markForStop = true;
    }

    @Override
    public boolean isMarkForStop() {
        // True when marked, when no receiver exists, or when the receiver has stopped.
        return markForStop || socketReceiver == null || !socketReceiver.isStarted();
    }

    @Override
    public Date getErrDate() {
        return errDate;
    }

    @Override
    public void setErrDate(Date errDate) {
        this.errDate = errDate;
    }

    @Override
    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public void setErrMsg(String errMsg) {
        // Messages accumulate: "A" followed by "B" gives "A B".
        if (this.errMsg == null) {
            this.errMsg = errMsg;
        } else {
            this.errMsg += " " + errMsg;
        }
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public long getNumber() {
        return number;
    }

}
