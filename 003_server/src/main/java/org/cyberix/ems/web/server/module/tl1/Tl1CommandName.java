/*
 * Maps each TL1 command identifier, a hyphenated string such as ACT-USER, to an enum constant with
 * a Russian-language description. Incoming text is resolved to a constant through a linear,
 * case-insensitive search over all constants, and getName gives back the hyphenated form.
 */
package org.cyberix.ems.web.server.module.tl1;

import org.cyberix.ems.web.common.IName;

/**
 * getName from IName returns the hyphenated string, which differs from the built-in name() that
 * returns the underscored constant, so ACT_USER.name() is "ACT_USER" while getName() is
 * "ACT-USER".
 */
public enum Tl1CommandName implements IName {

    /**
     * UNKNOWN is matched only by the literal text "UNKNOWN", and a string that matches no constant
     * makes valueByName return null rather than this constant.
     */
    UNKNOWN("UNKNOWN", "Неизвестный."),
    ACT_USER("ACT-USER", "Авторизация пользователя."),
    CANC_USER("CANC-USER", "РазАвторизация пользователя."),
    RTRV_ONT_CFG("RTRV-ONT-CFG", "Получить параметры конфигурации ОНТ."),
    CRTE_ONT_CFG("CRTE-ONT-CFG", "Создать конфигурацию ОНТ."),
    RTRV_ONT_LISTCFG("RTRV-ONT-LISTCFG", "Получить список конфигураций ОНТ."),
    RTRV_ONT_LISTSTATE("RTRV-ONT-LISTSTATE", "Получить список состояний ОНТ."),
    RTRV_ONT_LISTNA("RTRV-ONT-LISTNA", "Получить список состояний ОНТ, не имеющих конфигураций."),
    RTRV_ONT_STATE("RTRV-ONT-STATE", "Получить параметры состояния ОНТ."),
    ED_ONT_CFG("ED-ONT-CFG", "Редактировать параметры конфигурации ОНТ."),
    RMV_ONT_CFG("RMV-ONT-CFG", "Удалить конфигурацию ОНТ."),
    RECNFGR_ONT("RECNFGR-ONT", "Команда реконфигурации ОНТ."),
    INIT_ONT("INIT-ONT", "Команда сброса ОНТ к заводским настройкам."),
    RTRV_NE_LIST("RTRV-NE-LIST", "Выдать список всех устройств."),
    RTRV_EQPT("RTRV-EQPT", "Выдать состав слотов корзины (конфиг)."),
    RTRV_INV("RTRV-INV", "Выдать состояние слотов корзины."),
    REBOOT_ONT("REBOOT-ONT", "Команда перезагрузки ОНТ через OMCI."),
    OPR_SYNC_NE("OPR-SYNC-NE", "Синхронизировать устройство."),
    RTRV_ONT_PROFS("RTRV-ONT-PROFS", "Получить список профилей ONT."),
    RTRV_ONT_PROPS("RTRV-ONT-PROPS", "Получить properties ONT из ACS."),
    RMV_ONT_PROP("RMV-ONT-PROP", "Удалить property ONT"),
    ED_ONT_PROPS("ED-ONT-PROPS", "Редактировать property ONT"),
    RTRV_ONT_DIRECT("RTRV-ONT-DIRECT", "Прямой запрос параметров через ACS"),
    RECNFGR_ONT_ACS("RECNFGR-ONT-ACS", "Заставить ONT перечитать данные с ACS"),
    RTRV_NE_VERSION("RTRV-NE-VERSION", "Запрос версии ПО устройства"),
    RTRV_ONT_SERIAL("RTRV-ONT-SERIAL", "Поиск SN ONT по tree/id"),
    EN_ONT_NOTICE("EN-ONT-NOTICE", "Активировать получение уведомлений от ONT"),
    ACT_ALARMS("ACT-ALARMS", "Активировать получение аварий"),
    RTRV_CPE_LIST("RTRV-CPE-LIST", "Получить список CPE в ACS"),
    CRTE_CPE("CRTE-CPE", "Добавить новое CPE в ACS"),
    RMV_CPE("RMV-CPE", "Удалить CPE из ACS"),
    ED_CPE_DATA("ED-CPE-DATA", "Редактировать параметры CPE в ACS"),
    RTRV_CPE_DATA("RTRV-CPE-DATA", "Вывести параметры CPE"),
    REBOOT_CPE_ACS("REBOOT-CPE-ACS", "Перезагрузить CPE"),
    INIT_CPE_ACS("INIT-CPE-ACS", "Сбросить CPE к заводским настройкам"),
    REQUEST_CPE("REQUEST-CPE", "Инициализирует обмен между ACS и CPE"),
    RTRV_CPE_PROF("RTRV-CPE-PROF", "Возвращает список доступных профилей"),
    ED_CPE_PROF("ED-CPE-PROF", "Назначает указанный по имени профиль для CPE"),
    RTRV_ACS_VER("RTRV-ACS-VER", "Получить версию ACS"),
    RTRV_OUI_LIST("RTRV-OUI-LIST", "Возвращает список производителей"),
    RTRV_PC_LIST("RTRV-PC-LIST", "Возвращает список типов устройств для указанного производителя");

    /**
     * These fields are set only by the constructor, and this one is separate from the enum's
     * built-in name().
     */
    private String name;
    private String descr;

    private Tl1CommandName(String name, String descr) {
        this.name = name;
        this.descr = descr;
    }

    // Case-insensitive lookup by command name; null if no command matches.
    public static Tl1CommandName valueByName(String name) {
        // The search runs in declaration order and returns the first match, so "act-user" finds
        // ACT_USER. A null argument matches nothing because equalsIgnoreCase(null) is false, so it
        // falls through to the null return.
        for (Tl1CommandName item : values()) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        // Callers must check for null, since UNKNOWN is not returned as a fallback.
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The description is plain text for display and takes no part in lookup.
     */
    public String getDescr() {
        return descr;
    }
}
