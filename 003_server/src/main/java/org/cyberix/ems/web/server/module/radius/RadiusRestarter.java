/*
 * Runs one background worker that turns requests from other threads into FreeRADIUS restarts, CRL
 * updates and PCRF reload calls. Callers set volatile pending flags under syncObj and notify.
 * waitingLoop then wakes and handles the CRL first, then a restart plus a PCRF NAS secret reload,
 * then a PCRF ESR list reload. It sleeps restartMinInterval seconds before the next round.
 * Restarts are queued as RestartFreeradiusCommand tasks on restarterPool, one per remote RADIUS
 * host or a single local one. start must be called before any request is acted on, and getInfo
 * reports the counters and settings.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.WebServiceException;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.PcrfLanguageLabel;
import org.cyberix.ems.web.common.module.radius.RadiusConfig;
import org.cyberix.ems.web.common.pool.IndexedThreadFactory;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DBPar;
import org.cyberix.ems.web.server.module.pcrf.PcrfApi;
import org.cyberix.ems.web.server.module.pcrf.PcrfCircuitBreaker;
import org.cyberix.ems.web.server.module.pcrf.PcrfNode;
import org.cyberix.softwlc.pcrf.client.errors.PcrfReplyValidator;
import org.cyberix.softwlc.pcrf.client.model.Reply;

/**
 * Restarts Freeradius service if NAS list modification has been occurred.
 */
public class RadiusRestarter
{

    /** Restart thread synchronization object */
    private final Object syncObj = new Object();
    /** Freeradius restart thread pool */
    private final ThreadPoolExecutor restarterPool;
    /** Restarter main thread */
    private Thread thread;

    /** Restarter activity flag */
    private volatile boolean active;
    /** Freeradius restart requested flag */
    private volatile boolean needRestart;
    /** Radius certificate revocation list update requested flag */
    private volatile boolean needUpdateCrl;
    /** Reload ESR list requested flag */
    private volatile boolean needReloadEsrList;

    /** Restart requests counter */
    private int requestCounter;
    /** Restarts counter */
    private int restartCounter;
    /** CRL update requests counter */
    private int crlUpdateRequestCounter;
    /** CRL update counter */
    private int crlUpdateCounter;
    /** PCRF ESR list updates counter */
    private int pcrfEsrListUpdatesCounter;
    /** PCRF ESR list update errors counter */
    private int pcrfEsrListUpdateError;
    /** PCRF NAS list updates counter */
    private int pcrfNasUpdatesCounter;
    /** PCRF NAS list update errors counter */
    private int pcrfNasUpdateError;
    /** Max pool queue size during process life */
    private int maxPoolQueueSize;


    /** Freeradius restart timeout, s */
    private final AtomicInteger restartTimeout = new AtomicInteger(45);
    /** Minimal possible time interval for restarts, s */
    private final AtomicInteger restartMinInterval = new AtomicInteger(60);
    /** Radius restart enabled */
    private final AtomicBoolean restartEnabled = new AtomicBoolean(RadiusConfig.DEFAULT_RESTART_ENABLED);


    /**
     * Lazily created singleton; getInstance creates it under the class lock, so concurrent first
     * calls all get the same object.
     */
    private static RadiusRestarter instance;

    public static RadiusRestarter getInstance()
    {
        synchronized (RadiusRestarter.class)
        {
            if (null == instance)
                instance = new RadiusRestarter();

            return instance;
        }
    }

