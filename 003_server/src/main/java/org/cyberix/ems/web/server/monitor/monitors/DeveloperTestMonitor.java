/*
 * Runs as a monitor that only logs "Start" and "Finish" around processTest1, whose body is empty.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

public class DeveloperTestMonitor extends Monitor {

  /**
   * The empty override means any parameters given to this monitor are not read.
   */
  @Override
  protected  void initProps(CyberixParams properties) {
  }

  @Override
  protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report)
      throws CyberixException {

    getLogger().debug("Start");

    processTest1();

    getLogger().debug("Finish");
  }

  /**
   * Declared to throw CyberixException so process can propagate it, though the body does nothing.
   */
  private void processTest1() throws CyberixException {
  }
}
