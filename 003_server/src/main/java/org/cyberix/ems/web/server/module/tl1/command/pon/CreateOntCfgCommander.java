/*
 * Creates an ONT configuration on a PON OLT from a TL1 command whose AID is the ONT serial and
 * whose data holds optional key=value settings. The parameter list comes from the XML description
 * for the slot device and the action. For devices with a local ACS, the internal ACS parameters
 * are added or removed. The TL1 data is merged into that list, and the serial, template values and
 * profile indexes are applied and checked before one command goes to the slot device. The reply is
 * COMPLD with the serial, and the logs of a built command are published whether it succeeds or
 * fails.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.module.pon.common.CommonPonTools;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.pon_common.PonCommonTools;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

/**
 * Команда TL1 CRTE-ONT-CFG. Создать конфигурацию ONT.
 */
public class CreateOntCfgCommander extends AbstractPonSetCommander {

    public CreateOntCfgCommander() {
        // All three flags are passed as true. ADD_ONT_CONFIG is the action used both for the XML
        // file name and for the command.
        super(true, true, true, "ADD_ONT_CONFIG");
        setPonCommonWork(true);
    }

    /**
     * Builds the ONT parameter set from the XML description, merges the TL1 data and sends
     * one ADD_ONT_CONFIG command to the slot device.
     */
    @Override
    protected Collection<Tl1Message> handleSetCommand(Tl1Session session, Tl1InputMessage message, PonDeviceObj ponObj) throws CyberixException {
        Command command = null;
        Throwable logExc = null;
        // Declared before the try so that the catch blocks can put the serial into their error
        // messages.
        String aid = null;
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<Tl1Message>();
        Tl1ResponseMessage result;

        try {
            aid = message.getAid();
            String data = message.getData();
            // An invalid serial stops the command before any XML file is read.
            serialValidate(aid);

            // The parameter entries are read for the OLT's object type, even though the file name
            // is built for the slot device.
            FullNameObj type = ponObj.getFullObjType();
            final Properties props;
            if (data != null) {
                // TL1 data is comma separated, so commas become line breaks before parsing;
                // "A=1,B=2" turns into two property lines.
                data = data.replace(',', '\n');
                props = Convert.str2props(data);
            } else {
                props = new Properties();
            }
            // The flag is false only for MA4000 devices. A result of -1 or lower means no slot was
            // given, and slotInfo then stays empty.
            int slotNumber = Tl1Tools.getSlotNumber(props, !(ponObj instanceof MA4000Obj));
            if (slotNumber > -1) {
                slotInfo = String.format("Slot=%d, ", slotNumber);
            }
            // slotObj is used for the XML file name, the profile lookup and the command target.
            // ponObj still decides the ACS handling and the templates.
            PonDeviceObj slotObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);

            String xmlFileName = ServerElementTools.createXmlFileName(slotObj, getAction(), LogWriter.tl1);
            // When no XML file exists for the slot device and this action, the command fails with
            // the TID in the message.
            checkNull(xmlFileName, Msg.getDefMessage("tl1.ont.create.error.none_xml", message.getTid()));

            Collection<PropItem> propItems = FileTools.getProperties(xmlFileName, type);
            // A file that yields no parameters also fails the command.
            checkNull(propItems, Msg.getDefMessage("tl1.ont.create.error.none_xml_2", slotObj.getFullType(), xmlFileName));

            // Only GPON and MA4000 devices carry ACS parameters.
            boolean hasAcs = ponObj instanceof GPonObj || ponObj instanceof MA4000Obj;
            LogWriter.tl1.debug("hasAcs %b; local acs %b", hasAcs, !ponObj.isExternalAcs());
            // Version 3 of a real MA4000 device is excluded from the internal ACS handling below.
            boolean isMa3x = ponObj.getRealVersion().getVersionNumber() == 3 && ponObj.getRealDevice() instanceof MA4000Obj;

            // Internal ACS parameters are added or removed only for devices with a local ACS.
            if (hasAcs && !ponObj.isExternalAcs() && !isMa3x) {
                // PonCommonTools.hasInternalAcs chooses between adding the ACS items and stripping
                // the Acs Params item.
                if (PonCommonTools.hasInternalAcs(ponObj)) { // добавить параметры внутреннего ACS
                    try {
                        // The ACS file name is built for the OLT, not for the slot device.
                        xmlFileName = ServerElementTools.createXmlFileName(ponObj, "GET_ACS_ONT_PROPERTIES", LogWriter.tl1);
                    } catch (Exception e) {
                        // If the ACS file name cannot be built, this fixed file is used and the
                        // error is only logged.
                        xmlFileName = "conf/module/pon/gpon/internal_acs_properties.xml";
                        LogWriter.tl1.error("error", e);
                    }
                    // The ACS entries are read for the OLT's object type.
                    Collection<PropItem> internalAcs = FileTools.getProperties(xmlFileName, ponObj.getFullObjType());
                    // The ACS items are appended only when the description already has an "Acs
                    // Params" item. The loop stops right after addAll, so the collection is not
                    // iterated again once it has changed.
                    for (PropItem prop : propItems) {
                        if (prop.getName().equals("Acs Params")) { // hardcode!
                            propItems.addAll(internalAcs);
                            break;
                        }
                    }
                } else { // удалить параметры внутреннего ACS
                    // Without an internal ACS, every "Acs Params" item is dropped, so it is
                    // neither filled nor sent.
                    Collection<PropItem> buffer = new LinkedList<PropItem>();
                    for (PropItem prop : propItems) {
                        if (!prop.getName().equals("Acs Params")) { // hardcode!
                            buffer.add(prop);
                        }
                    }
                    // The filtered copy replaces the list, so later steps never see Acs Params.
                    propItems = buffer;
                }
            }

            // PropItemTools.convert merges the TL1 properties with the XML items into a map keyed
            // by parameter name. The steps below edit this map in place.
            Map<String, PropItem> mapContainer = PropItemTools.convert(props, propItems);
            LogWriter.tl1.debug("result mapContainer = %s", mapContainer);
            // SerialNumber always comes from the aid and replaces any SerialNumber given in the
            // data.
            mapContainer.put("SerialNumber", new PropItem("SerialNumber", aid));
            // Templates are applied after the TL1 data has been merged, so template values win
            // over values given in the command.
            fillTemplates(mapContainer, ponObj);
            // при включённой настройке профайлы привязываем по тексту, а не по индексу
            boolean processProfileByText = moduleConfig.isProcessProfileByText();
            LogWriter.tl1.info("processProfileByText = %b", processProfileByText);
            // When profiles are bound by text, names in the data are resolved against the slot
            // device's profiles before validation.
            if (processProfileByText) {
                // Profile names are resolved on the slot device, which is also where the command
                // goes.
                processProfilesIfNeeded(mapContainer, slotObj);
            }
            // Validation runs after templates and profile resolution, so it checks the values that
            // will actually be sent.
            validateValues(mapContainer);
            // The serial is passed both inside the map and as a separate argument.
            command = CommonPonTools.createProcessOntCommand(session.getUser(), session.getId(), slotObj, getAction(), mapContainer, aid);
            // Any exception from building or sending the command reaches the catch blocks below
            // and is rethrown with the slot and serial in its message.
            Server.getInstance().getObjectHandlerManager().handleCommand(slotObj, command, LogWriter.tl1);
            // COMPLD is built only after handleCommand returns without an exception.
            result = Tl1Tools.createResponseMessage(message, "COMPLD", null);
            result.addData(aid);
        } catch (MsgKeyException ee) {
            // The exception is kept so that the finally block can record the failure in the
            // published logs.
            logExc = ee;
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getDefMessage());
        } catch (CyberixException ee) {
            logExc = ee;
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            logExc = e;
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        } finally {
            // Logs are published on success and on failure. If the command was never built,
            // nothing is logged.
            if (command != null && command.needLogs()) {
                Collection<LogsInfo> logs = command.getLogs(logExc, session.getLastLogin(), session.getLastHost());
                LogsDispatcher.getInstance().publish(logs);
            }
        }

        // Every catch rethrows, so result is always set when this line is reached.
        LogWriter.tl1.debug("Finish. result = %s", result);

        // The response list always holds this single message.
        responseList.add(result);
        return responseList;
    }
}
