/*
 * Handles ONT state-change messages from an LTE device. parseParams reads serial number, tree, id,
 * state, firmware version and ONT type, and turns the state into ONT_UP, ONT_DOWN or
 * CHANGE_STATUS. process applies that command to the device through ChangeDeviceTools. For
 * CHANGE_STATUS with status "OK" and a found ONT, it also publishes an OK_STATE insert pack to
 * OntStorageUpdaterByTraps.
 */
package org.cyberix.ems.web.server.module.pon.gepon.alert.handler;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntInsertPack;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.threads.OntStorageUpdaterByTraps;

/**
 * Класс для обработки сообщений об изменении 
 * состояния на оптическом модуле LTE ONT.
 */
public class LteOntChangeStateHandler extends LteOntChangeHandler {
    /**
     * Returns a change alert for each of the three known commands and null for any other.
     */
    @Override
    protected ChangeOntParamsAlert process(ChangeOntParams ontParams, 
            Lte8StObj treeObj, AlertCyberix alertCyberix)
            throws CyberixException {
        LogWriter.alert.debug("Start. ontParams = " + ontParams);
        // A null command, left unset when the message has fewer than four tokens, throws
        // NullPointerException in this String switch.
        switch(ontParams.getCommand()) {
            case "ONT_UP": {
                ChangeDeviceTools.processUpOntLte(ontParams, treeObj);
                break;
            }
            case "ONT_DOWN": {
                ChangeDeviceTools.processDownOntLte(ontParams, treeObj);
                break;
            }
            case "CHANGE_STATUS": {
                final NteObj ont = ChangeDeviceTools.processNewStatusOntLte(ontParams, treeObj);
                // The storage update runs only when the tool returned an ONT and the status text
                // set by parseParams equals "OK".
                if (ont != null && ontParams.getStatus() != null && ontParams.getStatus().equals("OK")) {
                    OntStorageUpdaterByTraps.getInstance().publish(new OntInsertPack(
                            treeObj.getId(), 
                            treeObj.getName(), 
                            -1, 
                            ont, 
                            PonType.GePON.toString(), 
                            OntInsertPack.Type.OK_STATE));
                }
                break;
            }
            // Unknown commands return null quietly, with no exception.
            default: {
                return null;
            }
        }
        // Reached for ONT_UP, ONT_DOWN and CHANGE_STATUS alike, whatever the tool calls did.
        return ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
    }

    @Override
    protected ChangeOntParams parseParams(AlertCyberix alert) 
            throws CyberixException {
        LogWriter.alert.debug("Start.");
        // No slot number is set here.
        ChangeOntParams params = new ChangeOntParams();
        String message = alert.getMessage();
        if (message == null) {
            params.setErrorCommand("Message string is absent.");
            return params;
        }
        int paramIndex = 0;
        final StreamTokenizer st = new StreamTokenizer(new StringReader(message));
        // Same tokenizer rules as in the config handler: only space separates tokens, double
        // quotes group text, and '#' through '~' form words.
        st.resetSyntax();
        st.whitespaceChars(' ', ' ');
        st.quoteChar('"');
        st.wordChars('#', '~');
        try {
            while (st.nextToken() != StreamTokenizer.TT_EOF) {
                switch (paramIndex) {
                    case 0:
                        params.setSerialNumber(st.sval);
                        break;
                    case 1:
                        params.setTree(st.sval);
                        break;
                    case 2:
                        params.setId(st.sval);
                        break;
                    case 3:
                        // The fourth token is a state name: ALLOCATED maps to ONT_UP, FREE to
                        // ONT_DOWN, and any other state to CHANGE_STATUS.
                        final NtpStates status = NtpStates.getByName(st.sval);
                        if(status == NtpStates.ALLOCATED) {
                            params.setCommand("ONT_UP");
                        } else if(status == NtpStates.FREE) {
                            params.setCommand("ONT_DOWN");
                        } else {
                            params.setCommand("CHANGE_STATUS");
                        }
                        // The status text is stored for every state, and process later compares it
                        // with "OK".
                        params.setStatus(status.toString());
                        break;
                    case 4:
                        params.setFwVersion(st.sval);
                        break;
                    case 5:
                        params.setOntType(st.sval);
                        break;
                }
                ++paramIndex;
            }
        } catch (IOException ex) {
            params.setErrorCommand("Error processing parameters : " + ex.toString());
        }
        // The error is set only when four or fewer tokens were read; five tokens pass and leave
        // the ONT type unset.
        if (paramIndex <= 4) {
            params.setErrorCommand("Message parameters count is less then 6.");
        }
        return params;
    }
}
