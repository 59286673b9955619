/*
 * Polls device availability on a fixed period. Each device id has one DelayedElement in a delay
 * queue; a single dispatcher thread takes due elements, hands pingable devices to a pool of worker
 * threads and puts the element back with a new delay. Each worker keeps its own ICMP and SNMP ping
 * processors in a ThreadLocal. When both types are on, a worker links them so the SNMP processor
 * reports one status for both. The add, edit and remove methods keep the queue, the element map
 * and the fping device list in step, and starting and closing create and stop the threads.
 */
package org.cyberix.ems.web.server.module.ping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.IObjectHandler;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.Handler;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ping.fping.IcmpDeviceFPing;
import org.cyberix.ems.web.server.module.ping.pool.IcmpPingHandler;
import org.cyberix.ems.web.server.module.ping.pool.PingHandlerFactory;
import org.cyberix.ems.web.server.module.ping.pool.PingProcessor;
import org.cyberix.ems.web.server.module.ping.pool.PingTrend;
import org.cyberix.ems.web.server.module.ping.pool.SnmpPingHandler;

/**
 * Device availability poller. Each registered device sits in a delay queue and is handed, once per
 * ping period, to the ICMP and SNMP ping processors of the enabled ping types. ICMP answers are
 * gathered by one background fping thread ({@link IcmpDeviceFPing}).
 */
public class AvailableDevicePingV2 implements IAvailableDevicePing {

    /** Number of the current polling step, shown in the ping logs. */
    public static volatile long stepNumber = 0;

    /**
     * Size of the worker pool that runs the pings.
     */
    private static final int WORKERS = 8;

    /**
     * Orders elements by due time; take blocks until one is due.
     */
    private final DelayQueue<DelayedElement> queue = new DelayQueue<>();
    /**
     * The current element of each device id; a queued element that is no longer the mapped one is
     * dropped by the dispatcher.
     */
    private final Map<Integer, DelayedElement> elements = new ConcurrentHashMap<>();
    /**
     * Handler factories by ping type, filled in starting.
     */
    private final Map<PingType, PingHandlerFactory> factories = new ConcurrentHashMap<>();
    private volatile ExecutorService workers;
    private volatile Thread dispatcher;
    private volatile IcmpDeviceFPing fping;

    /**
     * @param snmpObj a device
     * @return true when the device has an IP address that can be polled
     */
    public static boolean isPingable(SnmpObj snmpObj) {
        return snmpObj != null && !CommonTreeObjTools.isNotIpAddress(snmpObj);
    }

    @Override
    public synchronized void starting(SystemConfig setObj) {
        // Stops threads from an earlier start first. Registered elements stay, and addSnmpObj
        // below skips their ids.
        closing();
        factories.put(PingType.ICMP, new PingHandlerFactory(PingType.ICMP, new IcmpPingHandler()));
        factories.put(PingType.SNMP, new PingHandlerFactory(PingType.SNMP, new PairedSnmpPingHandler()));
        // Daemon threads, so the pool does not keep the JVM alive.
        workers = Executors.newFixedThreadPool(WORKERS, r -> {
            Thread t = new Thread(r, "AvailableDevicePing-worker");
            t.setDaemon(true);
            return t;
        });
        // The devices of the tree that this instance serves
        for (SnmpObj snmpObj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
            addSnmpObj(snmpObj);
        }
        // fping runs only if ICMP is on at start, and is fed every registered id.
        if (PingType.ICMP.isOn()) {
            fping = new IcmpDeviceFPing();
            for (Integer id : elements.keySet()) {
                fping.addDevice(id);
            }
            fping.setDaemon(true);
            fping.start();
        }
        // The dispatcher loop runs until closing interrupts it.
        dispatcher = new Thread(this::dispatch, "AvailableDevicePing");
        dispatcher.setDaemon(true);
        dispatcher.start();
        LogWriter.l.info("AvailableDevicePingV2 started, devices = %d", elements.size());
    }

