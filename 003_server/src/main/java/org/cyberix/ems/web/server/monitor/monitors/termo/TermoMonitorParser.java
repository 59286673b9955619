/*
 * Reads the termo device configuration XML with a StAX event reader and fills a map of
 * DeviceTermoInfo keyed by full type name. A devicetype element starts a device, and each sensor
 * element inside it starts a SensorTermoInfo. The sensor's limitMajor, limitCritical and OID
 * children set its fields, and closing tags attach the sensor to its device and the device to the
 * map. The current device, sensor and sensor index live in local variables, so a sensor or limit
 * element must sit inside an open devicetype or sensor.
 */
package org.cyberix.ems.web.server.monitor.monitors.termo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.FileTools;

public class TermoMonitorParser {

    private static final String SENSOR = "sensor";

    private static final String DEVICETYPE = "devicetype";

    private static final String LIMITMAJOR = "limitMajor";

    private static final String LIMITCRITICAL = "limitCritical";

    private static final String OID = "OID";

    private static final String DEVICETYPES = "devicetypes";

    /**
     * Attribute names are matched by QName without a namespace, while element names are compared
     * by local part only.
     */
    private static final QName NAME = new QName("name");

    private static final QName TITLE = new QName("title");

    private static final QName NOSENSORS = new QName("nosensors");

    private static final QName SUBNAME = new QName("subname");

    private static final QName UNIT = new QName("unit");

    private static final QName DELTA = new QName("delta");

    /**
     * Kept only to name the file in error messages from the stream-based read.
     */
    private String xmlFileName;

