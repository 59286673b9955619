/*
 * Contract for one pooled socket worker: the pool finds one through isFree and reserves it with
 * setBusy, flags it with setMarkForStop for later removal, and shuts all of them down by calling
 * stop on each before waitStop on each.
 */
package org.cyberix.ems.web.server.socket;

import java.net.Socket;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;

public interface ISocketHandler {

    boolean isFree();

    void setBusy();

    void setName(String name);

    void start();

    void stop();

    void setMarkForStop();

    boolean isMarkForStop();

    boolean interruptHandle(String msg, Logger log);

    void publish(Socket socket);

    SocketStatisticInfo getSocketStatistic();

    void waitStop() throws InterruptedException;

    boolean containGuiSessionId(String sessionId);

    String getErrMsg();

    void setErrMsg(String errMsg);

    Date getErrDate();

    void setErrDate(Date errDate);

    void fillStatistic(StringBuilder result);
}
