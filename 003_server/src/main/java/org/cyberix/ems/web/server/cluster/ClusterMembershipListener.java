/*
 * Logs the network address of each Hazelcast cluster member as it joins or leaves the cluster; it
 * only writes log lines and changes no state.
 */
package org.cyberix.ems.web.server.cluster;

import com.hazelcast.cluster.MembershipEvent;
import com.hazelcast.cluster.MembershipListener;

import org.cyberix.ems.web.server.LogWriter;

public class ClusterMembershipListener implements MembershipListener {

  @Override
  public void memberAdded(MembershipEvent membershipEvent) {
    LogWriter.l.info(() -> "Member added to the cluster: " + membershipEvent.getMember().getAddress());
  }

  @Override
  public void memberRemoved(MembershipEvent membershipEvent) {
    LogWriter.l.info(() -> "Member left the cluster: " + membershipEvent.getMember().getAddress());
  }
}
