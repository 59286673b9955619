/*
 * Answers a TL1 query that finds an ONT's serial number from the device name in tid and a position
 * in the aid. handleCommand looks up the device by name, requires it to be a PON device, syncs it
 * and splits the aid on slashes: MA4000 devices expect slot/tree/ONT, others tree/ONT. It then
 * resolves the slot device and scans its global configuration list for an ONT whose tree id and
 * config id both match. The name of that ONT is returned as the serial in the response. Every
 * failure is rethrown as a CyberixException.
 */
package org.cyberix.ems.web.server.module.tl1.command.pon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgKeyException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.command.Tl1Commander;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;

/**
 * Получение серийного номера ONT по параметрам tid и aid
 */
public class RtrvOntSerialCommander extends Tl1Commander {

    public RtrvOntSerialCommander() {
        super(true, true, false);

        moduleConfig = getConfig();
        setPonCommonWork(true);
    }

    @Override
    public Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message, String ctag, String tid, String aid, String data) throws CyberixException {
        // параметры, полученные от АФ
        int slotNumber = -1;
        // treeNumber and ontId are always read from the aid, or the request fails, while
        // slotNumber keeps -1 for devices that are not MA4000.
        int treeNumber = -1;
        int ontId = -1;
        String serial = null;

        List<Tl1Message> responseList = new ArrayList<>();

        try {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(tid);    // tid - Target ID
            // An unknown tid stops the request with a message that names it.
            checkNull(snmpObj, "Unable to find OLT by name '", tid, "'.");
            checkPonDevice(snmpObj);
            PonDeviceObj ponObj = (PonDeviceObj) snmpObj;

            // The device is synced before its configuration list is read below.
            autoSyncDevice(snmpObj, session);

            // разбиваем aid на составляющие
            String[] aidSections = aid.split("/");

            // For an MA4000 aid such as "2/5/17", section 0 is the slot (2), section 1 the tree
            // (5) and section 2 the ONT id (17); other devices use "5/17".
            if (ponObj instanceof MA4000Obj) {
                try {
                    slotNumber = Integer.parseInt(aidSections[0]);
                } catch (Exception exception) {
                    throw new CyberixException("Slot number is absent or somehow wrong.");
                }
                // Only slots 0 to 15 are accepted.
                if (slotNumber < 0 || slotNumber > 15) {
                    throw new CyberixException("Wrong slot number");
                }
            }

            try {
                // A missing section throws an index error and a non-numeric one a parse error;
                // both are caught and reported as a CyberixException.
                ontId = Integer.parseInt(ponObj instanceof MA4000Obj ? aidSections[2] : aidSections[1]);
            } catch (Exception exception) {
                throw new CyberixException("Channel number is absent or somehow wrong");
            }

            try {
                treeNumber = Integer.parseInt(ponObj instanceof MA4000Obj ? aidSections[1] : aidSections[0]);
            } catch (Exception exception) {
                throw new CyberixException("Channel number is absent or somehow wrong");
            }

            // On devices that are not MA4000, -1 is passed here as the slot.
            ponObj = Tl1Tools.getPonDeviceBySlot(ponObj, slotNumber);

            // пробегаемся по конфигурационному списку в поисках подходящего параметра и получаем сериал
            List<OntCommonObj> ontList = ponObj.getGlobalNteConfigList();

            // The first ONT whose tree id and config id both match wins, and its name is taken as
            // the serial.
            for (OntCommonObj ont : ontList) {
                if (ont.getCfgTreeId() == treeNumber && ont.getCfgId() == ontId) {
                    serial = ont.getName();
                    break;
                }
            }

            // The lookup fails when no ONT in the list matches the tree and id.
            if (serial == null) {
                throw new CyberixException("ONT with such parameters not found.");
            }

            // The single serial is wrapped in a list to build the response for tid and ctag.
            ArrayList<String> list = new ArrayList<>();
            list.add(serial);
            createResponse(responseList, list, tid, ctag);

        } catch (MsgKeyException ee) {
            // A null aid fails at split with a NullPointerException, which the last handler
            // reports as a system error.
            throw new CyberixException(ee, ". ", ee.getDefMessage());
        } catch (CyberixException ee) {
            throw new CyberixException(ee, ". ", ee.getMessage());
        } catch (Exception e) {
            throw new CyberixException(e, " System error: ", e.getMessage());
        }

        return responseList;
    }
}
