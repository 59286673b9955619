package org.cyberix.ems.web.server.licence;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.HonestGroup;
import org.cyberix.ems.web.common.edittraprules.EditTRConst;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.UserSessionLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.WipsWidsHonestGroup;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.TrapRule;
import org.cyberix.ems.web.server.db.ParamsStorage;

/**
 * Работа с лицензиями на устройства Wireless WIPSWIDS
 *
 */
public class WipsWidsLicenceManager {

    private static WipsWidsLicenceManager ourInstance = new WipsWidsLicenceManager();

    /**
     * Лицензионная группа
     */
    private WipsWidsHonestGroup wipsWidsHonest=null;

    /**
     * Получение единственного экземпляра класса
     *
     * @return единственный экземпляр класса
     */
    public static WipsWidsLicenceManager getInstance() {
        return ourInstance;
    }

    /**
     * Скрытый конструктор
     */
    private WipsWidsLicenceManager() {
    }

    /**
     * Инициализация
     *
     * @param groupList список всех лицензионных групп
     */
    public void init(CopyOnWriteArrayList<HonestGroup> groupList) {
        // Cleared first so that a re-init without a matching group leaves the manager disabled.
        wipsWidsHonest = null;
        for (HonestGroup honest : groupList) {
            // Берем только Wireless WIPSWIDS
            if (honest.getTitle().equals("Wireless WIPSWIDS")) {
                wipsWidsHonest=(WipsWidsHonestGroup)honest;
                // The usage count is reset before devices are re-counted from the tree, so
                // repeated init calls do not accumulate.
                wipsWidsHonest.setHasCount(0);
                // Only the first group titled "Wireless WIPSWIDS" is used.
                break;
            }
        }
        LogWriter.l.info(() -> "WIPS/WIDS licence group = " + wipsWidsHonest);
        if (wipsWidsHonest != null) {
            // Заносим уже требующие лицензию устройства
            for (SnmpObj snmpObj : CCons.TREE_MANAGER.getSnmpObjectMapId().values()) {
                if (snmpObj.getSnmpParams() != null &&  snmpObj.getSnmpParams().isWidsAdminStatus()) {
                    // устройство существует, WIPS включен
                    if (snmpObj.getSnmpParams() != null && snmpObj.getSnmpParams().isWidsAdminStatus()) {
                        // есть подходящие лицензии
                        if (!wipsWidsHonest.isFull()) {
                            addDevice(snmpObj);
                        }
                    }
                }
            }
        }
        // Runs even when no group was found, so the WIPS/WIDS trap rules get disabled in that
        // case.
        checkWidsTrapRules();
    }

    private void checkWidsTrapRules(){
        Map<String, TrapRule> rules = AlertDispatcher.getInstance().getTrapRules();
        if(rules == null){
            return;
        }
        rules.values().forEach(rule->{
            // Only rules that list "Wireless WIPSWIDS" among their sources are touched.
            if(rule.getSources().stream().anyMatch(source -> "Wireless WIPSWIDS".equals(source))) {
                boolean oldDisableValue=rule.isDisabled();
                // With a licence, the rule becomes editable and is forced enabled. Without one, it
                // is locked and forced disabled.
                if(isEnable()){
                    rule.setDisabledEditable(true);
                    rule.setDisabled(false);
                }else{
                    rule.setDisabledEditable(false);
                    rule.setDisabled(true);
                }
                rule.changeDisableProps();
                // Storage is written only when the disabled flag actually changed.
                if(oldDisableValue != rule.isDisabled()) {
                    try {
                        ParamsStorage.simpleUpdateParam(rule.getRuleName(), EditTRConst.PR_DIS, Boolean.toString(rule.isDisabled()));
                    } catch (CyberixException e) {
                        // A failed write is only logged. The in-memory rule keeps the new value.
                        LogWriter.l.error("TrapRule update Disabled param error. Rule = "+rule,e);
                    }
                }
            }
        });
    }

    /**
     * Добавление нового устройства
     *
     * @param snmpObj новое устройство
     */
    private void addDevice(SnmpObj snmpObj) {
        // Without a licence group, devices are never counted.
        if (isEnable()) {
            wipsWidsHonest.addDevice(snmpObj);
        }
    }

    /**
     * Проверка активации
     *
     * @return true - включен
     */
    public boolean isEnable() {
        return wipsWidsHonest != null;
    }

    @Override
    public String toString() {
        String result = "[ WipsWidsLicenceManager : enable = " + isEnable();
        if(wipsWidsHonest != null){
            result+=wipsWidsHonest.toString();
        }
        result+=" ]";
        return result;
    }

    /**
     * Проверка использования лицензии
     *
     * @param id ID устройства
     * @return true - лицензия используется
     */
    public boolean checkUsed(int id) {
        if (isEnable()) {
            return wipsWidsHonest.containsId(id);
        }
        return false;
    }

    /**
     * Помечает устройство как имеющее лицензию (или наоборот, не имеющее)
     *
     * @param snmpObj устройсто
     * @param used    true - имеет лицензию, false - не имеет
     * @throws CyberixException эксепшн
     */
    public void change(SnmpObj snmpObj, boolean used) throws CyberixException {
        if (isEnable()) {
            wipsWidsHonest.change(snmpObj, used);
        }
    }

    /**
     * Проверка наличия свободных мест (устройств) определенного типа под лицензию
     *
     * @return true - активация не включена или нет свободных лицензий, false - активация включена и есть свободные лицензии
     */
    public boolean isFull() {
        if (isEnable()) {
            return wipsWidsHonest.isFull();
        }
        // Если лицензия не включена, свободных мест нет
        return true;
    }

    /**
     * Пометить список как освободивший лицензию
     *
     * @param deleted список устройств
     */
    public void remove(Collection<Integer> deleted) {
        // A null collection is ignored, as are all calls while disabled.
        if (isEnable() && deleted != null) {
            wipsWidsHonest.remove(deleted);
        }
    }

    /**
     * Проверка возможно ли добавление устройств в заданное число
     *
     * @param deviceList список добавляемых устройств
     * @throws CyberixException эксепшн
     */
    public void checkPossibilityToAddition(Collection<Integer> deviceList) throws CyberixException {
        // While disabled, or given a null list, no limit applies and nothing is thrown.
        if (isEnable() && deviceList != null) {
            if(!wipsWidsHonest.checkPossibilityToAddition(deviceList)) {
                // The message argument is the number of devices requested, not the number of free
                // slots.
                throw new MsgException("common.wirelessCommon.add.limit_WIPS_WIDS", new Object[]{deviceList.size()});
            }
        }
    }

    /**
     * Получение информации об активации для сервиса лицензий
     *
     * @return строка сообщения
     */
    public String getInfo() {
        StringBuilder result = new StringBuilder(512);

        result.append(UserSessionLanguageLabel.process.getName()).append(UserSessionLanguageLabel.license_service.getName());
        result.append(getClass().getSimpleName());
        result.append(UserSessionLanguageLabel.included.getName()).append(isEnable() ? UserSessionLanguageLabel.yes.getName() : UserSessionLanguageLabel.no.getName());
        if (isEnable()) {
            result.append(UserSessionLanguageLabel.info_ping_number_of_devices.getName());
            result.append(wipsWidsHonest.getUsed());
        }else{
            result.append(UserSessionLanguageLabel.licence_group.getName());
            result.append("Wireless WIPSWIDS");
            result.append(UserSessionLanguageLabel.not_found.getName());

        }
        return result.toString();
    }
}