    /**
     * Consumes exactly one event. Returns its trimmed text, or null when the event is not
     * character data or is blank. The caller's loop therefore never sees that event.
     */
    private String getText(XMLEventReader eventReader) throws CyberixException {
        String result = null;
        try {
            XMLEvent event = eventReader.nextEvent();
            if (event.isCharacters()) {
                Characters characters = event.asCharacters();
                if (characters != null) {
                    result = characters.getData().trim();
                    if (result.length() == 0) {
                        result = null;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            LogWriter.file.error("err", e);
            throw new CyberixException(e, Msg.getMessage("system.server.monitorstaxparser.errorloadtextdata"), e);
        }
    }

    /**
     * Parse xml file. This file described device configuration.
     *
     * @param devices map to fill with device types.
     * @param xmlFile xml file with configuration of devices.
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public void read(Map<String, DeviceTermoInfo> devices, String xmlFile) throws CyberixException {
        String fileName = null;
        try {
            // The path is resolved through FileTools before checking that it exists; a missing
            // file raises a MessageException with the resolved name.
            fileName = FileTools.createFileName(xmlFile);
            LogWriter.file.debug("Start. fileName = '%s'.", fileName);
            xmlFileName = fileName;

            File file = new File(fileName);
            if (!file.exists()) {
                throw new MessageException(Msg.getMessage("system.server.monitorstaxparser.nodescribefile", fileName));
            }
            // try-with-resources closes the stream whether parsing succeeds or throws.
            try (InputStream in = new FileInputStream(file)) {
                read(in, devices);
            }
            LogWriter.file.debug("Finish. fileName = '%s'.", fileName);
            return;
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            LogWriter.file.error(Convert.concatObj("error. xmlFile = ", xmlFile), e);
            throw new SystemErrorException(e, "System error. file '", fileName, "' :\n", e);
        }
    }

    /**
     * Parse device configuration file.
     *
     * @param in stream with configuration.
     * @param devices map to fill with device types.
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public void read(InputStream in, Map<String, DeviceTermoInfo> devices) throws CyberixException {
        DeviceTermoInfo deviceInfo = null;
        SensorTermoInfo sensor = null;
        // Sensor index within the current device: the first sensor gets 0 and the next 1, and it
        // goes back to 0 when a devicetype closes.
        int sensorN = 0;
        String tagName = null;
        try {
            // First, create a new XMLInputFactory
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // External entities are not resolved while reading the file.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

            // Setup a new eventReader
            XMLEventReader eventReader = inputFactory.createXMLEventReader(in);
            // read the XML document
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                if (event.isStartElement()) {
                    StartElement startElement = event.asStartElement();
                    tagName = startElement.getName().getLocalPart();
                    // The root element needs no action and is matched only so it does not fall
                    // into the other branches.
                    if (tagName.equals(DEVICETYPES)) {
                    } else if (tagName.equals(DEVICETYPE)) {
                        // Тег DEVICETYPE. Ищем пары
                        Attribute attr = startElement.getAttributeByName(NAME);
                        if (attr == null) {
                            throw new CyberixException(Msg.getMessage("system.server.termomonitorparser.nodevicetypename"));
                        }

                        String typeName = attr.getValue();

                        attr = startElement.getAttributeByName(NOSENSORS);
                        boolean nonsensors;
                        if (attr == null) {
                            nonsensors = false;
                        } else {
                            // Boolean.parseBoolean yields true only for "true" in any case; any
                            // other text means false.
                            nonsensors = Boolean.parseBoolean(attr.getValue());
                        }

                        attr = startElement.getAttributeByName(UNIT);
                        int unit;
                        if (attr == null) {
                            unit = -1;
                        } else {
                            // A non-numeric unit or delta throws NumberFormatException, which the
                            // outer catch wraps in a CyberixException naming the file; a missing
                            // attribute gives unit -1 and delta 0.
                            unit = Integer.parseInt(attr.getValue());
                        }

                        attr = startElement.getAttributeByName(DELTA);
                        int delta;
                        if (attr == null) {
                            delta = 0;
                        } else {
                            delta = Integer.parseInt(attr.getValue());
                        }

                        deviceInfo = new DeviceTermoInfo(typeName, nonsensors);
                        deviceInfo.setUnit(unit);
                        deviceInfo.setDelta(delta);
                    } else if (tagName.equals(SENSOR)) {
                        // Тег SENSOR. Ищем пары
                        Attribute attr = startElement.getAttributeByName(NAME);
                        if (attr == null) {
                            throw new CyberixException(Msg.getMessage("system.server.termomonitorparser.nosensorname"));
                        }

                        sensor = new SensorTermoInfo(sensorN);
                        sensor.setName(attr.getValue());
                        // The name is stored both as name and as start name.
                        sensor.setStartName(attr.getValue());

                        attr = startElement.getAttributeByName(TITLE);
                        if (attr != null) {
                            sensor.setTitle(attr.getValue());
                        }
                    } else if (tagName.equals(LIMITMAJOR)) {
                        int limitMajor;
                        try {
                            // An empty or non-numeric value makes getText return null or bad text,
                            // so Integer.valueOf throws and the limit falls back to 0.
                            limitMajor = Integer.valueOf(getText(eventReader));
                        } catch (Exception e) {
                            limitMajor = 0;
                        }

                        sensor.setLimitMajor(limitMajor);

                    } else if (tagName.equals(LIMITCRITICAL)) {
                        int limitCrirical;
                        try {
                            limitCrirical = Integer.valueOf(getText(eventReader));
                        } catch (Exception e) {
                            limitCrirical = 0;
                        }

                        sensor.setLimitCritical(limitCrirical);

                    } else if (tagName.equals(OID)) {
                        // An empty OID element stores null.
                        sensor.setOid(getText(eventReader));
                    }
                } else if (event.isEndElement()) {
                    EndElement endElement = event.asEndElement();
                    tagName = endElement.getName().getLocalPart();
                    if (tagName.equals(SENSOR)) {
                        // The sensor is added only when its closing tag is seen, after its limits
                        // and OID have been set.
                        deviceInfo.addSensor(sensor);
                        ++sensorN;
                    } else if (tagName.equals(DEVICETYPE)) {
                        // A second devicetype with the same full type name replaces the first in
                        // the map.
                        devices.put(deviceInfo.getFullTypeObj(), deviceInfo);
                        sensorN = 0;
                    }
                }
            }
            return;
        } catch (CyberixException ex) {
            throw ex;
        } catch (Exception e) {
            // tagName holds the last element name seen, so the log points to where parsing
            // stopped.
            LogWriter.file.error(Convert.concatObj("error. tagName = ", tagName, ", xmlFile = ", xmlFileName), e);
            throw new CyberixException(e, Msg.getMessage("system.server.monitorstaxparser.errorloafile", xmlFileName), e);
        }
    }
}
