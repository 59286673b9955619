/*
 * Reports the state of the async process thread pool and counts process starts and finishes.
 * bindTo registers four gauges on the ThreadPoolExecutor held by AsyncProcessManager: active
 * threads, maximum pool size, current pool size and queued tasks. The two static methods are
 * called as processes start and finish. Each builds a counter on the shared MetricsExports
 * registry and increments it, keeping one series per process type, or per type and status.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.binder.MeterBinder;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;

import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.collectors.MetricTags;

public class AsyncProcessMetrics implements Serializable, MeterBinder {
    /**
     * Resolved when the class loads. Each gauge calls getThreadPoolExecutor on it once, during
     * bindTo, and keeps the executor returned at that point.
     */
    private static final AsyncProcessManager ASYNC_PROCESS_MANAGER = AsyncProcessManager.getInstance();
    private static final String ACTIVE_PROCESS_BY_TYPE_METRIC_NAME = "ems.metric.async.process.starting.by.type";
    private static final String ACTIVE_PROCESS_BY_TYPE_METRIC_DESC = "Number of starting processes by type";
    private static final String ACTIVE_PROCESS_METRIC_NAME = "ems.metric.async.process.active";
    private static final String ACTIVE_PROCESS_METRIC_DESC =
            "Approximate number of threads that are actively executing tasks";
    private static final String MAXIMUM_PULL_SIZE_METRIC_NAME = "ems.metric.async.process.maximum.pool.size";
    private static final String MAXIMUM_PULL_SIZE_METRIC_DESC = "Maximum allowed number of threads";
    private static final String CURRENT_PULL_SIZE_METRIC_NAME = "ems.metric.async.process.current.pool.size";
    private static final String CURRENT_PULL_SIZE_METRIC_DESC = "Current number of threads in the pool";
    private static final String CURRENT_QUEUE_SIZE_METRIC_NAME = "ems.metric.async.process.current.queue.size";
    private static final String CURRENT_QUEUE_SIZE_METRIC_DESC = "Size of task queue used by this executor";
    private static final String PROCESS_STATUS_BY_TYPE = "ems.metric.async.process.finished.status.by.type";
    private static final String PROCESS_STATUS_BY_TYPE_DESC = "Number of finished tasks type by status";

    @Override
    public void bindTo(MeterRegistry registry) {
        Gauge
                .builder(ACTIVE_PROCESS_METRIC_NAME, ASYNC_PROCESS_MANAGER.getThreadPoolExecutor(),
                        ThreadPoolExecutor::getActiveCount)
                .description(ACTIVE_PROCESS_METRIC_DESC)
                .register(registry);

        Gauge
                .builder(MAXIMUM_PULL_SIZE_METRIC_NAME, ASYNC_PROCESS_MANAGER.getThreadPoolExecutor(),
                        ThreadPoolExecutor::getMaximumPoolSize)
                .description(MAXIMUM_PULL_SIZE_METRIC_DESC)
                .register(registry);

        Gauge
                .builder(CURRENT_PULL_SIZE_METRIC_NAME, ASYNC_PROCESS_MANAGER.getThreadPoolExecutor(),
                        ThreadPoolExecutor::getPoolSize)
                .description(CURRENT_PULL_SIZE_METRIC_DESC)
                .register(registry);

        // A lambda is used because the queue size is not a direct getter of the executor. The size
        // of the current task queue is read at each read of the registry.
        Gauge
                .builder(CURRENT_QUEUE_SIZE_METRIC_NAME, ASYNC_PROCESS_MANAGER.getThreadPoolExecutor(),
                        executor -> executor.getQueue().size())
                .description(CURRENT_QUEUE_SIZE_METRIC_DESC)
                .register(registry);
    }

    /**
     * Micrometer returns the already registered counter when name and tags match, so repeated
     * calls for one processName add to a single running count. A new name starts a new series at
     * zero before this increment.
     */
    public static void incrementAsyncProcessByType(String processName) {
        Counter counter = Counter.builder(ACTIVE_PROCESS_BY_TYPE_METRIC_NAME)
                .description(ACTIVE_PROCESS_BY_TYPE_METRIC_DESC)
                .tag(MetricTags.type.name(), processName)
                .register(MetricsExports.getMeterRegistry());
        counter.increment();
    }

    /**
     * Follows the same lookup-or-create pattern, keyed by both type and status. For example, a
     * process named "backup" that finishes twice with status "ok" and once with "failed" leaves
     * counts of 2 and 1 in two series.
     */
    public static void incrementAsyncFinishedTaskTypeByStatus(String processName, String status) {
        Counter counter = Counter.builder(PROCESS_STATUS_BY_TYPE)
                .description(PROCESS_STATUS_BY_TYPE_DESC)
                .tag(MetricTags.type.name(), processName)
                .tag(MetricTags.status.name(), status)
                .register(MetricsExports.getMeterRegistry());
        counter.increment();
    }
}
