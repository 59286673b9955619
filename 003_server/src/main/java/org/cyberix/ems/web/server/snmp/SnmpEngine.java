/*
 * Keeps one shared UDP session and one TCP session and turns each request into a synchronous send
 * that returns an SnmpReturn instead of throwing. session() starts the engine on first use,
 * createTarget builds address, community, timeout, retries and version from SnmpParams, and the
 * send methods classify the outcome as OK, TIMEOUT, ERROR or a missing address while updating the
 * counters. sendSnmpRequest and getTable mark the address busy in SnmpBusyManager for the length
 * of the call; sendSnmpRequestNoPing does not.
 */
package org.cyberix.ems.web.server.snmp;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.SnmpTransportType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.transport.CyberixSnmp;
import org.cyberix.ems.web.server.snmp.transport.TcpSnmp;
import org.cyberix.ems.web.server.snmp.transport.UdpSnmp;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * SNMP client of the server (SNMPv1/v2c over UDP, or over TCP for a device whose SnmpTransport is TCP; SNMP4J).
 * Requests use the community, timeout and retries of the device's SnmpParams. Started with start(), stopped with stop().
 */
public class SnmpEngine {

    /** Default SNMP port of the devices. */
    public static final int SNMP_PORT = 161;
    /** Defaults when the device parameters give none. */
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    /**
     * Zero retries from the device is kept; only a negative value falls back to this default.
     */
    private static final int DEFAULT_RETRIES = 1;

    private static final SnmpEngine INSTANCE = new SnmpEngine();

    /**
     * Volatile so session() and getInfo see the sessions that start() and stop() set under the
     * lock, without taking it.
     */
    private volatile CyberixSnmp snmp;
    private volatile CyberixSnmp tcpSnmp;
    /**
     * Shared by both transports and all send methods; a request is counted before the send, so
     * requests also includes the timeouts and errors.
     */
    private final AtomicLong requests = new AtomicLong();
    private final AtomicLong timeouts = new AtomicLong();
    private final AtomicLong errors = new AtomicLong();

    /** Result of one request. */
    public static class SnmpReturn implements Serializable {
        private static final long serialVersionUID = 1L;

        private final EmsConst.RetCodes retCode;
        private final PDU pdu;
        private final String comment;
        /**
         * Rows of a table read, null for single requests; each array holds one row's column
         * bindings.
         */
        private final List<VariableBinding[]> table;

        public SnmpReturn(EmsConst.RetCodes retCode, PDU pdu, String comment) {
            this(retCode, pdu, comment, null);
        }

        public SnmpReturn(EmsConst.RetCodes retCode, PDU pdu, String comment, List<VariableBinding[]> table) {
            this.retCode = retCode;
            this.pdu = pdu;
            this.comment = comment;
            this.table = table;
        }

        public EmsConst.RetCodes getRetCode() {
            return retCode;
        }

        public PDU getPdu() {
            return pdu;
        }

        public String getComment() {
            return comment;
        }

        public List<VariableBinding[]> getTable() {
            return table;
        }

        @Override
        public String toString() {
            return retCode + (comment == null ? "" : " (" + comment + ")") + (pdu == null ? "" : " " + pdu);
        }
    }

    /**
     * Public, so instances besides the shared getInstance() one can be created, each with its own
     * sessions and counters.
     */
    public SnmpEngine() {
    }

    public static SnmpEngine getInstance() {
        return INSTANCE;
    }

    /** Opens the UDP and TCP sessions. */
    public synchronized void start() {
        // Returns at once when the UDP session exists, so repeated calls open nothing new.
        if (snmp != null) {
            return;
        }
        try {
            CyberixSnmp s = new UdpSnmp();
            s.listen();
            // Each field is assigned only after its listen() succeeded, so a failed listen leaves
            // that field null and logs the IOException.
            snmp = s;
            CyberixSnmp t = new TcpSnmp();
            t.listen();
            tcpSnmp = t;
            LogWriter.snmp.info("SNMP engine started");
        } catch (IOException e) {
            LogWriter.snmp.error("SNMP engine start error: %s", e.toString());
        }
    }

