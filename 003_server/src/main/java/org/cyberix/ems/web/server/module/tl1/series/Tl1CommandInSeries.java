package org.cyberix.ems.web.server.module.tl1.series;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Tl1LanguageLabel;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Обработка очереди команд для одиного устройства
 */
public class Tl1CommandInSeries extends Thread {
	/**
	 * Pause in seconds before a re-queued command runs again. The sleep is on this device's
	 * thread, so every other command for the same TID waits too.
	 */
	private static final int waitForRepeat_sec=5;
	/**
	 * Cleared only when the thread is interrupted, which ends the loop.
	 */
	boolean run = true;
	long processed=0;
	long success=0;
	long repeatCounter=0; // сколько было повторных обработок команды
	long reverseCounter=0; // сколько было попыток отменить настройки
	long errorCounter=0; // сколько было ошибок при обработке команды
	long expiredCounter=0; // сколько было исчерпано время обработки команды

	private LinkedBlockingDeque<Tl1Pack> commands = new LinkedBlockingDeque<Tl1Pack>();
	private String TID;

	public Tl1CommandInSeries(String tid){
		super(Convert.concatObj("Tl1CommandInSeries<",tid,">"));
		TID=tid;
	}

	/**
	 * основной цикл потока
	 */
	public void run()  {
		Collection<Tl1Message> responseList;
		while (run) {
			try {
				// take() blocks until a pack is queued. The deque never holds null, so the null
				// check below never skips a pack.
				Tl1Pack tl1Pack = commands.take();
				if (tl1Pack != null) {
					processed++; // добавляем счетчик обработки
					if (tl1Pack.isRepeat()) { // проверяем - это повтор или первая обработка команды?
						TimeUnit.SECONDS.sleep(waitForRepeat_sec);
					}
					LogWriter.tl1.debug("Start command processing %s", tl1Pack.getMessage().getOriginalFullString());
					try {
						responseList = tl1Pack.getTl1Commander().handleCommand(tl1Pack.getSession(), tl1Pack.getMessage(), tl1Pack.getMessage().getCtag(), tl1Pack.getMessage().getTid(), tl1Pack.getMessage().getAid(),
								tl1Pack.getMessage().getData());
						success++;
						tl1Pack.setResponseList(responseList);
						// The response list is set before countDown so the thread waiting on this
						// pack sees it once released.
						tl1Pack.countDown();
					} catch (CyberixException e) {
						LogWriter.tl1.error(Tl1LanguageLabel.ERROR_WHILE_COMMAND_PROCESSING_F.getNameFormat(tl1Pack.getMessage().getOriginalFullString()), e);
						// если ошибка типа по которой можно повторить
						if (e.getCode() == 1000 || e.getCode() == 4009) {
							// проверим возможно ли повторить
							if (tl1Pack.getMessage().performRetry() && !tl1Pack.getMessage().isMessageExpired()) {
								LogWriter.tl1.info("Command will be repeated '%s'", tl1Pack.getMessage().getOriginalFullString());
								// This flag makes the next take() of this pack sleep
								// waitForRepeat_sec before handling it.
								tl1Pack.setRepeat(true);
								commands.addFirst(tl1Pack); // добавляем в начало список другие команды (не в конец/а именно в начало) будут ждать!
								repeatCounter++;
							} else {
								// исчерпано время для обработки команды
								LogWriter.tl1.error("Code = %d; sessionId = %s; error message = %s", e.getCode(), tl1Pack.getSession(),
										Tl1LanguageLabel.COMMAND_LIFE_EXPIRED_F.getNameFormat(tl1Pack.getMessage().getOriginalFullString()));
								expiredCounter++;
								tl1Pack.setException(e);
								tl1Pack.countDown();
							}
						} else if  (e.getCode() == 4013) {
							if (tl1Pack.getMessage().performRetry() && !tl1Pack.getMessage().isMessageExpired()) {
								LogWriter.tl1.info("Command will be reversed '%s'", tl1Pack.getMessage().getOriginalFullString());
								// A reverse attempt goes back to the head of the queue without the
								// repeat flag, so it runs with no pause. It counts as both an
								// error and a reverse.
								tl1Pack.getMessage().setReverse(true);
								commands.addFirst(tl1Pack);
								errorCounter ++;
								reverseCounter ++;
							} else {
								// исчерпано время для обработки команды
								LogWriter.tl1.error("Code = %d; sessionId = %s; error message = %s", e.getCode(), tl1Pack.getSession(),
										Tl1LanguageLabel.COMMAND_LIFE_EXPIRED_F.getNameFormat(tl1Pack.getMessage().getOriginalFullString()));
								expiredCounter++;
								tl1Pack.setException(e);
								tl1Pack.countDown();
							}
						} else {
							errorCounter++;
							// The exception is stored before countDown so the waiting thread can
							// read it through getException().
							tl1Pack.setException(e);
							tl1Pack.countDown();
						}
					} catch (RuntimeException e) {
						// A failure of the commander ends the pack as a non-retryable error, so the waiting thread is released.
						LogWriter.tl1.error(Tl1LanguageLabel.ERROR_WHILE_COMMAND_PROCESSING_F.getNameFormat(tl1Pack.getMessage().getOriginalFullString()), e);
						errorCounter++;
						tl1Pack.setException(e);
						tl1Pack.countDown();
					}
				}
			} catch (InterruptedException inExc) {
				LogWriter.tl1.debug("Interrupted!");
				run = false;
			} catch (Exception exc) {
				// Any other exception is logged and the loop goes on with the next pack. Only an
				// interrupt stops the thread.
				LogWriter.tl1.error("Error while processing TL1 commands queue!", exc);
			}
		}
		LogWriter.tl1.info("Finish TL1 commandInSeries : %s", getName());
	}

	/**
	 * добавление очередной команды на обработку
	 * @param pack команда
	 */
	public void add(Tl1Pack pack) {
		// The per-device deque has no size limit, so add never blocks or rejects.
		commands.add(pack);
	}

	public int getCommandSize() {
		return commands.size();
	}

	public long getRepeatCounter() {
		return repeatCounter;
	}

	public long getReverseCounter() {
		return reverseCounter;
	}

	public long getErrorCounter() {
		return errorCounter;
	}

	public long getExpiredCounter() {
		return expiredCounter;
	}

	public long getProcessed() {
		return processed;
	}

	public long getSuccess() {
		return success;
	}

	public String getTID() {
		return TID;
	}
}
