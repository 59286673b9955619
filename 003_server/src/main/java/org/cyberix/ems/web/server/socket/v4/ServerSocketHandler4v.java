/*
 * Base for a per-connection worker thread. It holds the socket, runs the subclass's run on a
 * daemon thread created by startHandler, and keeps counters and timing figures that getInfo
 * formats as multi-line text. The started flag is the loop condition that subclasses can read
 * through isStarted; stopHandler clears it and interrupts the thread, while waitStop clears it and
 * joins the thread. Subclasses feed the statistics through addAllCounter, addHandleCounter,
 * incErrorCounter and processWorkTime.
 */
package org.cyberix.ems.web.server.socket.v4;

import java.net.Socket;
import java.util.Date;

import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Родительский класс для поточных (thread) классов-обработчиков socket.
 */
public abstract class ServerSocketHandler4v implements Runnable {
    private final Object newCommand = new Object();

    /*
     * Сокет, через который получаем и отправляем данные
     */
    private Socket socket;

    /*
     *  Признак, с которым запущен (или остановлен) поток Thread
     */
    private boolean started = false;

    /*
     *   Дата, когда запущен поток
     */
    private Date startDate = new Date();

    /*
     *   Имя процесса
     */
    private String name;

    /*
     *  Кол-во обработанных объектов, с начала запуска
     */
    private long handleCounter = 0;

    /*
     *   Поток, в котором постоянно идет работа
     */
    private Thread thread;

    /*
     *   Дата последней итерации основного цикла
     */
    private Date lastRunDate = new Date();

    //////
    // Все, что связано со статистикой (работа процесса)
    //////
    private long allCounter = 0;
    /**
     * The timing fields hold milliseconds; a minWork of 0 is treated as "no sample yet".
     */
    private long errorCounter = 0;
    private long totalWork = 0;
    private long minWork = 0;
    private long maxWork = 0;


    /**
     * startDate and lastRunDate take the construction time, not the thread start time.
     */
    public ServerSocketHandler4v(Socket socket, String name) {
        this.socket = socket;
        this.name = name;
    }

    protected abstract StringBuilder getAdditionalInfo();

    /*
     *  Метод, чтобы принудительно разбудить поток.
     */
    public void reset() {
        synchronized (newCommand) {
            newCommand.notify();
        }
    }

    public long getHandleCounter() {
        return handleCounter;
    }

    /*
     *   Создаем Thread, в котором основной цикл
     */
    public void startHandler() {
        LogWriter.l.debug("Start thread. Handler Name = %s", getName());
        // A second call while started does nothing; once the flag is cleared, a new call creates a
        // new thread.
        if (!started) {
            started = true;
            thread = new Thread(this, name);
            thread.setDaemon(true);
            thread.start();
        }
    }


    public Date getLastRunDate() {
        return lastRunDate;
    }

    public void setLastRunDate(Date lastRunDate) {
        this.lastRunDate = lastRunDate;
    }
        
    public Date getStartDate() {
        return startDate;
    }
    
    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }    

    public String getName() {
        return name;
    }

    public void stopHandler() {
        // The flag is cleared before the interrupt, so a loop woken from a blocking call sees it
        // is false; exceptions from interrupt are ignored.
        started = false;
        try {
           if (thread != null) {
               thread.interrupt();
           }
        } catch (Exception ee) {}
    }


    /**
     * The argument is the start timestamp. Example: start 1000 and now 1040 add 40 to totalWork
     * and set minWork and maxWork to 40 on the first sample. A 0 ms sample leaves minWork at 0, so
     * the next sample replaces it.
     */
    protected void processWorkTime(long workTime) {
        workTime = System.currentTimeMillis() - workTime;

        totalWork += workTime;
        if (minWork == 0) {
            minWork = workTime;
        } else {
            if (minWork > workTime) {
                minWork = workTime;
            }
        }
        if (maxWork < workTime) {
            maxWork = workTime;
        }        
    }    
    
    public String getInfo() {
        // total is the wall time since construction. The average is an integer division, 0 when
        // allCounter is 0; for example, totalWork 250 and allCounter 4 give 62.
        long total = System.currentTimeMillis() - startDate.getTime();

        StringBuilder result = new StringBuilder(512);
        result.append("\nПроцесс : ").append(getName()).append(" (").append(getClass().getSimpleName()).append(")");
        result.append("\n\tФлаг запуска\t\t: ").append(isStarted());
        result.append("\n\tДата запуска\t\t: ").append(Convert.getRussianDateTime(getStartDate()));
        result.append("\n\tДата последней итерации\t: ").append(Convert.getRussianDateTime(getLastRunDate()));
        result.append("\n\tВсего запросов\t\t: ").append(allCounter);
        result.append("\n\tОбработано запросов\t\t: ").append(getHandleCounter());
        result.append("\n\tОшибок\t\t\t: ").append(errorCounter);
        result.append("\n\tОбщее время, ms\t\t: ").append(total);
        result.append("\n\tРабочее время, ms\t\t: ").append(totalWork);
        result.append("\n\tМин время, ms\t\t: ").append(minWork);
        long t1 = 0;
        if (allCounter > 0) {
            t1 = totalWork / allCounter;
        }
        result.append("\n\tСреднее время, ms\t\t: ").append(t1);
        result.append("\n\tМакс время, ms\t\t: ").append(maxWork);

        result.append(getAdditionalInfo());
        return result.toString();
    }

    /*
     * Инкрементируем все требуемые статистические счетчики
     */
    protected void addAllCounter(int requestSize) {
        // Adds the request size rather than 1, so a batch of 5 counts as 5.
        allCounter += requestSize;
    }

    protected void addHandleCounter(int requestSize) {
        handleCounter += requestSize;
    }

    protected void incErrorCounter() {
        errorCounter++;
    }

    public Socket getSocket() {
        return socket;
    }
    
    /**
     * Clears the flag without interrupting and blocks until the thread ends; startHandler must
     * have run first, or thread is null.
     */
    public void waitStop() throws InterruptedException {
        setStarted(false);
        thread.join();
    }    

    public Thread getThread() {
        return thread;
    }    
}
