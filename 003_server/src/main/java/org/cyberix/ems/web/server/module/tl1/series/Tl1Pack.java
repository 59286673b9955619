/*
 * Carries one TL1 command to a device worker and brings its outcome back to the thread that
 * submitted it. The latch starts at one; the worker stores either a response list or an exception
 * and then calls countDown, so a thread awaiting the pack can read those fields once released.
 */
package org.cyberix.ems.web.server.module.tl1.series;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Команда TL1 для последовательной обработки (с ожиданием результата)
 */
public class Tl1Pack extends CountDownLatch {
	private Tl1Session session;
	private Tl1InputMessage message;
	private Tl1Commander tl1Commander;

	/**
	 * The worker sets one of these two before countDown; both are still null while the command is
	 * queued or running.
	 */
	private Exception exception;
	private Collection<Tl1Message> responseList;
	/**
	 * Set true when the worker puts the pack back at the head of its queue after a retryable
	 * error; on each later take of the pack the worker sleeps 5 seconds before running it.
	 */
	private boolean repeat;

	/**
	 * Конструктор
	 * @param session текущая сессия
	 * @param message сообщение
	 * @param tl1Commander обработчик комманды
	 */
	public Tl1Pack(Tl1Session session, Tl1InputMessage message, Tl1Commander tl1Commander) {
		// One count, because each pack is finished exactly once, by success, a final error or
		// expiry.
		super(1);
		this.session = session;
		this.message = message;
		this.tl1Commander = tl1Commander;
		exception = null;
		responseList = null;
		repeat = false;
	}

	/**
	 * get команды
	 * @return команда
	 */
	public Tl1InputMessage getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Tl1Session getSession() {
		return session;
	}

	public Tl1Commander getTl1Commander() {
		return tl1Commander;
	}

	public Collection<Tl1Message> getResponseList() {
		return responseList;
	}

	public void setResponseList(Collection<Tl1Message> responseList) {
		this.responseList = responseList;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
}
