/*
 * Refreshes cluster-related state in the in-memory tree on each run. It first applies ping
 * statuses fetched from storage for objects of other EMS instances, then compares each SNMP
 * object's service id with the one stored for its id. It records elapsed time in the report.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.cluster.ClusterPingObjStatusStorage;
import org.cyberix.ems.web.server.db.cluster.TreeObjectAssociatedStorage;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

public class ClusterCacheMonitor extends Monitor {

  @Override
  protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo,
      MonitorReport report) throws CyberixException {
    long startTime = System.currentTimeMillis();
    getLogger().debug(
        //Start
        "----------------------------------- MONITOR 'Cluster Cache' START ------------------------------------"
    );

    // The map from storage is passed to the tree container unchanged, and its size is what the
    // info log below reports as the number of updated devices.
    Map<Integer, Integer> anotherEmsPingStatuses =
        ClusterPingObjStatusStorage.updatePingStatusesAnotherEms();
    TreeContainer.getInstance().updateObjStatusAnotherEms(anotherEmsPingStatuses);

    Collection<SnmpObj> allSnmpObjs = new ArrayList<>();
    // Collects the SNMP objects found under the root node into the list so the loop can check each
    // one.
    CommonTreeObjTools.createSnmpObjList(TreeContainer.getInstance().getRootNode(), allSnmpObjs);
    for (SnmpObj snmpObj : allSnmpObjs) {
      String newServiceId =
          TreeObjectAssociatedStorage.getEmsServiceIdByObjectId(snmpObj.getId());
      // On a mismatch the object itself is updated first, then the tree container is told about
      // the new service id.
      if (!newServiceId.equals(snmpObj.getServiceId())) {
        snmpObj.setServiceId(newServiceId);
        TreeContainer.getInstance().processUpdateService(snmpObj.getId(), newServiceId);
      }
    }
    getLogger().info((Supplier<?>) () -> "Has been updated statuses for: "
        + anotherEmsPingStatuses.size() + " devices");

    getLogger().debug(
        //Finished
        "=================================== MONITOR 'Cluster Cache' FINISHED ================================="
    );
    // Elapsed time covers both the status update and the service id pass.
    report.addMsg(String.format("Total time spent: %d msec", System.currentTimeMillis() - startTime));
  }
}
