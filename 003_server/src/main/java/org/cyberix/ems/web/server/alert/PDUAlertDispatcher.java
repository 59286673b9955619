/*
 * Receives SNMP traps and informs on a UDP port, answers informs at once and queues the events;
 * its own queue thread then routes each event to a per-device worker. The routing keeps two maps
 * under one lock: each worker with its assigned addresses, and each address with its worker. After
 * its first trap, a device therefore always reaches the same worker until the assignment is reset.
 * A trap whose device no worker can take is counted as rejected and dropped.
 */
package org.cyberix.ems.web.server.alert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.obj.GetTrapHandlerType;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.snmp.CyberixMessageDispatcherImpl;
import org.cyberix.ems.web.server.snmp.transport.CyberixUdpTransportMapping;
import org.cyberix.ems.web.server.tools.config.ConfigManager;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.UdpAddress;

/**
 * SNMP trap receiver of the server (UDP, config.txt snmp.trap.port, default 162). Traps are
 * queued here and handed to PDUAlertHandler workers; all traps of one device go to the same
 * worker, so their order is kept. Par.TRAP_HANDLER_TYPE sets how devices are spread: FIX_IP_LIST
 * (at most Par.TRAP_MAX_BUFFER_IP devices a worker), FIX_TRAP_HANDLERS_SIZE and AUTO
 * (Par.FIX_TRAP_HANDLERS_SIZE workers, devices spread evenly). Started with start(), stopped
 * with stop().
 */
public class PDUAlertDispatcher extends ObjectHandler<CommandResponderEvent> implements CommandResponder {

    public static final String TRAP_PORT_CFG = "snmp.trap.port";
    public static final int TRAP_PORT_DEFAULT = 162;

    private static final PDUAlertDispatcher INSTANCE = new PDUAlertDispatcher();

    /**
     * Maps each worker to its assigned source addresses; the key set is also the set of workers
     * that stop shuts down.
     */
    private final Map<PDUAlertHandler, Collection<String>> handlersIpListMap = new ConcurrentHashMap<>();
    /**
     * Reverse index of the map above, giving the worker of an assigned address in one lookup; both
     * maps change together under the object lock.
     */
    private final Map<String, PDUAlertHandler> byIp = new ConcurrentHashMap<>();
    private final AtomicLong trapReject = new AtomicLong();
    private final AtomicLong received = new AtomicLong();
    /**
     * Non-null only while the port is open; start and stop use it to tell whether the receiver is
     * listening.
     */
    private Snmp snmp;

    private PDUAlertDispatcher() {
        setTitle("PDUAlertDispatcher");
        setSubTitle("SNMP trap receiver");
        setMaxPickSize(1000);
        setTakeSleep(1000);
    }

    public static PDUAlertDispatcher getInstance() {
        return INSTANCE;
    }

    /** Opens the trap port and starts the queue. */
    public synchronized void start() {
        // The queue is started even when the port is already open, so a repeated start still makes
        // sure the queue runs.
        startHandler();
        if (snmp != null) {
            return;
        }
        ConfigManager cfg = Server.getInstance().getConfigTxt();
        int port = cfg == null ? TRAP_PORT_DEFAULT : cfg.getInt(TRAP_PORT_CFG, TRAP_PORT_DEFAULT);
        try {
            CyberixUdpTransportMapping transport = new CyberixUdpTransportMapping(new UdpAddress("0.0.0.0/" + port));
            transport.setThreadName("TrapReceiver");
            Snmp s = new Snmp(new CyberixMessageDispatcherImpl(), transport);
            s.addCommandResponder(this);
            s.listen();
            // Assigned only after listen succeeds, so a failed bind leaves snmp null and the next
            // start tries again.
            snmp = s;
            LogWriter.snmp.info("Trap receiver listens on UDP %d", port);
        } catch (IOException e) {
            LogWriter.snmp.error("Trap receiver on UDP %d error: %s", port, e.toString());
        }
    }

    /** Closes the trap port and stops the workers. */
    public synchronized void stop() {
        // The port is closed first, so no new events are queued while the queue and the workers
        // stop.
        if (snmp != null) {
            try {
                snmp.close();
            } catch (IOException e) {
                LogWriter.snmp.error("Trap receiver close error: %s", e.toString());
            }
            snmp = null;
        }
        stopHandler();
        for (PDUAlertHandler h : handlersIpListMap.keySet()) {
            h.stopHandler();
        }
        // Clearing both maps makes the next start build new workers, numbered again from 0.
        handlersIpListMap.clear();
        byIp.clear();
    }

