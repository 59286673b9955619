/*
 * Records that an ONT has been configured on an LTE device. parseParams takes the serial number
 * from the first word of the message and the tree from SNMP parameter 1. process builds an NteObj
 * from them and publishes a CONFIG_OK insert pack to OntStorageUpdaterByTraps. It returns null, so
 * no change alert is produced.
 */
package org.cyberix.ems.web.server.module.pon.gepon.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.threads.OntStorageUpdaterByTraps;

/**
 * Класс для обработки сообщений о сконфигурированном ONT.
 */
public class LteOntConfOkHandler extends LteOntChangeHandler {
    @Override
    protected ChangeOntParamsAlert process(ChangeOntParams ontParams, 
            Lte8StObj treeObj, AlertCyberix alertCyberix)
            throws CyberixException {
        // The configuration id is fixed at 0, and only the PON MAC and tree are filled.
        final NteObj ont = new NteObj();
        ont.setPonMac(ontParams.getSerialNumber());
        ont.setCfgTreeId(ontParams.getTree());
        ont.setCfgId(0);
        LogWriter.alert.debug("Adding ONT record data for : " + 
                treeObj.getId() + ", " + treeObj.getName() + ", " + ontParams.getSerialNumber());
        OntStorageUpdaterByTraps.getInstance().publish(
                new OntInsertPack(
                        treeObj.getId(),
                        treeObj.getName(),
                        -1,
                        ont,
                        PonType.GePON.toString(),
                        OntInsertPack.Type.CONFIG_OK));
        // Always null: this handler only feeds storage and produces no change alert.
        return null;
    }

    @Override
    protected ChangeOntParams parseParams(AlertCyberix alert) {
        ChangeOntParams params = new ChangeOntParams();
        // Unlike the other handlers there is no null check, so a null message throws
        // NullPointerException here.
        final String[] str_result = alert.getMessage().split(" ");
        // String.split drops trailing empty strings, so a message of only spaces, such as " ",
        // gives length 0; "ABC 1" gives ["ABC", "1"].
        if(str_result.length >= 1) {
            params.setSerialNumber(str_result[0]);
            params.setTree(((SnmpAlert) alert).getMessageParam1());
        } else {
            // Null is returned only for that all-spaces case.
            return null;
        }
        return params;
    }
}