    /** Closes the sessions. */
    public synchronized void stop() {
        CyberixSnmp s = snmp;
        CyberixSnmp t = tcpSnmp;
        // The fields are cleared before closing; the next request after stop() reopens both
        // sessions through session().
        snmp = null;
        tcpSnmp = null;
        for (CyberixSnmp session : new CyberixSnmp[] {s, t}) {
            if (session != null) {
                try {
                    session.close();
                } catch (IOException e) {
                    LogWriter.snmp.error("SNMP engine stop error: %s", e.toString());
                }
            }
        }
    }

    /** The session of the device's transport: TCP when its SnmpTransport is TCP, else UDP. */
    private CyberixSnmp session(SnmpParams params) {
        // The first request, or the first after stop(), opens the sessions here.
        if (snmp == null) {
            start();
        }
        // Can return null, for example when start() failed; callers turn that into an ERROR
        // return.
        return params.getTransportType() == SnmpTransportType.TCP ? tcpSnmp : snmp;
    }

    /** Target of the device: SET requests use the write community. */
    static CommunityTarget createTarget(SnmpParams params, boolean write) {
        String address = params.getAddress();
        CommunityTarget target = new CommunityTarget();
        String addr = address.contains("/") ? address : address + "/" + (params.getPort() > 0 ? params.getPort() : SNMP_PORT);
        boolean tcp = params.getTransportType() == SnmpTransportType.TCP;
        target.setAddress(GenericAddress.parse((tcp ? "tcp:" : "udp:") + addr));
        String community = write ? params.getWriteCommunity() : params.getReadCommunity();
        // A missing community falls back to public for reads and writes alike; a timeout of 0 or
        // less means 3000 ms.
        target.setCommunity(new OctetString(community == null ? "public" : community));
        int timeout = params.getTimeOut() > 0 ? params.getTimeOut() : DEFAULT_TIMEOUT_MS;
        target.setTimeout(timeout);
        target.setRetries(params.getRetries() >= 0 ? params.getRetries() : DEFAULT_RETRIES);
        String version = params.getSnmpVersion() == null ? "" : params.getSnmpVersion().name();
        // The version comes from the enum name's text: a name with 1 and no 2, such as V1, gives
        // v1; any other name, and a missing version, gives v2c.
        target.setVersion(version.contains("1") && !version.contains("2") ? SnmpConstants.version1 : SnmpConstants.version2c);
        return target;
    }

    public SnmpReturn sendSnmpRequest(SnmpParams params, PDU pdu, EmsSessionType session) {
        // The session and context arguments are not used; both overloads send exactly as the
        // two-argument form.
        return sendSnmpRequest(params, pdu);
    }

    public SnmpReturn sendSnmpRequest(SnmpParams params, PDU pdu, ProcessContext context) {
        return sendSnmpRequest(params, pdu);
    }

