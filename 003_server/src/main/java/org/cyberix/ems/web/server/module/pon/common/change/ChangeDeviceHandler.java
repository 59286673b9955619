package org.cyberix.ems.web.server.module.pon.common.change;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.module.pon_common.PonServerPar;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;

/**
 * Общий обработчик алертов, связанных с изменением в дереве.
 * 
 * <h4>Общая структура.</h4> <ol> <li>Получает объект дерева для алерта (метод {@link #getTreeObj(AlertCyberix)}).</li>
 * <li>Проверяет устройство (метод {@link #checkDevice(TreeObj)}).</li> <li>Извлекает данные из алерта (метод
 * {@link #parseParams(AlertCyberix)}).</li> <li>Создает ответ (метод {@link #process(Object, TreeObj, AlertCyberix)}) и публикует его.</li> </ol>
 *
 * @param <T>
 *            тип объекта дерева
 * @param <C>
 *            данные, извлекаемые из алерта
 */
public abstract class ChangeDeviceHandler<T extends TreeObj, C> {

    /**
     * Собрать алерт об изменении.
     * 
     * @param changeParams
     *            данные, извлеченные из алерта
     * @param statusObj
     *            Объект в дереве, с привязанным к нему статусом.
     * @param sourceAlert
     *            Алерт с которого пришли данные
     * @return Собранное сообщение
     * @throws CyberixException
     *             если произошла ошибка.
     */
    protected abstract ChangeAlert process(C changeParams, T statusObj, AlertCyberix sourceAlert) throws CyberixException;

    /**
     * @param alertFromDialer
     *            Алерт.
     * @return параметры для изменения устройства, полученные из алерта.
     * @throws CyberixException
     *             if smth wrong
     */
    protected abstract C parseParams(AlertCyberix alertFromDialer) throws CyberixException;

    /**
     * Проверить устройство на изменение.
     * 
     * @param statusObj
     *            объект в дереве
     * @return ответ
     */
    protected abstract CheckDeviceResponse checkDevice(T statusObj);

    /**
     * Получение объекта, для которого пришел алерт.
     * 
     * @param sysAlert
     *            алерт
     * @return Объект в дереве, с привязанным к нему статусом.
     * @throws CyberixException
     *             the cyberix exception
     */
    protected abstract T getTreeObj(AlertCyberix sysAlert) throws CyberixException;

    /**
     * Never throws. Every failure in the steps below is caught and only logged.
     */
    public void handle(AlertCyberix sysAlert) {
        ChangeAlert resultAlert = null;

        C params = null;

        // Global switch: when it is off, every alert is ignored before any lookup.
        if (!PonServerPar.ONTCHANGESERVERHANDLER) {
            return;
        }

        try {
            T statusObj = this.getTreeObj(sysAlert);

            // No tree object means nothing is published and nothing is logged.
            if (statusObj != null) {
                CheckDeviceResponse checkResp = this.checkDevice(statusObj);
                // Only PROCESS does work; NOTHING leaves resultAlert null, so nothing is
                // published.
                switch (checkResp) {
                    case PROCESS:
                        params = this.parseParams(sysAlert);
                        // A null parse result skips process, and nothing is published.
                        if (params != null) {
                            resultAlert = this.process(params, statusObj, sysAlert);
                        }
                        break;
                }

                if (resultAlert != null) {
                    // Subclasses set key params only for alerts that will be published; the
                    // default does nothing.
                    this.setAlertKeyParams(sysAlert, params);
                    // Assumes the source alert is an OidAlert; otherwise ClassCastException is
                    // thrown and then logged below.
                    resultAlert.setSourceId(((OidAlert) sysAlert).getSourceId());
                    AlertDispatcher.getInstance().publish(resultAlert);
                }
            }
        } catch (Exception e) {
            // checkError decides whether the failure is logged as an error or at info level.
            if (CyberixException.checkError(e)) {
                LogWriter.alert.error(Convert.concatObj("Alert :  %s", sysAlert), e);
            } else {
                LogWriter.alert.info(Convert.concatObj("Alert :  %s", sysAlert), e);
            }
        }
    }

    /**
     * Method for set key params of the result alert.
     * 
     * @param sysAlert
     *            source alert
     * @param cmd
     *            params extracted from the alert
     */
    protected void setAlertKeyParams(AlertCyberix sysAlert, C cmd) {
    }

    /**
     * Возвращает serial в более читаемом виде.
     * 
     * @param serial
     *            serial
     * @return String
     * @throws CyberixException
     *             if smth wrong
     */
    protected String getSmartOntSerial(String serial) throws CyberixException {
        SnmpOntSerial snmpOntSerial = new SnmpOntSerial(serial);
        return snmpOntSerial.toString();
    }
}
