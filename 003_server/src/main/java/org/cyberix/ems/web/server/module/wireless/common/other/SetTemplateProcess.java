/*
 * Runs as one asynchronous process that reads the parameter list of a template file for the
 * device's full object type. It packs every usable entry into one SNMP SET PDU and sends it to the
 * device in a single request. The process's only step is marked done after a successful send, and
 * every outcome is published as a FINISHED or FATAL_ERROR response before the process info is
 * returned.
 */
package org.cyberix.ems.web.server.module.wireless.common.other;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.tools.FileTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Applies a configuration template (an XML parameter file of a policy) to an access point: every
 * parameter of the file with an OID and a value is written to the device.
 */
public class SetTemplateProcess extends CyberixAsyncProcess<String, Function> {

    private final SnmpObj snmpObj;
    private final String fileName;
    private final Logger logger;

    public SetTemplateProcess(User user, String sessionId, SnmpObj snmpObj, String fileName, Logger logger) {
        super(user, sessionId, "Template " + fileName + " -> " + snmpObj.getName(), new Function(snmpObj.getId()));
        this.snmpObj = snmpObj;
        this.fileName = fileName;
        this.logger = logger;
        setStepSize(1);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        try {
            Collection<PropItem> items = FileTools.getProperties(fileName, logger, snmpObj.getFullObjType());
            // A null list is reported as a missing template, while an empty list falls through to
            // the empty-PDU case below.
            if (items == null) {
                throw new MessageException("Template " + fileName + " not found");
            }
            PDU pdu = new PDU();
            pdu.setType(PDU.SET);
            for (PropItem item : items) {
                // Entries without an OID or a value are skipped, so they don't make the whole
                // template fail.
                if (item.getOid() == null || item.getOid().isEmpty() || item.getValue() == null) {
                    continue;
                }
                // INT entries become Integer32 after trimming, so " 5 " is sent as 5. A
                // non-numeric INT value throws NumberFormatException, which is caught below as a
                // system error. All other types are sent untrimmed as OctetString.
                pdu.add(new VariableBinding(new OID(item.getOid()), item.getType() == EmsConst.PropTypes.INT
                        ? new Integer32(Integer.parseInt(item.getValue().trim()))
                        : new OctetString(item.getValue())));
            }
            // With no usable entries nothing is sent, but the process still finishes with the
            // applied message.
            if (pdu.size() > 0) {
                SnmpEngine.SnmpReturn sret = SnmpEngine.getInstance().sendSnmpRequest(snmpObj.getSnmpParams(), pdu);
                // A missing reply, a missing response PDU or any SNMP error status means the
                // template was not applied.
                if (sret == null || sret.getPdu() == null || sret.getPdu().getErrorStatus() != PDU.noError) {
                    throw new MessageException("Template " + fileName + " was not applied to " + snmpObj.getName());
                }
            }
            setStep(1);
            publish(new AsyncResponse(ProcessStatus.FINISHED, "Template " + fileName + " applied to " + snmpObj.getName()));
        } catch (CyberixException e) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, e));
        } catch (Exception e) {
            logger.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        return getInfo();
    }

    @Override
    public void processResp(String object) {
        addMsg(object);
    }
}
