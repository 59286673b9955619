/*
 * Checks that starting the server through GuiClientSupport loads the temperature description into
 * StockOLTTermoQueue. "LTP.8X" must have two sensors, and the first must carry its OID, a major
 * limit of 65 and a critical limit of 75. The device delta must be 3, and "LTP.16N" must have no
 * temperature entry.
 */
package org.cyberix.ems.web.server.monitor.monitors.termo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server start reads conf/termoMonitor.xml: the LTP temperature sensors with OIDs and limits. */
class TermoMonitorFileTest {

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void ltpSensorsAreLoadedAtStart() {
    // The type key joins family and model with a dot, so "LTP.8X" is looked up, not "LTP-8X".
    DeviceTermoInfo ltp = StockOLTTermoQueue.getDevType("LTP.8X");
    assertNotNull(ltp, "LTP-8X has no temperature sensors");
    assertEquals(2, ltp.getSensors().size());
    SensorTermoInfo first = ltp.getSensors().get(0);
    assertEquals("1.3.6.1.4.1.35265.1.22.1.10.2.0", first.getOid());
    assertEquals(65, first.getLimitMajor());
    assertEquals(75, first.getLimitCritical());
    assertEquals(3, ltp.getDelta());
    assertFalse(StockOLTTermoQueue.isDeviceHasTemp("LTP.16N"));
  }
}