    private void dispatch() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Blocks until an element's delay has run out.
                DelayedElement element = queue.take();
                // Counts every element taken, including the dropped ones.
                stepNumber++;
                // A removed or replaced element (edit, clearObjQueue) is dropped here and not
                // queued again.
                if (elements.get(element.getObjId()) != element) {
                    continue;
                }
                final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(element.getObjId());
                // A device gone from the tree is forgotten and not rescheduled.
                if (snmpObj == null) {
                    elements.remove(element.getObjId());
                    continue;
                }
                // Devices without a usable IP address are skipped but stay scheduled. No task is
                // submitted while the pool is being shut down.
                if (isPingable(snmpObj)) {
                    ExecutorService ex = workers;
                    if (ex != null && !ex.isShutdown()) {
                        ex.submit(() -> pingDevice(snmpObj));
                    }
                }
                // setDelay gives the next due time before the element goes back into the queue, so
                // each device keeps cycling.
                element.setDelay();
                queue.put(element);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag ends the loop.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Any other error is logged and the loop goes on with the next element.
                LogWriter.l.error("AvailableDevicePingV2 dispatch error", e);
            }
        }
    }

    /** Ping processors of a worker thread (a processor keeps the alert state of its pings). */
    private final ThreadLocal<Map<PingType, Handler<SnmpObj, PingTrend>>> processors =
            ThreadLocal.withInitial(ConcurrentHashMap::new);

    private void pingDevice(SnmpObj snmpObj) {
        // Each worker thread has its own processors, so handler state is never shared between
        // threads.
        Map<PingType, Handler<SnmpObj, PingTrend>> own = processors.get();
        List<PingProcessor> active = new ArrayList<>();
        for (Map.Entry<PingType, PingHandlerFactory> entry : factories.entrySet()) {
            if (entry.getKey().isOn()) {
                // A processor is created from its factory and started the first time this worker
                // needs that type. Types switched off are skipped.
                active.add((PingProcessor) own.computeIfAbsent(entry.getKey(), type -> {
                    Handler<SnmpObj, PingTrend> created = entry.getValue().getHandler();
                    created.start();
                    return created;
                }));
            }
        }
        // Two active processors means both ICMP and SNMP are on.
        if (active.size() == 2) {
            // The ICMP and SNMP pings of a device give one status. PingProcessor.handle first clears
            // the trend its partner hands over, so the ICMP processor runs within the SNMP handler
            // (PairedSnmpPingHandler), after that clearing: it hands its trend over, and the SNMP
            // processor reports both.
            PingProcessor icmp = (PingProcessor) own.get(PingType.ICMP);
            PingProcessor snmp = (PingProcessor) own.get(PingType.SNMP);
            // Links the two processors, so the ICMP one can hand its trend over to its SNMP
            // partner.
            icmp.setOtherProcessor(snmp);
            snmp.setOtherProcessor(icmp);
            // PairedSnmpPingHandler takes this ICMP processor from the ThreadLocal and runs it
            // first.
            pairedIcmp.set(icmp);
            ping(snmp, snmpObj);
            // Still set means the SNMP handler never took the ICMP processor.
            if (pairedIcmp.get() != null) {
                // The SNMP handler did not run (off or busy processor): the ICMP ping reports alone.
                pairedIcmp.remove();
                icmp.setOtherProcessor(null);
                ping(icmp, snmpObj);
            }
        } else {
            // With one type on, or none, each processor is unlinked and reports on its own.
            for (PingProcessor processor : active) {
                processor.setOtherProcessor(null);
                ping(processor, snmpObj);
            }
        }
    }

    /** ICMP processor of the worker's current device pair, run by the SNMP handler. */
    private static final ThreadLocal<PingProcessor> pairedIcmp = new ThreadLocal<>();

    /** SNMP ping that first runs the paired ICMP processor of its thread (see pingDevice). */
    private static class PairedSnmpPingHandler extends SnmpPingHandler {
        /**
         * Takes and clears the thread's paired ICMP processor before running it, so it runs at
         * most once for this device and not again on a later call.
         */
        @Override
        public PingTrend handle(SnmpObj snmpObj) throws CyberixException {
            PingProcessor icmp = pairedIcmp.get();
            pairedIcmp.remove();
            if (icmp != null) {
                ping(icmp, snmpObj);
            }
            return super.handle(snmpObj);
        }

        @Override
        public IObjectHandler clone() {
            // The clone keeps this subclass, so cloned handlers still run the paired ICMP ping,
            // and copies the title and enable flag.
            PairedSnmpPingHandler result = new PairedSnmpPingHandler();
            result.setTitle(getTitle());
            result.setEnableHandler(isEnableHandler());
            return result;
        }
    }

    /**
     * Errors are logged and swallowed, so a failing ICMP ping does not stop the SNMP ping of the
     * same device.
     */
    private static void ping(PingProcessor processor, SnmpObj snmpObj) {
        try {
            processor.handle(snmpObj);
        } catch (Exception e) {
            LogWriter.l.error("Ping " + processor.getName() + " failed for " + snmpObj.getIpAddress(), e);
        }
    }

    @Override
    public synchronized void closing() {
        // The dispatcher stops first, so no new tasks are submitted while the pool shuts down.
        if (dispatcher != null) {
            dispatcher.interrupt();
            dispatcher = null;
        }
        if (fping != null) {
            fping.interrupt();
            fping = null;
        }
        if (workers != null) {
            // Interrupts running pings and waits up to five seconds for them to end.
            workers.shutdownNow();
            try {
                workers.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            workers = null;
        }
    }

    @Override
    public String getProcessInfo() {
        return "AvailableDevicePingV2: devices = " + elements.size() + ", queue = " + queue.size()
                + ", step = " + stepNumber + ", running = " + (dispatcher != null);
    }

    @Override
    public void addSnmpObj(SnmpObj snmpObjNew) {
        if (snmpObjNew != null) {
            addSnmpObj(snmpObjNew.getId());
        }
    }

    @Override
    public void addSnmpObj(int id) {
        // An id that is already registered keeps its element and due time.
        if (elements.containsKey(id)) {
            return;
        }
        // With ICMP on, the first round waits a ping period and a half, so that a whole fping cycle
        // (also one after a cycle running at the add) has pinged the device: a round before it finds
        // no ICMP answer, and the answering device would stay WRONG (WRONG does not turn AVAILABLE).
        DelayedElement element = new DelayedElement(id, System.currentTimeMillis()
                + (PingType.ICMP.isOn() ? TreeContainer.getInstance().getPingPeriod() * 1500L : 0));
        elements.put(id, element);
        queue.put(element);
        // Reads the volatile field once, so the null check and the call use the same instance.
        IcmpDeviceFPing fp = fping;
        if (fp != null) {
            fp.addDevice(id);
        }
    }

    @Override
    public void addSnmpObj(Collection<Integer> ids) {
        for (Integer id : ids) {
            addSnmpObj(id);
        }
    }

    @Override
    public void editSnmpObj(SnmpObj snmpObjNew) {
        if (snmpObjNew != null) {
            editSnmpObj(snmpObjNew.getId());
        }
    }

    @Override
    public void editSnmpObj(int id) {
        // Removing and adding again gives the device a new element and a new first delay.
        removeObjFromQueue(id);
        addSnmpObj(id);
    }

    @Override
    public void clearObjQueue(int id) {
        // Only registered ids are touched. The old element is replaced by one due now, so the
        // device is pinged on the next dispatch.
        DelayedElement element = elements.get(id);
        if (element != null) {
            queue.remove(element);
            DelayedElement fresh = new DelayedElement(id, System.currentTimeMillis());
            elements.put(id, fresh);
            queue.put(fresh);
        }
    }

    @Override
    public void removeObjFromQueue(Collection<Integer> ids) {
        for (Integer id : ids) {
            removeObjFromQueue(id);
        }
    }

    @Override
    public void removeObjFromQueue(int id) {
        // The device also leaves the fping list, even if it had no element.
        DelayedElement element = elements.remove(id);
        if (element != null) {
            queue.remove(element);
        }
        IcmpDeviceFPing fp = fping;
        if (fp != null) {
            fp.removeDevice(id);
        }
    }

    @Override
    public void removeObjFromQueue(SnmpObj snmpObj) {
        if (snmpObj != null) {
            removeObjFromQueue(snmpObj.getId());
        }
    }

    @Override
    public Collection<CacheStatInfo> getCacheStats() {
        List<CacheStatInfo> result = new ArrayList<>();
        // Reports the element map as the ping cache.
        result.add(new CacheStatInfo("pingElements", elements));
        return result;
    }
}
