/*
 * Base for the monitoring module's Quartz jobs: it supplies a logger with a fallback and a
 * cooperative stop flag. Quartz's interrupt() only sets the flag, and a subclass stops by calling
 * checkInterrupt between its own steps.
 */
package org.cyberix.ems.web.server.module.monitoring.scheduler;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;
import org.quartz.InterruptableJob;
import org.quartz.Job;
import org.quartz.UnableToInterruptJobException;

/**
 * Базовый класс задач для модуля Мониторинг
 */
public abstract class MonitoringJob implements Job, InterruptableJob {

    protected Logger logger = null;
    /**
     * volatile, because interrupt() may be called on a different thread from the one running
     * execute.
     */
    protected volatile boolean interrupt = false;

    /**
     * Falls back to LogWriter.l while no subclass has set logger.
     */
    protected Logger getLogger() {
        if (logger == null) {
            return LogWriter.l;
        }
        return logger;
    }

    /**
     * Throws so that a running job unwinds at its next check after interrupt() was called.
     */
    protected void checkInterrupt() throws CyberixException {
        if (isInterrupt()) {
            throw new CyberixException("Произошло прерывание работы.");
        }
    }

    protected boolean isInterrupt() {
        return interrupt;
    }

    public void interrupt() throws UnableToInterruptJobException {
        interrupt = true;
    }
}