    @Override
    public void processPdu(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        if (pdu == null) {
            return;
        }
        int type = pdu.getType();
        if (type != PDU.TRAP && type != PDU.V1TRAP && type != PDU.INFORM) {
            return;
        }
        received.incrementAndGet();
        if (type == PDU.INFORM) {
            // An inform expects an acknowledgment. The response is a copy of the request with type
            // RESPONSE and no error, so it keeps the request id and bindings.
            PDU response = (PDU) pdu.clone();
            response.setType(PDU.RESPONSE);
            response.setErrorStatus(PDU.noError);
            response.setErrorIndex(0);
            try {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            } catch (MessageException e) {
                LogWriter.snmp.error("Inform response error: %s", e.toString());
            }
        }
        // Marks the event handled for SNMP4J before it is queued; the alert work happens later on
        // the queue and worker threads.
        event.setProcessed(true);
        publish(event);
    }

    @Override
    protected void handle(List<CommandResponderEvent> events) throws CyberixException {
        for (CommandResponderEvent event : events) {
            // Routing uses the same address rule as the alert, so v1 traps with an agent address
            // are grouped by agent rather than by UDP sender.
            String ip = PDUAlertHandler.sourceIp(event);
            PDUAlertHandler handler = handlerFor(ip);
            if (handler == null) {
                trapReject.incrementAndGet();
                LogWriter.snmp.warn("Trap from %s rejected: no free trap handler", ip);
            } else {
                handler.publish(event);
            }
        }
    }

    /** The worker of the address (assigned on its first trap), or null when all are full. */
    private synchronized PDUAlertHandler handlerFor(String ip) {
        PDUAlertHandler h = byIp.get(ip);
        if (h != null) {
            return h;
        }
        // Guarantees at least one worker, even if the configured size is 0 or negative.
        int maxHandlers = Math.max(1, Par.FIX_TRAP_HANDLERS_SIZE);
        if (Par.TRAP_HANDLER_TYPE == GetTrapHandlerType.FIX_IP_LIST) {
            // FIX_IP_LIST: the first worker below the per-worker address limit takes the device. A
            // new worker is made only when all are full and the count allows it; otherwise null is
            // returned and the trap is rejected.
            for (Map.Entry<PDUAlertHandler, Collection<String>> e : handlersIpListMap.entrySet()) {
                if (e.getValue().size() < Par.TRAP_MAX_BUFFER_IP) {
                    h = e.getKey();
                    break;
                }
            }
            if (h == null && handlersIpListMap.size() < maxHandlers) {
                h = newHandler();
            }
        } else {
            // Other modes: each new device gets a new worker until the count is reached, then
            // joins a worker with the fewest addresses. Example with 2 workers: A and B each get a
            // new worker, and C joins one of them.
            if (handlersIpListMap.size() < maxHandlers) {
                h = newHandler();
            } else {
                int min = Integer.MAX_VALUE;
                for (Map.Entry<PDUAlertHandler, Collection<String>> e : handlersIpListMap.entrySet()) {
                    if (e.getValue().size() < min) {
                        min = e.getValue().size();
                        h = e.getKey();
                    }
                }
            }
        }
        if (h != null) {
            // The worker's list and byIp are updated together, so the next trap from this address
            // takes the lookup at the top.
            handlersIpListMap.get(h).add(ip);
            byIp.put(ip, h);
        }
        return h;
    }

    private PDUAlertHandler newHandler() {
        // Named by the count before it is added: PDUAlertHandler_0, _1 and so on.
        PDUAlertHandler h = new PDUAlertHandler("PDUAlertHandler_" + handlersIpListMap.size());
        // Started before it enters the map, so it is running by the time any event is routed to
        // it.
        h.startHandler();
        handlersIpListMap.put(h, new CopyOnWriteArrayList<>());
        return h;
    }

    /**
     * Applies a change of the handler type: in AUTO mode the devices are spread again, so that
     * new assignments follow the current load.
     */
    public synchronized void checkAutoModeUpdate(Object oldValue, Object newValue) {
        // Returns only when the type is not AUTO and no new value is given; otherwise every
        // address is unassigned.
        if (Par.TRAP_HANDLER_TYPE != GetTrapHandlerType.AUTO && newValue == null) {
            return;
        }
        // Workers are kept and only their address lists and byIp are cleared, so each device is
        // assigned again on its next trap. Events already queued in a worker stay there.
        for (Collection<String> ips : handlersIpListMap.values()) {
            ips.clear();
        }
        byIp.clear();
        LogWriter.snmp.info("Trap handlers: device assignment reset (%s)", Par.TRAP_HANDLER_TYPE);
    }

    public Map<PDUAlertHandler, Collection<String>> getHandlersIpListMap() {
        return handlersIpListMap;
    }

    /** Traps dropped because no worker could take their device. */
    public long getTrapReject() {
        return trapReject.get();
    }

    @Override
    public String getInfo() {
        StringBuilder sb = new StringBuilder(super.getInfo()).append("\n\treceived=").append(received.get())
                .append(", rejected=").append(trapReject.get()).append(", handlers=").append(handlersIpListMap.size())
                .append(", type=").append(Par.TRAP_HANDLER_TYPE).append('\n');
        for (Map.Entry<PDUAlertHandler, Collection<String>> e : handlersIpListMap.entrySet()) {
            sb.append('\t').append(e.getKey().getTitle()).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.snmp.error("PDUAlertDispatcher error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

}
