/*
 * Handles PLC8 ONT configuration for a later firmware line and also keeps the server's in-memory
 * device tree in step with it. The container methods look up the MA4000 board's PLC8Obj, apply an
 * ADD or DEL ChangeOntParams through ChangeDeviceTools, and then publish a ChangeOntParamsAlert
 * built from the same params. The SNMP delete paths no longer touch ACS records, and embedded ACS
 * is always reported as unavailable. Updates call the SNMP handler's own setOntConfig instead of
 * the superclass one. As in the other handlers, a slot commit follows each delete and update only
 * when auto-commit is on.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntConfigVersionGponHandler;

public class Plc8OntConfigVersion_1_3_2_Handler extends OntConfigVersionGponHandler<SnmpPlc8Handler> {
    public Plc8OntConfigVersion_1_3_2_Handler(SnmpPlc8Handler snmpHandler) {
        super(snmpHandler);
    }

    @Override
    public void deleteOntConfigFromContainer(
        int objId, String serialNumber, int slot, Logger logger
    ) throws CyberixException {
        // The device is looked up by id in the shared TreeContainer; an unknown id fails with a
        // MsgException that carries the id.
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (snmpObj == null) {
            throw new MsgException("system.server.error.none_device", new Object[]{objId});
        }

        // getSlot is indexed one higher than the slot numbers used here, so slot 0 reads
        // getSlot(1); the casts require an MA4000 device with a PLC8 board at that position.
        PLC8Obj plc = (PLC8Obj) ((MA4000Obj) snmpObj).getSlot(slot + 1);

        // The same params object is applied to the tree and then wrapped in the alert, so the
        // alert reports exactly the serial, slot and DEL command that were applied.
        ChangeOntParams ontParams = new ChangeOntParams();
        ontParams.setSerialNumber(serialNumber);
        ontParams.setSlotNumber(slot);
        ontParams.setCommand("DEL");
        ChangeDeviceTools.processDelOntLtp(ontParams, plc);

        // The alert is published only after processDelOntLtp returns; if that call throws, no
        // alert is sent.
        ChangeOntParamsAlert alert = createDeleteOntConfigAlert(objId, ontParams);
        AlertDispatcher.getInstance().publish(alert);
    }

    /**
     * Creates alert about deleting onts
     *
     * @param id        device id
     * @param ontParams params of deleting onts
     * @return alert object
     */
    private ChangeOntParamsAlert createDeleteOntConfigAlert(int id, ChangeOntParams ontParams) {
        // Builds a SYSTEM alert with code change_device, subcode ONT_PARAMS_CHANGED, INFO priority
        // and FINISHED status, with the device id as its source.
        ChangeOntParamsAlert alert = new ChangeOntParamsAlert(ontParams);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setSubcode("ONT_PARAMS_CHANGED");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        alert.setSourceId(id);
        return alert;
    }

    @Override
    public void deleteOntConfig(
        SnmpParams snmpParams,
        OntLocation ontLocation,
        Logger logger,
        EmsSessionType session
    )
        throws CyberixException {

        int slot = ontLocation.getSlotNumber();

        // Only the board configuration is deleted; unlike the 1.1.12 handler, no ACS record is
        // removed.
        getSnmpHandler().deleteOntConfig(
            snmpParams, ontLocation.getSerialNumber(), slot, session
        );

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
        }
    }

    @Override
    public void deleteOntListConfig(
        SnmpParams snmpParams,
        Collection<OntCommonObj> ontList,
        int slot,
        EmsSessionType session,
        boolean hasInnerAcs,
        Logger logger
    ) throws CyberixException {
        // false is sent for the ACS flag whatever hasInnerAcs holds, which fits with
        // isEmbeddedACSAvailable returning false in this handler.
        getSnmpHandler().setMassDeleteOntConfig(
            snmpParams,
            slot,
            ontList,
            logger,
            false,
            session
        );

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
        }
    }

    @Override
    public void addOntConfigToContainer(
        SnmpObj snmpObj, int slot, int tree, int id, String serialNumber, Logger logger
    ) throws CyberixException {
        // snmpObj arrives directly, so no id lookup or null check happens here; the slot maps to
        // getSlot(slot + 1) as in the delete path.
        PLC8Obj plc = (PLC8Obj) ((MA4000Obj) snmpObj).getSlot(slot + 1);

        ChangeOntParams ontParams = new ChangeOntParams();
        ontParams.setSerialNumber(serialNumber);
        ontParams.setSlotNumber(slot);
        ontParams.setTree(tree);
        ontParams.setId(id);
        // Unlike the delete path, tree and id are also set, since processAddOntLtp receives the
        // full position of the new ONT.
        ontParams.setCommand("ADD");
        ChangeDeviceTools.processAddOntLtp(ontParams, plc);

        // The alert's source id comes from snmpObj.getId(), and the alert goes out only after the
        // tree change succeeds.
        ChangeOntParamsAlert alert = createAddOntConfigAlert(snmpObj.getId(), ontParams);
        AlertDispatcher.getInstance().publish(alert);
    }

    /**
     * Creates alert about adding onts
     *
     * @param id        device id
     * @param ontParams params of adding onts
     * @return alert object
     */
    private ChangeOntParamsAlert createAddOntConfigAlert(int id, ChangeOntParams ontParams) {
        // Uses the same field values as createDeleteOntConfigAlert; the two alerts differ only in
        // the ADD or DEL command carried in ontParams.
        ChangeOntParamsAlert alert = new ChangeOntParamsAlert(ontParams);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setSubcode("ONT_PARAMS_CHANGED");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        alert.setSourceId(id);
        return alert;

    }

    @Override
    public void addOntConfig(
        SnmpObj snmpObj,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        Object infoObject,
        boolean needCheckOntId,
        Logger logger,
        EmsSessionType session
    ) throws CyberixException {
        // The ID check runs only when the caller asks for it, and this checkOntID overload takes
        // no serial number or slot.
        if (needCheckOntId) {
            getSnmpHandler().checkOntID(
                snmpObj, (snmpObj).getFullObjType(), snmpParams, container, logger, session
            );
        }
        // infoObject and the ID check flag play no further part in this call.
        getSnmpHandler().setAddOntConfig(snmpParams, container, true, session);
    }

    @Override
    public void setOntConfig(
        SnmpObj snmpObj,
        FullNameObj fullType,
        SnmpParams snmpParams,
        Map<String, PropItem> container,
        OntLocation ontLocation,
        boolean needCheckOntId,
        Logger logger,
        EmsSessionType session
    )
        throws CyberixException {

        // Delegates the whole update to the SNMP handler, bypassing super.setOntConfig;
        // needCheckOntId is not used.
        getSnmpHandler().setOntConfig(
            snmpObj, fullType, snmpParams, container, ontLocation, logger, session
        );

        if (ServerMa4000Handler.isAutoCommit()) {
            getSnmpHandler().commitConfig(snmpParams, ontLocation.getSlotNumber(), logger, session);
        }
    }

    @Override
    public boolean compareOntTemplates(
        SnmpObj snmpObj, SnmpParams snmpParams, Collection<OntCommonObj> ontList, Logger logger
    )
        throws CyberixException {
        // snmpObj is ignored; the comparison result comes straight from the SNMP handler.
        return getSnmpHandler().compareOntTemplates(
            snmpParams, ontList, logger
        );
    }

    @Override
    protected boolean isEmbeddedACSAvailable(SnmpObj snmpObj) {
        // Returns false for every device, whatever snmpObj is.
        return false;
    }
}
