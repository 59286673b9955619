package org.cyberix.ems.web.server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.SnmpTransportType;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP agent that plays a device in the job tests: it answers GET, GETNEXT, GETBULK and SET
 * from its map of values, keeps every request it got, and sends v2c traps from its own address.
 */
public final class SnmpTestAgent implements CommandResponder, AutoCloseable {

  private final TreeMap<OID, Variable> mib = new TreeMap<>();
  private final List<PDU> requests = Collections.synchronizedList(new ArrayList<>());
  private final Snmp snmp;
  private final String host;
  private final int port;
  private final boolean tcp;
  private volatile Runnable beforeSetAnswer;

  /** An agent on the loopback address host (e.g. 127.0.41.1), port 161 when free, else any. */
  public SnmpTestAgent(String host) throws Exception {
    this(host, false);
  }

  /** An agent that answers over TCP only when tcp is true, else over UDP only. */
  public SnmpTestAgent(String host, boolean tcp) throws Exception {
    TransportMapping<?> transport;
    if (tcp) {
      ServerSocket free;
      try {
        free = new ServerSocket(161, 1, InetAddress.getByName(host));
      } catch (Exception e) {
        free = new ServerSocket(0, 1, InetAddress.getByName(host));
      }
      free.close();
      transport = new DefaultTcpTransportMapping(new TcpAddress(InetAddress.getByName(host), free.getLocalPort()));
    } else {
      try {
        transport = new DefaultUdpTransportMapping(new UdpAddress(host + "/161"));
      } catch (Exception e) {
        transport = new DefaultUdpTransportMapping(new UdpAddress(host + "/0"));
      }
    }
    snmp = new Snmp(transport);
    snmp.addCommandResponder(this);
    snmp.listen();
    this.host = host;
    this.port = ((TransportIpAddress) transport.getListenAddress()).getPort();
    this.tcp = tcp;
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  /** v2c access to this agent with the community "public", as a device in the tree holds it. */
  public SnmpParams params() {
    SnmpParams params = new SnmpParams(host + "/" + port);
    params.setReadCommunity("public");
    params.setPassword("public");
    params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
    params.setTimeOut(2000);
    params.setRetries(0);
    params.setTransportType(tcp ? SnmpTransportType.TCP : null);
    return params;
  }

  public SnmpTestAgent put(String oid, Variable value) {
    return put(new OID(oid), value);
  }

  public SnmpTestAgent put(OID oid, Variable value) {
    synchronized (mib) {
      mib.put(oid, value);
    }
    return this;
  }

  public SnmpTestAgent put(String oid, String value) {
    return put(oid, new OctetString(value));
  }

  /** Drops a value, as when a table row goes away on the device. */
  public void remove(OID oid) {
    synchronized (mib) {
      mib.remove(oid);
    }
  }

  public Variable get(String oid) {
    return get(new OID(oid));
  }

  public Variable get(OID oid) {
    synchronized (mib) {
      return mib.get(oid);
    }
  }

  /** The requests got so far, oldest first. */
  public List<PDU> requests() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

  /** The variable bindings of the SET requests got so far. */
  public List<VariableBinding> sets() {
    List<VariableBinding> sets = new ArrayList<>();
    for (PDU pdu : requests()) {
      if (pdu.getType() == PDU.SET) {
        sets.addAll(pdu.getVariableBindings());
      }
    }
    return sets;
  }

  /** Runs before each SET is answered (null: none), as a device that traps before it answers. */
  public void beforeSetAnswer(Runnable action) {
    beforeSetAnswer = action;
  }

  /** Sends a v2c trap from this agent's address to the server's trap port on 127.0.0.1. */
  public void sendTrap(int trapPort, String trapOid, VariableBinding... bindings) throws Exception {
    PDU trap = new PDU();
    trap.setType(PDU.TRAP);
    trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(4242)));
    trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOid)));
    for (VariableBinding binding : bindings) {
      trap.add(binding);
    }
    CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort),
        new OctetString("public"));
    target.setVersion(SnmpConstants.version2c);
    snmp.send(trap, target);
  }

  @Override
  public void processPdu(CommandResponderEvent event) {
    PDU request = event.getPDU();
    if (request == null || request.getType() == PDU.TRAP || request.getType() == PDU.RESPONSE) {
      return;
    }
    requests.add(request);
    PDU answer = new PDU();
    answer.setType(PDU.RESPONSE);
    answer.setRequestID(request.getRequestID());
    List<? extends VariableBinding> vbs = request.getVariableBindings();
    synchronized (mib) {
      if (request.getType() == PDU.GETBULK) {
        int nonRepeaters = Math.max(0, request.getNonRepeaters());
        int repetitions = Math.min(Math.max(1, request.getMaxRepetitions()), 50);
        for (int i = 0; i < vbs.size() && i < nonRepeaters; i++) {
          answer.add(next(vbs.get(i).getOid()));
        }
        List<OID> from = new ArrayList<>();
        for (int i = nonRepeaters; i < vbs.size(); i++) {
          from.add(vbs.get(i).getOid());
        }
        for (int r = 0; r < repetitions && !from.isEmpty(); r++) {
          for (int i = 0; i < from.size(); i++) {
            VariableBinding next = next(from.get(i));
            answer.add(next);
            from.set(i, next.getOid());
          }
        }
      } else {
        for (VariableBinding vb : vbs) {
          if (request.getType() == PDU.GETNEXT) {
            answer.add(next(vb.getOid()));
          } else if (request.getType() == PDU.SET) {
            mib.put(vb.getOid(), vb.getVariable());
            answer.add(vb);
          } else {
            Variable v = mib.get(vb.getOid());
            answer.add(new VariableBinding(vb.getOid(), v == null ? Null.noSuchInstance : v));
          }
        }
      }
    }
    Runnable action = beforeSetAnswer;
    if (action != null && request.getType() == PDU.SET) {
      action.run();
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

  private VariableBinding next(OID oid) {
    Map.Entry<OID, Variable> next = mib.higherEntry(oid);
    return next == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(next.getKey(), next.getValue());
  }

  @Override
  public void close() throws Exception {
    snmp.close();
  }
}
