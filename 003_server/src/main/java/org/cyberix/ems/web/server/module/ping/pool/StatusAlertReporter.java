package org.cyberix.ems.web.server.module.ping.pool;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.PingType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.TreeLanguageLabel;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertUtils;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.cluster.ClusterPingObjStatusStorage;
import org.cyberix.ems.web.server.db.cluster.TreeObjectAssociatedStorage;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreCmd;
import org.cyberix.ems.web.server.db.geo.GeoObjStoreHandler;

/**
 * Отвечает за выбор правильного статуса после ICMP и SNMP проверки и отправляет (если нужно)
 * алерт "смены статуса".
 */
class StatusAlertReporter implements Serializable {
    /** Тип пинга, см {@link PingType}. */
    private PingType pingType;


    /**
     * Выбрать статус с помощью {@link #resolveStatus(List)}, если нужно - отправить AlertCyberix.
     * @param currentAnswerList список текущих ответов
     * @param snmpObj устройство
     * @throws CyberixException если произошла ошибка
     */
    void sendStatusAlerts(List<PingTrend> currentAnswerList, SnmpObj snmpObj) throws CyberixException {
        // A null result means some answer is missing. The stored message and status then stay as
        // they are, and no alert is sent.
        ResolvedStatus resolvedAnswer = resolveStatus(currentAnswerList);
        if (resolvedAnswer != null) {
            // Any nonzero comparison counts as a change. The message is stored and a ping-info
            // alert is sent only when the text differs.
            if (isPingMessageChanged(snmpObj, resolvedAnswer) != 0) {
                snmpObj.setPingMessage(resolvedAnswer.pingMessage);
                AlertUtils.processPingInfoAlert(snmpObj.getId(), resolvedAnswer.pingMessage);
            }

            // Runs on every resolved answer, whether or not the message changed; it decides for
            // itself if the status changed.
            processChangeDeviceStatus(snmpObj, resolvedAnswer.status, pingType);
        }

    }

    /**
     * Проверить, что пришло состояние с другим текстом пинга.
     * @param snmpObj устройство
     * @param resolvedStatus выбранный статус
     * @return результат сравнения сообщений, 0 если они совпадают
     */
    private int isPingMessageChanged(SnmpObj snmpObj, ResolvedStatus resolvedStatus) {
        return CommonTools.compareToWithNull(snmpObj.getPingMessage(), resolvedStatus.pingMessage);
    }

    /**
     * Выбрать статус по полученным ответам. Если приходит хоть один пустой {@link PingTrend}
     * или пустой текущий ответ, то информация недоступна.
     * <ul>
     * <li>Если все доступны — AVAILABLE;</li>
     * <li>Если все недоступны — ERROR;</li>
     * <li>Если часть недоступны — WRONG.</li>
     * </ul>
     * @param items список ответов
     * @return {@link ResolvedStatus}, содержащий в себе выбранные статусы, или null
     */
    ResolvedStatus resolveStatus(List<PingTrend> items) {
        ResolvedStatus result = new ResolvedStatus();

        // One missing trend makes the whole result unknown. Returning null instead of ERROR keeps
        // the device's previous status.
        if (items.stream().anyMatch(Objects::isNull)) {
            return null;
        }

        if (items.stream().map(PingTrend::getCurrent).anyMatch(Objects::isNull)) {
            return null;
        }

        // Example: 3 answers with 1 available gives WRONG, 0 gives ERROR and 3 gives AVAILABLE. An
        // empty list has 0 available, so the first branch makes it ERROR.
        long availableCount = items.stream().map(PingTrend::getCurrent).filter(PingAnswer::isAvaliable).count();

        if (availableCount == 0) {
            result.status = AvailableStatus.ERROR;
        } else if (availableCount == items.size()) {
            result.status = AvailableStatus.AVAILABLE;
        } else {
            result.status = AvailableStatus.WRONG;
        }

        // The message comes from the first unavailable answer in list order. When all are
        // available it is null, which clears a stored message on the next comparison.
        result.pingMessage = items.stream()
                .map(PingTrend::getCurrent)
                .filter(Objects::nonNull)
                .filter(s -> !s.isAvaliable())
                .map(this::pickMessage)
                .findFirst()
                .orElse(null);

        return result;
    }

    /**
     * Maps the answer source to a label; any other source gives an empty string, not null. A null
     * source throws NullPointerException from the string switch.
     */
    private String pickMessage(PingAnswerWithSource currentAnswer) {
        switch (currentAnswer.getSource()) {
            case "snmp":
                return TreeLanguageLabel.nosnmpping.getName();
            case "icmp":
                return TreeLanguageLabel.noicmpping.getName();
            default:
                return "";
        }
    }

    /**
     * Установить тип пинга.
     * @param pingType тип пинга, см {@link PingType}
     */
    void setPingType(PingType pingType) {
        // Used only for logging and connection processing, not for choosing the status.
        this.pingType = pingType;
    }

