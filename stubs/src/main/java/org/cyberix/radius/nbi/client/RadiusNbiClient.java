// Stand-in for the maker's RADIUS NBI SOAP client library (org.cyberix.radius.nbi), not served by any registry.
package org.cyberix.radius.nbi.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceException;

import org.apache.logging.log4j.Logger;
import org.cyberix.radius.nbi.RadiusNbiServicePortType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Plain SOAP 1.1 over HTTP client of the RADIUS NBI service, built with the JDK's XML classes.
 * Objects are written field by field as elements of the same name, lists as repeated elements.
 */
public class RadiusNbiClient {
    public static final String NAMESPACE = "http://nbi.radius.cyberix.org";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final URL url;
    private final String authorization;
    private final Locale locale;
    private final Logger log;
    private final int connectTimeout;
    private final int requestTimeout;
    private final RadiusNbiServicePortType port;

    /**
     * @param connectTimeout connect timeout, ms
     * @param requestTimeout read timeout, ms
     */
    public RadiusNbiClient(URL url, String username, String password, Locale locale, Logger log,
                           int connectTimeout, int requestTimeout) {
        this.url = url;
        this.authorization = username == null ? null : "Basic " + Base64.getEncoder().encodeToString(
                (username + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
        this.locale = locale;
        this.log = log;
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
        this.port = (RadiusNbiServicePortType) Proxy.newProxyInstance(RadiusNbiServicePortType.class.getClassLoader(),
                new Class<?>[]{RadiusNbiServicePortType.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                : "RadiusNbiServicePort(" + url + ")";
                    }
                    return call(method, args == null ? new Object[0] : args);
                });
    }

    public RadiusNbiServicePortType getPort() {
        return port;
    }

    private Object call(Method method, Object[] args) {
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element envelope = request.createElementNS(SOAP_NS, "soapenv:Envelope");
            request.appendChild(envelope);
            Element body = request.createElementNS(SOAP_NS, "soapenv:Body");
            envelope.appendChild(body);
            Element operation = request.createElementNS(NAMESPACE, "nbi:" + method.getName());
            body.appendChild(operation);
            for (int i = 0; i < args.length; i++) {
                write(request, operation, "arg" + i, args[i]);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request), new StreamResult(out));
            if (log != null) {
                log.debug("NBI request %s to %s", method.getName(), url);
            }
            return read(firstChild(firstChild(soapBody(post(method.getName(), out.toByteArray())), null), "return"),
                    method.getReturnType(), method.getGenericReturnType());
        } catch (WebServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new WebServiceException(e.getMessage(), e);
        }
    }

    private Document post(String action, byte[] request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(requestTimeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("SOAPAction", "\"urn:" + action + "\"");
        if (locale != null) {
            conn.setRequestProperty("Accept-Language", locale.toLanguageTag());
        }
        if (authorization != null) {
            conn.setRequestProperty("Authorization", authorization);
        }
        try {
            try (OutputStream os = conn.getOutputStream()) {
                os.write(request);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new WebServiceException("HTTP " + status + " from " + url);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try (InputStream is = in) {
                return factory.newDocumentBuilder().parse(is);
            }
        } catch (ConnectException e) {
            throw new WebServiceException(e.getMessage(), e);
        } finally {
            conn.disconnect();
        }
    }

    private static Element soapBody(Document answer) {
        Element body = firstChild(answer.getDocumentElement(), "Body");
        Element fault = firstChild(body, "Fault");
        if (fault != null) {
            Element text = firstChild(fault, "faultstring");
            throw new WebServiceException(text != null ? text.getTextContent() : "SOAP fault");
        }
        return body;
    }

    /** First child element with the local name, or the first child element at all when name is null. */
    private static Element firstChild(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type.isEnum();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    own.add(f);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    private static void write(Document doc, Element parent, String name, Object value) throws IllegalAccessException {
        if (value == null) {
            return;
        }
        if (value instanceof Collection<?> items) {
            for (Object item : items) {
                write(doc, parent, name, item);
            }
            return;
        }
        Element element = doc.createElement(name);
        parent.appendChild(element);
        if (isSimple(value.getClass())) {
            element.setTextContent(String.valueOf(value));
        } else {
            for (Field f : fields(value.getClass())) {
                write(doc, element, f.getName(), f.get(value));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Element element, Class<?> type, Type generic) throws ReflectiveOperationException {
        if (element == null) {
            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? convert("0", type) : null;
        }
        if (isSimple(type)) {
            return convert(element.getTextContent().trim(), type);
        }
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Field f : fields(type)) {
            if (List.class.isAssignableFrom(f.getType())) {
                Class<?> itemType = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                List list = new ArrayList();
                for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && f.getName().equals(localName(n))) {
                        list.add(read((Element) n, itemType, itemType));
                    }
                }
                f.set(bean, list);
            } else {
                f.set(bean, read(firstChild(element, f.getName()), f.getType(), f.getGenericType()));
            }
        }
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        throw new IllegalArgumentException("Unsupported type " + type);
    }
}
