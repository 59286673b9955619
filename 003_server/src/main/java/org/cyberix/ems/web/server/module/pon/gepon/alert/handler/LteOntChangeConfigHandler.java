/*
 * Applies configuration changes to ONTs on an LTE device. parseParams splits the alert message
 * into command, serial number, tree, id, description and ONT type, and takes the slot number from
 * the SNMP alert. process then applies ADD, DEL or EDIT to the device object through
 * ChangeDeviceTools and builds a change alert for the caller. Device lookup and alert key text
 * come from the LteOntChangeHandler base class.
 */
package org.cyberix.ems.web.server.module.pon.gepon.alert.handler;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс для обработки сообщений о сконфигурированных 
 * на оптическом модуле LTE ONT.
 */
public class LteOntChangeConfigHandler extends LteOntChangeHandler {
    /**
     * Метод обработки объекта и параметров сообщения 
     * (пакет изменения ONT). 
     */
    @Override
    public ChangeAlert process(ChangeOntParams ontParams, Lte8StObj lte, 
            AlertCyberix alertCyberix) throws CyberixException {
        // Stays null when DEL or EDIT report no change, so the method then returns null instead of
        // an alert.
        ChangeOntParamsAlert alert = null;
        LogWriter.alert.debug("Start. ontParams = " + ontParams + ", lte= " + lte);
        // The switch is on a String, so a null command, which parseParams leaves unset for an
        // empty message, throws NullPointerException here.
        switch(ontParams.getCommand()) {
            case "ADD": {
                // The return value of processAddOntLte is not checked, so ADD always yields an
                // alert.
                ChangeDeviceTools.processAddOntLte(ontParams, lte);
                alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
                break;
            }
            case "DEL": {
                // An alert is built only when processDelOntLte returns true.
                if (ChangeDeviceTools.processDelOntLte(ontParams, lte)) {
                    alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
                }
                break;
            }
            case "EDIT": {
                if (ChangeDeviceTools.processEditOntLte(ontParams, lte)) {
                    alert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);
                }
                break;
            }
            // Any other word, for example "MOVE", throws CyberixException with the command and
            // description, and no alert is made.
            default: {
                throw new CyberixException(null, new Object[]{"Unknown command '", 
                        ontParams.getCommand(), "' for ", ontParams.getDescr()});
            }
        }
     
        LogWriter.alert.debug("Finish. alert = " + alert);
        return alert;
    }

    /**
     * Метод получения параметров сконфигурированного ONT.
     */
    @Override
    protected ChangeOntParams parseParams(AlertCyberix alert) 
            throws CyberixException {
        ChangeOntParams params = new ChangeOntParams();
        // The slot is read before the null-message check, so it is set even on the error path; the
        // alert must be an SnmpAlert or the cast fails.
        params.setSlotNumber(((SnmpAlert) alert).getMessageParam3());

        String message = alert.getMessage();
        if (message == null) {
            params.setErrorCommand("Message string absent");
            return params;
        }

        int paramIndex = 0;
        StreamTokenizer st = new StreamTokenizer(new StringReader(message));
        // resetSyntax clears all default rules, including number parsing, so digits are read as
        // word text in sval and not as nval.
        st.resetSyntax();
        st.whitespaceChars(' ', ' ');
        // A double-quoted description with spaces, such as "office ont", arrives as one token
        // without its quotes.
        st.quoteChar('"');
        // Word characters are '#' through '~'; space is the only whitespace, so a tab or a '!' is
        // not part of a word.
        st.wordChars('#', '~');
        try {
            // For the message ADD 0123 2 5 "office ont" NTU-1, the six tokens fill command,
            // serial, tree, id, descr and type, and paramIndex ends at 6; tokens after the sixth
            // are counted but ignored.
            while (st.nextToken() != StreamTokenizer.TT_EOF) {
                switch (paramIndex) {
                    case 0:
                    params.setCommand(st.sval);
                    break;
                    case 1:
                    params.setSerialNumber(st.sval);
                    break;
                    case 2:
                    params.setTree(st.sval);
                    break;
                    case 3:
                    params.setId(st.sval);
                    break;
                    case 4:
                    params.setDescr(st.sval);
                    break;
                    case 5:
                    params.setOntType(st.sval);
                    break;
                }
                ++paramIndex;
            }
        } catch (IOException ex) {
            // The read error is recorded, but the method does not stop, and the token-count check
            // below still runs.
            params.setErrorCommand("Error processing parameters : " + ex.toString());
        }
        // With five or fewer tokens, paramIndex is at most 5 and the error is set; params is still
        // returned with the fields read so far.
        if (paramIndex <= 5) {
            params.setErrorCommand("Parameters count is less then 6.");
        }
        return params;
    }


}
