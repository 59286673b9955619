/*
 * Answers a TL1 request for an ONT's configuration with name/value pairs. handleCommand finds the
 * OLT by TID, validates the serial number, checks that the OLT is a PON device and syncs it. It
 * then resolves an optional slot, checks that the ONT exists and reads the configuration through
 * loadOntConfigList. createProps keeps the visible, non-separator items and, when the
 * profile-by-text setting is on, replaces profile indexes with names through getProfileName.
 * createResponseList builds the reply messages from those pairs. Errors are logged with the slot,
 * serial and device, then rewrapped as CyberixException.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Команда TL1. Получить конфигурацию ONT
 *
 */
public class GetOntCfgCommander extends Tl1Commander {

    public GetOntCfgCommander() {
        super(true, true, false);
        // moduleConfig is filled here because createProps reads the profile-by-text setting from
        // it.
        moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message,
            String ctag, String tid, String aid, String data) throws CyberixException {
        String slotInfo = "";
        List<Tl1Message> responseList = new ArrayList<Tl1Message>();

        PonDeviceObj ponObj = null;

        try {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);
            // Stops with an "Unable to find OLT" error naming the TID when no device has that
            // name.
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            serialValidate(aid);
            checkPonDevice(snmpObj);
            ponObj = (PonDeviceObj) snmpObj;
            autoSyncDevice(ponObj, session, true);

            // -1 means no slot, and it stays -1 when the request has no data.
            int slotNumber = -1;
            if (data != null) { // если заданы параметры, в них может быть слот
                data = data.replace(',', '\n');
                Properties cmdProps = Convert.str2props(data);
                slotNumber = Tl1Tools.getSlotNumber(cmdProps, !(ponObj instanceof MA4000Obj));
            }

            final FullNameObj slotType;
            // Without a slot, the ONT must exist on the OLT itself, and the slot type stays null.
            if (slotNumber < 0) {
                slotType = null;
                checkOntExist(ponObj, aid);
            } else { // задан номер слота
                slotInfo = String.format("Slot=%d, ", slotNumber);
                // Any slot request uses the fixed slot type PLC8; the slot device then gets the
                // OLT's id, so the command built from it refers to the OLT's id.
                slotType = new FullNameObj("PLC8");
                ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);
                checkOntExist(ponObj, aid);
                ponObj.setId(snmpObj.getId());
            }

            // The first response element is taken as a map keyed by parameter name, without a type
            // check.
            Map<String, PropItem> mapContainer = (Map<String, PropItem>) loadOntConfigList(session, ponObj, aid, slotNumber, slotType, LogWriter.tl1);
            List<CyberixPair<String, String>> props = createProps(mapContainer, ponObj);
            createResponseList(responseList, props, tid, ctag);
            return responseList;
        } catch (MsgKeyException mke) {
            LogWriter.tl1.error(Convert.concatObj(slotInfo, " SerialNumber=", aid, "; ponObj = ", ponObj), mke);
            throw new CyberixException(mke, slotInfo, " SerialNumber=", aid, ". ", mke.getDefMessage());
        } catch (CyberixException ee) {
            LogWriter.tl1.error(Convert.concatObj(slotInfo, " SerialNumber=", aid, "; ponObj = ", ponObj), ee);
            throw new CyberixException(ee, slotInfo, " SerialNumber=", aid, ". ", ee.getMessage());
        } catch (Exception e) {
            LogWriter.tl1.error(Convert.concatObj(slotInfo, " SerialNumber=", aid, "; ponObj = ", ponObj), e);
            throw new CyberixException(e, slotInfo, " SerialNumber=", aid, ". System error: ", e.getMessage());
        }
    }

    /**
     * Возвращает конфигурацию ONT. Ключ мапы - название параметра, Значение -
     * {@link PropItem}
     *
     * @param session сессия пользователя
     * @param ponObj PON-устройство, к которому привязана ONT
     * @param serialNumber серийный номер ONT
     * @param slotNumber номер слота к которому привязана ONT (если слот не
     * задан, =-1)
     * @param slotType тип слота (null, если слот не задан)
     * @param logger логгер
     * @return первый объект ответа на команду получения конфигурации
     * @throws Exception
     */
    private Object loadOntConfigList(Tl1Session session, PonDeviceObj ponObj,
            String serialNumber, int slotNumber, FullNameObj slotType, Logger logger) throws Exception {
        String action = PonAction.GET_ONT_CONFIG.toString();
        Command command = new Command(action, ponObj.getFullObjType(), session.getUser(), session.getId());

        // This is a read, so no logs are produced; the function is still tagged as an SNMP get in
        // device mode.
        command.setNeedLogs(false);

        OntFunction function = new OntFunction();
        function.setSerialNumber(serialNumber);
        function.setSlotNumber(slotNumber);
        function.setFullDeviceType(slotType);
        function.setMode(LogsMode.DEVICE);
        function.setMethodName(action);
        function.setType(LogsFunction.SNMP_GET);
        function.setObjId(ponObj.getId());
        function.setTreeObj(CommonTreeObjTools.createCyberixObj(ponObj));

        // When the ONT is found in the device's configuration list by serial number, its tree and
        // configuration ids are passed along; otherwise the request is sent without them.
        OntCommonObj ont = ponObj.getOntFromCfgListByMAC(serialNumber);

        if (ont != null) {
            function.setChannelId(ont.getCfgTreeId());
            function.setCfgId(ont.getCfgId());
        }

        command.setUseEnLang(true);
        command.setFunction(function);
        // Only the first element of the handler's response is returned.
        return Server.getInstance().getObjectHandlerManager().handleCommand(ponObj, command, logger).get(0);
    }

    private List<CyberixPair<String, String>> createProps(Map<String, PropItem> mapContainer, PonDeviceObj ponObj) {
        boolean showText = moduleConfig.isProcessProfileByText();
        List<CyberixPair<String, String>> result = new ArrayList<CyberixPair<String, String>>();
        for (PropItem item : mapContainer.values()) {
            // Only visible items that are not separators are output, in the iteration order of the
            // map's values.
            if (item.isVisible() && item.getType() != EmsConst.PropTypes.SEPARATOR) {
                String value = item.getValue();
                // Profile and metaprofile values are shown as text only when the setting is on;
                // otherwise the stored value, such as an index, is sent as it is.
                if (showText && (item.getType().equals(EmsConst.PropTypes.PROFILE)
                        || item.getType().equals(EmsConst.PropTypes.METAPROFILE))) {
                    value = getProfileName(item, ponObj);
                }
                CyberixPair<String, String> pair = new CyberixPair<String, String>(item.getName(), value);
                result.add(pair);
            }
        }
        return result;
    }

    private String getProfileName(PropItem item, PonDeviceObj ponObj) {
        // Profiles are looked up under loadListFunc when it is set, and under the item's name
        // otherwise.
        String loadListFunc = item.getLoadListFunc();
        boolean bname = ponObj instanceof GPonObj;
        String profileName = loadListFunc == null ? item.getName() : loadListFunc;
        ProfileType prType = ponObj.getProfileType(profileName);
        if (prType != null && prType.hasProfiles()) {
            for (Profile profile : prType.getProfiles()) {
                // For example, a value of 5 on a GPON device returns the name of the profile with
                // index 5, while other devices return its description; if no profile has that
                // index, or the type has no profiles, the raw value is returned.
                if (profile.getIndex() == item.getValueAsInt()) {
                    return bname ? profile.getName() : profile.getDescr();
                }
            }
            return item.getValue();
        } else {
            return item.getValue();
        }
    }
}
