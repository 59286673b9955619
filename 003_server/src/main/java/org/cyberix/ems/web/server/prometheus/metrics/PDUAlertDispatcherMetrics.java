/*
 * Reports how the PDU alert dispatcher spreads trap source IPs over its handlers. Two gauges read
 * the dispatcher's map of handlers to IP lists through onBind. Each is tied to one trap handler
 * type and reports zero unless that type is the configured Par.TRAP_HANDLER_TYPE. A third gauge
 * reads the dispatcher's trap reject count regardless of type. All values are computed anew each
 * time the registry is read.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.util.Collection;
import java.util.Map;

import org.cyberix.ems.web.common.module.system.obj.GetTrapHandlerType;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.alert.PDUAlertHandler;
import org.jetbrains.annotations.NotNull;

public class PDUAlertDispatcherMetrics implements MeterBinder {
    public static String FIX_IP_LIST_NAME = "ems.metric.pdu.alerts.dispatcher.handler.pool.fix.ip.list";
    public static String FIX_IP_AND_HANDLERS_NAME = "ems.metric.pdu.alerts.dispatcher.handler.pool.fix.ip.and.handlers";
    public static String FIX_TRAP_HANDLERS_NAME =
            "ems.metric.pdu.alerts.dispatcher.handler.pool.fix.trap.handlers.size";
    public static String FIX_TRAP_HANDLERS_DESC = "The difference between the maximal and minimal sizes of trap " +
            "handlers' pools of IPs to handle traps from. Now the number of handlers is fixed; and this parameter " +
            "should be as less as possible.";
    public static String FIX_IP_LIST_DESC = "The number of trap handlers, whose pools of IPs to handle traps from " +
            "are not completely filled. Now the maximal number of IPs per handler is fixed; and this parameter should " +
            "equal 1.";
    public static String FIX_IP_AND_HANDLERS_DESC = "The number of traps, which have not found a handler with their " +
            "IP due to system overflow. Now the numbers of both IPs per every handler and handlers themselves are fixed.";

    /**
     * Computes one gauge value from the current map of handlers to their IP lists; type names the
     * mode that the calling gauge belongs to.
     */
    private long onBind(Map<PDUAlertHandler, Collection<String>> handlers, GetTrapHandlerType type) {
        // This guard ensures that only the gauge matching the configured mode reports; the other
        // gauge stays at 0.
        if (!Par.TRAP_HANDLER_TYPE.equals(type)) {
            return 0;
        }
        switch (Par.TRAP_HANDLER_TYPE) {
            case FIX_IP_LIST -> {
                int notFullHandlers = 0;
                for (Map.Entry<PDUAlertHandler, Collection<String>> entry : handlers.entrySet()) {
                    Collection<String> ipList = entry.getValue();
                    // Counts handlers with spare room. For example, with TRAP_MAX_BUFFER_IP at 4
                    // and list sizes of 4, 2 and 0, two handlers are counted.
                    if (ipList.size() < Par.TRAP_MAX_BUFFER_IP) {
                        notFullHandlers++;
                    }
                }
                return notFullHandlers;
            }
            case FIX_TRAP_HANDLERS_SIZE -> {
                int max = 0;
                int min = Integer.MAX_VALUE;
                int diff = 0;
                // With no handlers, the loop is skipped and 0 is returned, rather than a
                // difference against the Integer.MAX_VALUE starting value of min.
                if (!handlers.entrySet().isEmpty()) {
                    for (Map.Entry<PDUAlertHandler, Collection<String>> entry : handlers.entrySet()) {
                        Collection<String> ipList = entry.getValue();
                        if (ipList.size() > max) {
                            max = ipList.size();
                        }
                        if (ipList.size() < min) {
                            min = ipList.size();
                        }
                        // Recomputed on each pass, so after the loop it equals the largest list
                        // size minus the smallest. For example, sizes 3, 5 and 1 give 5 - 1 = 4,
                        // and a single handler gives 0.
                        diff = max - min;
                    }
                }
                return diff;
            }
            default -> {
                return 0;
            }
        }
    }

    @Override
    public void bindTo(@NotNull MeterRegistry registry) {
        // The map reference is taken once here, and the gauge re-reads its entries on every read
        // of the registry.
        Gauge
                .builder(
                        FIX_IP_LIST_NAME,
                        PDUAlertDispatcher.getInstance().getHandlersIpListMap(),
                        handlers -> onBind(handlers, GetTrapHandlerType.FIX_IP_LIST))
                .description(FIX_IP_LIST_DESC)
                .register(registry);
        Gauge
                .builder(
                        FIX_TRAP_HANDLERS_NAME,
                        PDUAlertDispatcher.getInstance().getHandlersIpListMap(),
                        handlers -> onBind(handlers, GetTrapHandlerType.FIX_TRAP_HANDLERS_SIZE))
                .description(FIX_TRAP_HANDLERS_DESC)
                .register(registry);
        Gauge
                .builder(
                        FIX_IP_AND_HANDLERS_NAME,
                        PDUAlertDispatcher.getInstance(),
                        PDUAlertDispatcher::getTrapReject)
                .description(FIX_IP_AND_HANDLERS_DESC)
                .register(registry);
    }
}
