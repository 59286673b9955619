// Stand-in for the JNC NETCONF client library (com.tailf.jnc), which no registry serves.
package com.tailf.jnc;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * A NETCONF 1.0 session: XML messages framed by "]]>]]>" over a stream pair (an SSH subsystem channel).
 * The hello exchange runs in the constructor.
 */
public class NetconfSession {
    public static final int RUNNING = 0;
    public static final int STARTUP = 1;
    public static final int CANDIDATE = 2;

    static final String NS = "urn:ietf:params:xml:ns:netconf:base:1.0";
    private static final byte[] DELIMITER = "]]>]]>".getBytes(StandardCharsets.US_ASCII);

    private final InputStream in;
    private final OutputStream out;
    private final Closeable onClose;
    private final Capabilities capabilities;
    private int messageId;

    /**
     * Opens the session: sends the client hello and reads the server's.
     */
    public NetconfSession(InputStream in, OutputStream out, Closeable onClose) throws IOException, JNCException {
        this.in = in;
        this.out = out;
        this.onClose = onClose;
        send("<hello xmlns=\"" + NS + "\"><capabilities><capability>urn:ietf:params:netconf:base:1.0"
                + "</capability></capabilities></hello>");
        org.w3c.dom.Element hello = receive().getDocumentElement();
        if (!"hello".equals(hello.getLocalName())) {
            throw new JNCException(JNCException.SESSION_ERROR, "Expected hello, got " + hello.getLocalName());
        }
        List<String> uris = new ArrayList<>();
        org.w3c.dom.NodeList caps = hello.getElementsByTagNameNS("*", "capability");
        for (int i = 0; i < caps.getLength(); i++) {
            uris.add(caps.item(i).getTextContent().trim());
        }
        capabilities = new Capabilities(uris);
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public synchronized void commit() throws JNCException, IOException {
        rpc("<commit/>");
    }

    public synchronized void discardChanges() throws JNCException, IOException {
        rpc("<discard-changes/>");
    }

    /** Edits the given datastore ({@link #RUNNING}, {@link #STARTUP}, {@link #CANDIDATE}). */
    public synchronized void editConfig(int datastore, NodeSet config) throws JNCException, IOException {
        rpc("<edit-config><target>" + datastore(datastore) + "</target><config>" + config.toXMLString()
                + "</config></edit-config>");
    }

    public synchronized NodeSet getConfig(int datastore, Element subtreeFilter) throws JNCException, IOException {
        return data(rpc("<get-config><source>" + datastore(datastore) + "</source>" + filter(subtreeFilter)
                + "</get-config>"));
    }

    public synchronized NodeSet get() throws JNCException, IOException {
        return data(rpc("<get/>"));
    }

    public synchronized NodeSet get(Element subtreeFilter) throws JNCException, IOException {
        return data(rpc("<get>" + filter(subtreeFilter) + "</get>"));
    }

    public synchronized NodeSet get(String xpath) throws JNCException, IOException {
        return data(rpc("<get><filter type=\"xpath\" select=\"" + xpath.replace("&", "&amp;").replace("\"", "&quot;")
                + "\"/></get>"));
    }

    /** Sends the element as an rpc and returns the reply's content (without ok). */
    public synchronized NodeSet callRpc(Element rpc) throws JNCException, IOException {
        NodeSet reply = rpc(rpc.toXMLString());
        reply.removeIf(e -> "ok".equals(e.getName()));
        return reply;
    }

    public void close() throws IOException {
        if (onClose != null) {
            onClose.close();
        }
    }

    private static String datastore(int datastore) throws JNCException {
        return switch (datastore) {
            case RUNNING -> "<running/>";
            case STARTUP -> "<startup/>";
            case CANDIDATE -> "<candidate/>";
            default -> throw new JNCException(JNCException.SESSION_ERROR, "Unknown datastore " + datastore);
        };
    }

    private static String filter(Element subtree) {
        return subtree == null ? "" : "<filter type=\"subtree\">" + subtree.toXMLString() + "</filter>";
    }

    /** The children of the reply's data element. */
    private static NodeSet data(NodeSet reply) {
        for (Element e : reply) {
            if ("data".equals(e.getName())) {
                NodeSet set = new NodeSet();
                set.addAll(e.getChildren());
                return set;
            }
        }
        return new NodeSet();
    }

    /** Sends one rpc; returns the reply's children or throws its rpc-errors. */
    private NodeSet rpc(String operation) throws JNCException, IOException {
        String id = Integer.toString(++messageId);
        send("<rpc xmlns=\"" + NS + "\" message-id=\"" + id + "\">" + operation + "</rpc>");
        org.w3c.dom.Element reply = receive().getDocumentElement();
        if (!"rpc-reply".equals(reply.getLocalName())) {
            throw new JNCException(JNCException.SESSION_ERROR, "Expected rpc-reply, got " + reply.getLocalName());
        }
        NodeSet children = NodeSet.children(reply);
        List<RpcError> errors = new ArrayList<>();
        for (Element e : children) {
            if ("rpc-error".equals(e.getName())) {
                errors.add(new RpcError(text(e, "error-type"), text(e, "error-tag"), text(e, "error-severity"),
                        text(e, "error-path"), text(e, "error-message")));
            }
        }
        if (!errors.isEmpty()) {
            throw new JNCException(JNCException.RPC_REPLY_ERROR, "rpc-reply error: " + errors.get(0),
                    errors.toArray(new RpcError[0]));
        }
        return children;
    }

    private static String text(Element parent, String name) {
        for (Element e : parent.getChildren()) {
            if (name.equals(e.getName())) {
                return e.getValue() == null ? null : e.getValue().trim();
            }
        }
        return null;
    }

    private void send(String xml) throws IOException {
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        out.write(DELIMITER);
        out.flush();
    }

    /** Reads up to the next "]]>]]>" and parses it. */
    private Document receive() throws IOException, JNCException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < DELIMITER.length) {
            int b = in.read();
            if (b < 0) {
                throw new JNCException(JNCException.SESSION_ERROR, "Session closed by the server");
            }
            buf.write(b);
            matched = b == DELIMITER[matched] ? matched + 1 : (b == DELIMITER[0] ? 1 : 0);
        }
        byte[] data = buf.toByteArray();
        String xml = new String(data, 0, data.length - DELIMITER.length, StandardCharsets.UTF_8);
        try {
            return NodeSet.parseXml(xml.trim());
        } catch (IOException e) {
            throw new JNCException(JNCException.PARSER_ERROR, e.getMessage());
        }
    }
}