    /**
     * Проверить смену статуса.
     *
     * @param statusObj устройство
     * @param newStatus текущий статус
     * @param pingType тип пинга
     * @throws CyberixException если произошла ошибка
     */
    private void processChangeDeviceStatus(SnmpObj statusObj, AvailableStatus newStatus, PingType pingType) throws CyberixException {
        if (statusObj == null) {
            return;
        }

        AvailableStatus oldStatus = statusObj.getDeviceStatus();
        LogWriter.l.debug(() -> "[PING] Object = '" + statusObj.getName() + 
                "; source = " + pingType + "; resolvedStatus = " + newStatus + "; oldStatus = " + oldStatus);

        // The status is written and alerted only on a real change. The first-write and connection
        // steps below run either way.
        if (!newStatus.equals(oldStatus)) {

            /* Переход из WRONG в AVAILABLE статус не меняет. */
            if (oldStatus.equals(AvailableStatus.WRONG) && newStatus.equals(AvailableStatus.AVAILABLE)) {
                // resolveStatus yields only AVAILABLE, WRONG or ERROR, so in this flow a device in
                // WRONG leaves it only through ERROR.
                LogWriter.l.debug(() -> "[PING] oldStatus=WRONG and newStatus=AVAILABLE. Nothing do.");
            } else {
                // The status is updated in memory and in storage before the alert is built and
                // published.
                setDeviceStatus(statusObj, newStatus);

                /** Обновляем в БД сервис АЙДИ и текущий статус при обнаружении изменения. */
                if (CCons.MODULE_MANAGER.contain("Cluster")) {
                    // In cluster mode the database row follows every status change.
                    updateServiceIdAndStatusForDevice(statusObj, newStatus);
                    LogWriter.l.debug(() -> "[PING] status has been changed for object with ip: " + statusObj.getIpAddress() + ", current: " + newStatus);
                }

                /* Отправляем алерт при смене статуса устройства. */
                AlertCyberix alert = AlertUtils.createPingAlert(statusObj, newStatus);
                AlertDispatcher.getInstance().publish(alert);
            }
        }

        // Это блок для кластера
        /** Записываем в БД объект и текущий статус, если это первый запуск. */
        if (CCons.MODULE_MANAGER.contain("Cluster") && !TreeContainer.getInstance().hasAlreadyWrittenObjStatus(statusObj.getId())) {

            // Runs even when the status did not change, so each object's status reaches the
            // database once after start. On a first-run change the row is written twice, here and
            // above.
            updateServiceIdAndStatusForDevice(statusObj, newStatus);
            TreeContainer.getInstance().setFirstWriteObjStatusTrue(statusObj.getId());
            LogWriter.l.debug(() -> "[PING] First write status to Database for object with ip: " + statusObj.getIpAddress() + ", status: " + newStatus);
        }

        /** Проверяем существование подключения */
        TreeContainer.getInstance().processConnection(statusObj, oldStatus, pingType);
    }

    /**
     * Установить новый статус для устройства и отправить команду об обновлении.
     * 
     * @param statusObj устройство
     * @param deviceStatus новый статус для устройства
     */
    private void setDeviceStatus(TreeObj statusObj, AvailableStatus deviceStatus) {
        if (statusObj == null) {
            return;
        }

        // In-memory status first, then the container save, then the geo update command.
        statusObj.setDeviceStatus(deviceStatus);
        TreeContainer.getInstance().saveNewStatus(deviceStatus, statusObj);
        GeoObjStoreHandler.getInstance().publish(new GeoObjStoreCmd(statusObj.getId(), GeoObjStoreCmd.Type.STATUS, "available status changed"));
    }
    /**
     * Обновление в БД AssociatedService_Id и статуса устройства, когда пришло обновление из ICMP или SNMP.
     *
     * @param snmpObj устройство
     * @param availableStatus текущий статус
     * @throws CyberixException if smth went wrong
     */
    public static void updateServiceIdAndStatusForDevice(SnmpObj snmpObj, AvailableStatus availableStatus) throws CyberixException {
        /* Обновляем/добавляем связь с сервисом только если устройство работает */

        if (availableStatus.isAlive()) {
            // The service link is upserted only for alive statuses; the status row below is
            // upserted for every status.
            TreeObjectAssociatedStorage.createIfDuplicateUpdate(snmpObj.getId());
        }

        /* Обновляем/добавляем статус в любом случае */
        ClusterPingObjStatusStorage.createIfDuplicateUpdate(snmpObj.getId(), availableStatus);
    }

    /** Выбранный статус и сообщение пинга. */
    static class ResolvedStatus {
        private AvailableStatus status;
        private String pingMessage;

        public AvailableStatus getStatus() {
            return status;
        }

        public String getPingMessage() {
            return pingMessage;
        }

        @Override
        public String toString() {
            return "ResolvedStatus{ " +
                    "status=" + status +
                    "; pingMessage='" + pingMessage + "' " +
                    '}';
        }
    }

}