    private RadiusRestarter()
    {
        // One core thread with an unbounded deque, so submitted restart commands queue instead of
        // being rejected; restart adjusts the maximum size each round.
        restarterPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(), new IndexedThreadFactory(RadiusRestarter.class.getSimpleName()));
    }

    /** Starts the process */
    public synchronized void start()
    {
        // Calling start again while active does nothing; after stop, a fresh worker thread is
        // created.
        if (!active)
        {
            active = true;
            thread = new Thread(this::waitingLoop);
            // Daemon thread, so a worker blocked in wait or sleep does not keep the JVM alive.
            thread.setDaemon(true);
            thread.setName(RadiusRestarter.class.getSimpleName());
            thread.start();
        }
    }

    /** Stops the process */
    public synchronized void stop()
    {
        if (active)
        {
            active = false;
            // Clearing active alone would only be seen after the current sleep; the interrupt
            // breaks wait or sleep with InterruptedException and ends the loop at once.
            thread.interrupt();
        }
    }

    /**
     * Flags are cleared before their work runs, so a request that arrives during that work sets
     * the flag again and is handled in the next round instead of being lost.
     */
    private void waitingLoop()
    {
        try
        {
            while (active)
            {
                synchronized (syncObj)
                {
                    // The loop guards against spurious wakeups; if a flag is still set from the
                    // previous round, such as a deferred restart, it does not block at all.
                    while (!needRestart && !needUpdateCrl && !needReloadEsrList)
                        syncObj.wait();
                }

                if (needUpdateCrl)
                {
                    needUpdateCrl = false;
                    updateCrl();
                }

                // A restart starts only when no restart command is running; otherwise needRestart
                // stays true and is retried after the next sleep, so requests made meanwhile merge
                // into one restart.
                if (needRestart && restarterPool.getActiveCount() == 0)
                {
                    needRestart = false;
                    // With restarts disabled the flag is still consumed, and the PCRF NAS secrets
                    // are still reloaded.
                    if (restartEnabled.get())
                        restart();
                    try
                    {
                        // refreshPcrfNasList throws WebServiceException after counting and logging
                        // the failure; catching it here keeps the worker loop running.
                        refreshPcrfNasList();
                    }
                    catch (WebServiceException ex)
                    {
                        /* already logged and counted */
                    }
                }

                if (needReloadEsrList)
                {
                    needReloadEsrList = false;
                    try
                    {
                        refreshPcrfEsrList();
                    }
                    catch (WebServiceException ex)
                    {
                        /* already logged and counted */
                    }
                }

                // Keep at least the minimal interval between processing rounds
                TimeUnit.SECONDS.sleep(restartMinInterval.get());
            }
        }
        catch (InterruptedException ex)
        {
            /* do nothing */
        }
    }

    /** Makes service restart request */
    public void requestRestart()
    {
        // Setting the flag and notifying under syncObj pairs with the wait in waitingLoop; several
        // requests made before the worker wakes merge into one restart, while requestCounter still
        // counts each of them.
        synchronized (syncObj)
        {
            needRestart = true;
            syncObj.notify();
            requestCounter++;
        }
    }

    /** Makes CRL update request */
    public void requestCrlUpdate()
    {
        synchronized (syncObj)
        {
            needUpdateCrl = true;
            syncObj.notify();
            crlUpdateRequestCounter++;
        }
    }

    /** Makes ESR list refresh request */
    public void requestEsrListRefresh()
    {
        synchronized (syncObj)
        {
            needReloadEsrList = true;
            syncObj.notify();
        }
    }

    /** Handles NAS modification and makes refresh requests */
    public void handleNasModification()
    {
        // A NAS change needs both the restart, which also reloads the PCRF NAS secrets, and an ESR
        // list reload.
        requestRestart();
        requestEsrListRefresh();
    }

    /**
     * Submits the restart commands without waiting for them; each RestartFreeradiusCommand handles
     * its own outcome.
     */
    private void restart()
    {
        List<DBPar> remoteRadiusList = RadiusStorage.getRemoteRadiusList();
        if (!remoteRadiusList.isEmpty())
        {
            // The maximum pool size follows the host count, for example 3 for three remote hosts;
            // the list is non-empty here, so the value is at least 1.
            restarterPool.setMaximumPoolSize(remoteRadiusList.size());

            RestartFreeradiusCommand command;
            for (DBPar radius : remoteRadiusList)
            {
                if ("127.0.0.1".equals(radius.getDbURL()))
                    command = new RestartFreeradiusCommand(LogWriter.l);
                else
                    command = new RestartFreeradiusCommand(LogWriter.l, radius, restartTimeout.get());
                restarterPool.execute(command);
            }
        }
        else           // single RADIUS installation
        {
            // With no remote list, only the local service is restarted.
            restarterPool.setMaximumPoolSize(1);

            RestartFreeradiusCommand command = new RestartFreeradiusCommand(LogWriter.l);
            restarterPool.execute(command);
        }

        // Keeps the largest backlog seen right after submission, as reported by getInfo.
        maxPoolQueueSize = Math.max(maxPoolQueueSize, restarterPool.getQueue().size());
        restartCounter++;
    }

    /**
     * A failed CRL update is only logged, and crlUpdateCounter is incremented either way, so it
     * counts attempts.
     */
    private void updateCrl()
    {
        try
        {
            UserCertificateManager.updateCrl();
        }
        catch (CyberixException e)
        {
            LogWriter.l.error("Failed to update CRL", e);
        }
        crlUpdateCounter++;
    }

    private void refreshPcrfEsrList()
    {
        // Whether a shaper API is present decides whether PCRF is used; without one, the call is
        // only logged at debug level and no counter changes.
        PcrfNode pcrfNode = PcrfApi.getInstance().getPcrfNode();

        if (pcrfNode.getShaperApi() != null)
        {
            try
            {
                // The call goes through PcrfCircuitBreaker and PcrfReplyValidator checks the
                // reply, so an exception from either one lands in the catch below.
                Reply reply = PcrfCircuitBreaker.getInstance()
                        .action(() -> pcrfNode.getShaperApi().reloadEsrList());
                PcrfReplyValidator.validate(reply, Msg.getCurrent());

                pcrfEsrListUpdatesCounter++;
            }
            catch (Exception ex)
            {
                pcrfEsrListUpdateError++;
                String errorMsg = PcrfLanguageLabel.PcrfNbiError.getName(new Object[] { ex.getMessage() });
                LogWriter.l.error(errorMsg, ex);

                // Only the message is carried into the WebServiceException; waitingLoop catches
                // it.
                throw new WebServiceException(ex.getMessage());
            }
        }
        else
            LogWriter.l.debug(PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
    }

    /**
     * Same flow as refreshPcrfEsrList, but it asks the RADIUS API to reload NAS secrets and
     * updates the NAS counters.
     */
    private void refreshPcrfNasList()
    {
        PcrfNode pcrfNode = PcrfApi.getInstance().getPcrfNode();

        if (pcrfNode.getRadiusApi() != null)
        {
            try
            {
                Reply reply = PcrfCircuitBreaker.getInstance()
                        .action(() -> pcrfNode.getRadiusApi().reloadNasSecrets());
                PcrfReplyValidator.validate(reply, Msg.getCurrent());

                pcrfNasUpdatesCounter++;
            }
            catch (Exception ex)
            {
                pcrfNasUpdateError++;
                String errorMsg = PcrfLanguageLabel.PcrfNbiError.getName(new Object[] { ex.getMessage() });
                LogWriter.l.error(errorMsg, ex);

                throw new WebServiceException(ex.getMessage());
            }
        }
        else
            LogWriter.l.debug(PcrfLanguageLabel.PcrfNbiNotConfigured.getName());
    }

    /**
     * Builds a multi-line text report of flags, pool state, counters and settings;
     * RadiusServerModule.getProcessInfo turns it into a String.
     */
    public CharSequence getInfo()
    {
        StringBuilder sb = new StringBuilder();
        // General info
        sb.append(RadiusRestarter.class.getSimpleName()).append(" state:")
                .append("\n\tActive: ").append(active)
                .append("\n\tPending restart: ").append(needRestart)
                .append("\n\tPending CRL update: ").append(needUpdateCrl)
                // Pool info
                .append("\n\tActive threads: ").append(restarterPool.getActiveCount())
                .append("\n\tPool size: ").append(restarterPool.getPoolSize())
                .append("\n\tMax pool queue size: ").append(maxPoolQueueSize)
                // Statistics info
                .append("\n\tTotal requests: ").append(requestCounter)
                .append("\n\tTotal restarts: ").append(restartCounter)
                .append("\n\tCRL update requests: ").append(crlUpdateRequestCounter)
                .append("\n\tCRL updates: ").append(crlUpdateCounter)
                .append("\n\tPCRF ESR list updates: ").append(pcrfEsrListUpdatesCounter)
                .append("\n\tPCRF ESR list update errors: ").append(pcrfEsrListUpdateError)
                .append("\n\tPCRF NAS list updates: ").append(pcrfNasUpdatesCounter)
                .append("\n\tPCRF NAS list update errors: ").append(pcrfNasUpdateError)
                // Settings info
                .append("\n\tRadius restart enabled: ").append(restartEnabled.get())
                .append("\n\tRestart timeout, s: ").append(restartTimeout.get())
                .append("\n\tRestart interval, s: ").append(restartMinInterval.get());

        return sb;
    }

    /**
     * A new timeout applies to commands created in the next restart round; a new interval applies
     * from the next sleep, and the enabled flag from the next restart check.
     */
    public void setRestartTimeout(int restartTimeout)
    {
        this.restartTimeout.set(restartTimeout);
    }

    public void setRestartMinInterval(int restartMinInterval)
    {
        this.restartMinInterval.set(restartMinInterval);
    }

    public void setRestartEnabled(boolean restartEnabled)
    {
        this.restartEnabled.set(restartEnabled);
    }

}
