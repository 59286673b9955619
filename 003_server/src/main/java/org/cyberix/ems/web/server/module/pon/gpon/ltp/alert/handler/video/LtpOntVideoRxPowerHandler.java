/*
 * Shared flow for LTP alerts about ONT video receive power. parseParams takes the alert text, lets
 * the subclass's parseMessage match it and tags the result with the CHANGE_VIDEO_RX_POWER command.
 * process then acts only if the LTP's SNMP settings ask for video Rx power: it applies the change
 * through ChangeDeviceTools, publishes an ONT list sync alert and returns a change alert whose
 * message shows the ONT's new power. A null from any of these steps means the alert produces no
 * change.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.video;

import java.util.Collections;
import java.util.List;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.ChangeDeviceTools;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.LtpOntChangeHandler;
import org.cyberix.ems.web.server.module.pon_common.command.OntListSyncCommander;

/**
 * Базовый обработчик SNMP-трапов LTP об уровне видеосигнала ONT
 */
public abstract class LtpOntVideoRxPowerHandler extends LtpOntChangeHandler {
    @Override
    protected ChangeAlert process(ChangeOntParams ontParams, Ltp8xObj ltp, AlertCyberix alertCyberix)
            throws CyberixException {

        LogWriter.alert.debug("Start. ontParams = %s", ontParams.toString());
        LogWriter.alert.debug("ltp name = '%s', ltp addr = '%s'", ltp.getName(), ltp.getIpAddress());

        // When video Rx power requests are switched off for this LTP, the alert is dropped and
        // null is returned.
        if (ltp.getSnmpParams().isVideoRxPowerReq()) {
            final NtpObj ont = ChangeDeviceTools.processNewVideoRxPowerOnt(ontParams, ltp);
            if (ont != null) {
                LogWriter.alert.debug("ONT: %s", ont.toString());
                notifyGui(ontParams, ltp);

                final ChangeOntParamsAlert resultAlert = ChangeDeviceTools.createChangeOntParamsAlert(ontParams);

                // alertCyberix must be an SnmpAlert, otherwise this cast throws
                // ClassCastException; its description format receives the power read back from the
                // ONT object, not the parsed parameter.
                SnmpAlert snmpAlert = (SnmpAlert) alertCyberix;
                resultAlert.setMessage(String.format(snmpAlert.getDescrFormat(), ont.getVideoRxPower()));
                return resultAlert;
            } else {
                LogWriter.alert.debug("ONT: null");
            }
        } else {
            LogWriter.alert.debug("Video RX power requests are turned off for this LTP");
        }

        return null;
    }

    @Override
    protected ChangeOntParams parseParams(AlertCyberix alert) throws CyberixException {
        final String message = alert.getMessage();

        LogWriter.alert.debug("Video RX Power alert: " + message);

        if (message == null) {
            return null;
        }

        // Subclasses return null for text their pattern does not match, which ends parsing here.
        final ChangeOntParams params = parseMessage(message);
        if (params == null) {
            return null;
        }
        params.setCommand("CHANGE_VIDEO_RX_POWER");

        LogWriter.alert.debug("Message parsing: " + params);

        return params;
    }

    protected abstract ChangeOntParams parseMessage(String message) throws CyberixException;

    /**
     * Отправка alert с сигналом на изменение уровня приема ONT для конкретного LTP
     *
     * @param params параметры алерта
     * @param ltp LTP, к которому относится ONT
     */
    private void notifyGui(ChangeOntParams params, Ltp8xObj ltp) {
        // The ONT is looked up again by serial in the LTP's own map; when it is absent, no alert
        // is published.
        NtpObj ont = ltp.getOntMapBySerial().get(params.getSerialNumber());
        if (ont != null) {
            List<OntCommonObj> ontCommonObj = Collections.singletonList(ont);
            ChangeAlert alert = OntListSyncCommander.createOntListSyncAlert(ont.getParentId(), ontCommonObj);
            AlertDispatcher.getInstance().publish(alert);
        }
    }
}
