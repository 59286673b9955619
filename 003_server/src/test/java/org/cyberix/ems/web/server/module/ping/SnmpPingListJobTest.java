package org.cyberix.ems.web.server.module.ping;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collection;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.smi.TimeTicks;

/**
 * Job 14 (SNMP part): the server's availability pinger polls the uptime of a device from an SNMP
 * agent and the GUI reads the answers (SERVER_SNMP_PING_LIST). The ICMP part needs
 * the fping and ping tools, which this machine lacks.
 */
class SnmpPingListJobTest {
  private static final int DEVICE_ID = 38301;
  private static SnmpTestAgent agent;
  @TempDir
  static Path varDir;

  @BeforeAll
  static void start() throws Exception {
    agent = new SnmpTestAgent("127.0.41.2");
    agent.put("1.3.6.1.2.1.1.3.0", new TimeTicks(424242));
    Par.MODULE_VAR_DIR = varDir.toString();
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    GuiClientSupport.stop();
    agent.close();
  }

  @Test
  void answeringDeviceIsListedAsAvailable() throws Exception {
    WepObj ap = new WepObj();
    ap.setId(DEVICE_ID);
    ap.setParentId(1);
    ap.setName("pinged-ap");
    ap.setIpAddress(agent.getHost());
    ap.setSnmpParams(agent.params());
    TreeContainer.getInstance().addObj(ap);
    AvailableDevicePing.getInstance().addSnmpObj(ap);

    Collection<PingAnswer> answers = null;
    long until = System.currentTimeMillis() + 90_000;
    while (answers == null && System.currentTimeMillis() < until) {
      Thread.sleep(200);
      Response response = sendOk("SERVER_SNMP_PING_LIST", new Function(DEVICE_ID));
      if (!response.getParams().isEmpty()) {
        answers = response.get(0);
      }
    }
    assertTrue(answers != null && answers.stream().anyMatch(PingAnswer::isAvaliable), "answers: " + answers);
  }
}
