package org.cyberix.ems.web.server.module.ping;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collection;

import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.snmp4j.smi.OID;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Job 14 (SNMP part): the server's availability pinger polls the uptime of a device from an SNMP
 * agent on 127.0.0.1 and the GUI reads the answers (SERVER_SNMP_PING_LIST). The ICMP part needs
 * the fping and ping tools, which this machine lacks.
 */
class SnmpPingListJobTest {
  private static final int DEVICE_ID = 38301;
  private static Snmp agent;
  private static String agentAddress;
  @TempDir
  static Path varDir;

  @BeforeAll
  static void start() throws Exception {
    DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
    agent = new Snmp(transport);
    agent.addCommandResponder(SnmpPingListJobTest::answer);
    agent.listen();
    agentAddress = "127.0.0.1/" + transport.getListenAddress().getPort();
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
    ap.setIpAddress("127.0.0.1");
    SnmpParams params = new SnmpParams(agentAddress);
    params.setReadCommunity("public");
    params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
    params.setTimeOut(2000);
    params.setRetries(0);
    ap.setSnmpParams(params);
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

  /** Answers sysUpTime; any other OID does not exist. */
  private static void answer(CommandResponderEvent event) {
    PDU request = event.getPDU();
    if (request == null) {
      return;
    }
    PDU answer = new PDU();
    answer.setType(PDU.RESPONSE);
    answer.setRequestID(request.getRequestID());
    for (VariableBinding vb : request.getVariableBindings()) {
      answer.add(new VariableBinding(vb.getOid(), new OID("1.3.6.1.2.1.1.3.0").equals(vb.getOid()) ? new TimeTicks(424242) : Null.noSuchObject));
    }
    try {
      event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
          event.getSecurityName(), event.getSecurityLevel(), answer, event.getMaxSizeResponsePDU(),
          event.getStateReference(), new StatusInformation());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    event.setProcessed(true);
  }
}