    /**
     * Sends one request (GET/GETNEXT/GETBULK/SET by the PDU type) and waits for the answer.
     */
    public SnmpReturn sendSnmpRequest(SnmpParams params, PDU pdu) {
        // Null parameters or an empty address give IP_ADDRES_ABSENT before any counter or busy
        // mark changes.
        if (params == null || params.getAddress() == null || params.getAddress().isEmpty()) {
            return new SnmpReturn(EmsConst.RetCodes.IP_ADDRES_ABSENT, null, "No device address");
        }
        CyberixSnmp s = session(params);
        if (s == null) {
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, "SNMP engine is not started");
        }
        requests.incrementAndGet();
        String ip = params.getAddress();
        // Marks the address busy for the length of the wait; the finally below ends it on every
        // path, timeouts and exceptions included.
        SnmpBusyManager.getInstance().begin(ip);
        try {
            // Only a SET uses the write community; GET, GETNEXT and GETBULK use the read one.
            ResponseEvent event = s.send(pdu, createTarget(params, pdu.getType() == PDU.SET));
            PDU response = event == null ? null : event.getResponse();
            // A null event and a null response both count as a timeout.
            if (response == null) {
                timeouts.incrementAndGet();
                LogWriter.snmp.debug("SNMP timeout: %s %s", ip, pdu);
                return new SnmpReturn(EmsConst.RetCodes.TIMEOUT, null, "Timeout of SNMP request to " + ip);
            }
            // OK means an answer arrived; the device may still report an error status, whose text
            // becomes the comment, so an OK return can carry a device error in its PDU.
            return new SnmpReturn(EmsConst.RetCodes.OK, response, response.getErrorStatusText());
        } catch (Exception e) {
            errors.incrementAndGet();
            LogWriter.snmp.error("SNMP request to %s error: %s", ip, e.toString());
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, e.getMessage());
        } finally {
            SnmpBusyManager.getInstance().end(ip);
        }
    }

    /** Sends a request without the ping bookkeeping (the device is not marked busy). */
    public SnmpReturn sendSnmpRequestNoPing(SnmpParams params, PDU pdu) {
        // Same classification as sendSnmpRequest, but with no busy mark and no logging of timeouts
        // or errors.
        if (params == null || params.getAddress() == null || params.getAddress().isEmpty()) {
            return new SnmpReturn(EmsConst.RetCodes.IP_ADDRES_ABSENT, null, "No device address");
        }
        CyberixSnmp s = session(params);
        if (s == null) {
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, "SNMP engine is not started");
        }
        requests.incrementAndGet();
        try {
            ResponseEvent event = s.send(pdu, createTarget(params, pdu.getType() == PDU.SET));
            PDU response = event == null ? null : event.getResponse();
            if (response == null) {
                timeouts.incrementAndGet();
                return new SnmpReturn(EmsConst.RetCodes.TIMEOUT, null, "Timeout of SNMP request to " + params.getAddress());
            }
            return new SnmpReturn(EmsConst.RetCodes.OK, response, response.getErrorStatusText());
        } catch (Exception e) {
            errors.incrementAndGet();
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, e.getMessage());
        }
    }

    /**
     * Reads the columns of a table (rows between the lower and upper index, both may be null).
     */
    public SnmpReturn getTable(SnmpParams params, OID[] columns, OID lowerIndex, OID upperIndex) {
        if (params == null || params.getAddress() == null || params.getAddress().isEmpty()) {
            return new SnmpReturn(EmsConst.RetCodes.IP_ADDRES_ABSENT, null, "No device address");
        }
        CyberixSnmp s = session(params);
        if (s == null) {
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, "SNMP engine is not started");
        }
        requests.incrementAndGet();
        String ip = params.getAddress();
        SnmpBusyManager.getInstance().begin(ip);
        try {
            // TableUtils walks the columns with GETNEXT requests through the same session and a
            // read-community target.
            TableUtils utils = new TableUtils(s, new DefaultPDUFactory(PDU.GETNEXT));
            List<TableEvent> events = utils.getTable(createTarget(params, false), columns, lowerIndex, upperIndex);
            List<VariableBinding[]> rows = new ArrayList<>();
            for (TableEvent ev : events) {
                // The first failed row ends the read: a timeout gives TIMEOUT, any other failure
                // ERROR with the event's message, and rows already collected are dropped.
                if (ev.isError()) {
                    if (ev.getStatus() == TableEvent.STATUS_TIMEOUT) {
                        timeouts.incrementAndGet();
                        return new SnmpReturn(EmsConst.RetCodes.TIMEOUT, null, "Timeout of SNMP request to " + ip);
                    }
                    errors.incrementAndGet();
                    return new SnmpReturn(EmsConst.RetCodes.ERROR, null, ev.getErrorMessage());
                }
                rows.add(ev.getColumns());
            }
            // The answer is an empty RESPONSE PDU with the rows in getTable(), so OK always comes
            // with a non-null PDU; no events give OK with an empty list.
            PDU pdu = new PDU();
            pdu.setType(PDU.RESPONSE);
            return new SnmpReturn(EmsConst.RetCodes.OK, pdu, null, rows);
        } catch (Exception e) {
            errors.incrementAndGet();
            LogWriter.snmp.error("SNMP table request to %s error: %s", ip, e.toString());
            return new SnmpReturn(EmsConst.RetCodes.ERROR, null, e.getMessage());
        } finally {
            SnmpBusyManager.getInstance().end(ip);
        }
    }

    public String getInfo() {
        // Reads the field once, so the started flag and the session info come from the same
        // snapshot.
        CyberixSnmp s = snmp;
        return "SNMP engine: started=" + (s != null) + ", requests=" + requests.get() + ", timeouts=" + timeouts.get()
                + ", errors=" + errors.get() + '\n' + (s == null ? "" : s.info());
    }

}
