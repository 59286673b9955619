/*
 * Handles the group SNMP batch command. It parses the XML carried in the group function into PDUs
 * of variables, drops empty PDUs, and builds one SnmpBatchAsyncProcess per device in the
 * function's device list, all sharing the same batch. The processes are handed to the async
 * process manager only after every one has been constructed, so a failure for one device starts
 * none. The response parameter is always null, and any other action name does nothing but set it.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.SnmpVariableType;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.SnmpBatchElement;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Серверный класс обработки команды snmpBatch.
 */
public class SnmpBatchCommander extends Commander {

    /**
     * Осуществляет запрос на отправку групповой команды snmpBatch.
     *
     * @param command  Команда.
     * @param response Результат выполнения команды.
     * @param logger   Интерфейс логгирования.
     * @throws CyberixException исключение CyberixException
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        String result = null;
        final ArrayList<SnmpBatchAsyncProcess> processes = new ArrayList<SnmpBatchAsyncProcess>();
        String action = command.getAction();
        int lastObjId = -1;
        if (action.equals(SystemAction.GROUP_SNMP_BATCH.toString())) {
            IGroupFunction callCommand = (IGroupFunction) command.getFunction();
            String xmlString = (String) callCommand.getObject();
            Set<Integer> deviceList = callCommand.getDeviceList();

            // XML with no pdu elements, or only empty ones, produces an empty batch and fails the
            // command before any device is touched.
            ArrayList<ArrayList<SnmpBatchElement>> batch = postProcessBatch(parseXml(xmlString));
            if (batch.isEmpty()) {
                throw new CyberixException(Msg.getMessage("server.snmp.batch.error.empty"));
            }

            try {
                // Создаем процесс SNMP batch для каждого устройства.
                for (Integer objId : deviceList) {
                    // Kept outside the loop so the catch can name the device whose process failed.
                    // The device is shown by its tree name when the object is known, otherwise by
                    // its id.
                    lastObjId = objId;
                    SnmpBatchAsyncProcess process = new SnmpBatchAsyncProcess(command.getUser(), command.getSessionId(),
                            Msg.getMessage("server.snmp.batch.process.name"), callCommand, batch, logger, lastObjId);
                    processes.add(process);
                }
            } catch (Exception e) {
                TreeObj treeObj = TreeContainer.getInstance().getSnmpObjectById(lastObjId);
                throw new CyberixException(e, Msg.getMessage("server.groupOperations.snmpBatch.error.process.1",
                        treeObj != null ? treeObj.getName() : "ID = " + lastObjId), "\n",
                        Msg.getMessage("server.groupOperations.snmpBatch.error.process.2"), "\n",
                        e.getMessage());
            }
            // Процессы добавляются в менеджер только после успешного создания всех.
            AsyncProcessManager asyncManager = AsyncProcessManager.getInstance();
            for (SnmpBatchAsyncProcess process : processes) {
                asyncManager.addProcess(process);
            }
        }
        response.setParam(result);
    }

    private ArrayList<ArrayList<SnmpBatchElement>> postProcessBatch(final ArrayList<ArrayList<SnmpBatchElement>> batch) throws CyberixException {
        // Copies the list and removes empty PDUs from the copy, so the input list is not changed
        // while it is being iterated. For example, [[a], [], [b, c]] becomes [[a], [b, c]].
        ArrayList<ArrayList<SnmpBatchElement>> batch2 = new ArrayList<ArrayList<SnmpBatchElement>>(batch);
        for (ArrayList<SnmpBatchElement> arr : batch) {
            if (arr.isEmpty()) {
                batch2.remove(arr);
            }
        }
        return batch2;
    }

    /**
     * Reads the XML as a stream of events. The expected shape is pdu elements holding variable
     * elements, each with oid, type and value children whose text is taken from the event right
     * after the start tag. Names are matched by local part and other elements are passed over. For
     * example, <pdu><variable><oid>X</oid><type>T</type><value>V</value></variable></pdu> yields
     * one PDU with one variable.
     */
    private ArrayList<ArrayList<SnmpBatchElement>> parseXml(final String xmlString) throws CyberixException {
        SnmpBatchElement element = null;
        ArrayList<ArrayList<SnmpBatchElement>> batch = new ArrayList<ArrayList<SnmpBatchElement>>();
        ArrayList<SnmpBatchElement> pdu = null;
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // Запрет DTD и внешних сущностей во входном XML.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        try {
            XMLEventReader eventReader = inputFactory.createXMLEventReader(new StringReader(xmlString));
            while (eventReader.hasNext()) {
                XMLEvent event = eventReader.nextEvent();
                // На входе элемент.
                if (event.isStartElement()) {
                    if (event.asStartElement().getName().getLocalPart().equals("pdu")) {
                        pdu = new ArrayList<SnmpBatchElement>();
                        // A pdu start tag opens a new inner list, which becomes the target of the
                        // variable elements that follow.
                        batch.add(pdu);
                        continue;
                    }
                    if (event.asStartElement().getName().getLocalPart().equals("variable")) {
                        element = new SnmpBatchElement();
                        // Each variable is appended to the most recently opened pdu and becomes
                        // the target of the oid, type and value children that follow.
                        pdu.add(element);
                        continue;
                    }
                    if (event.asStartElement().getName().getLocalPart().equals("oid")) {
                        element.setOid((eventReader.nextEvent()).asCharacters().toString());
                        continue;
                    }
                    if (event.asStartElement().getName().getLocalPart().equals("type")) {
                        // The type text is mapped to an SnmpVariableType by name through
                        // getByName.
                        element.setType(SnmpVariableType.getByName(eventReader.nextEvent().asCharacters().toString()));
                        continue;
                    }
                    if (event.asStartElement().getName().getLocalPart().equals("value")) {
                        element.setValue(eventReader.nextEvent().asCharacters().toString());
                    }
                }
            }
        } catch (XMLStreamException e) {
            // On malformed XML the command fails; no partial batch is returned.
            throw new CyberixException(e.getMessage());
        }
        return batch;
    }
}
