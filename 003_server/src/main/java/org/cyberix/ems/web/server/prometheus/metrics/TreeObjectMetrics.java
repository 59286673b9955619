/*
 * Counts tree object association changes per database action, tagging each count with the service
 * id from CPar.EMS_SERVICE_ID.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

import io.micrometer.core.instrument.Counter;

import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.propitem.DbAction;
import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.collectors.MetricTags;

public class TreeObjectMetrics {
    private static final String TREE_OBJECT_ASSOCIATION_COUNTER_NAME = "ems.metric.tree.object.associations";
    private static final String TREE_OBJECT_ASSOCIATION_COUNTER_DESC = "Tree object associations by actions";

    /**
     * Each call looks up or creates the counter for the service id and action name and adds one,
     * so counts accumulate per action. A null action fails with a NullPointerException before
     * anything is counted.
     */
    public static void incrementAssociations(DbAction dbAction) {
        Counter counter = Counter
                .builder(TREE_OBJECT_ASSOCIATION_COUNTER_NAME)
                .description(TREE_OBJECT_ASSOCIATION_COUNTER_DESC)
                .tag(MetricTags.service_id.name(), CPar.EMS_SERVICE_ID)
                .tag(MetricTags.action.name(), dbAction.name())
                .register(MetricsExports.getMeterRegistry());
        counter.increment();
    }
}
