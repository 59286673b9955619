package org.cyberix.ems.web.server.module.wireless.common.updateFw;

import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

/**
 * Содержит расшифровку ошибок, которые могут пределаться контроллером при
 * попытке обновления ПО на WP.
 *
 */
public enum WpFirmwareUpgradeTrapError {

    /**
     * Only noError and alreadyUpdated count as success. The listener treats them as a successful
     * start even when they arrive in a failure trap.
     */
    noError(0, true, "No error"), tftpTransferFailed(1, false, "TFTP transfer failed"), validationFailed(2, false,
            "Wrong firmware file"), upgradeFailed(3, false, "Upgrade failed"), invalidTransferType(4, false, "The selected filetransfer mechanism isn't supported"), httpTransferFailed(5, false, "HTTP transfer failed"), alreadyUpdated(6, true, "Firmware already is up to date");

    /**
     * Номер ошибки.
     */
    private int                     num;

    /**
     * true - если не ошибка;
     */
    private boolean                 success;

    /**
     * Название ошибки.
     */
    private String                  label;

    /**
     * true - если название уже получено из языкового файла.
     */
    private boolean                 reinitFromLanguage = false;

    private WpFirmwareUpgradeTrapError(int num, boolean success, String label) {
        this.num = num;
        this.success = success;
        this.label = label;
    }

    /**
     * Находит ошибку по id.
     *
     * @param id
     *            id ошибки.
     * @return найденная ошибка.
     */
    public static WpFirmwareUpgradeTrapError getByNumber(int id) {
        for (WpFirmwareUpgradeTrapError val : values()) {
            if (val.num == id) {
                return val;
            }
        }
        // Unknown numbers return null. Callers must check before calling isSuccess.
        return null;
    }

    /**
     * Определяет успешность ошибки.
     *
     * @return true - если не ошибка.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Получает название ошибки.
     *
     * @return название ошибки.
     */
    public String getLabel() {
        if (!reinitFromLanguage) {
            setNameFromLang();
        }

        return label;
    }

    /**
     * Получает переведённое название ошибки из языкового файла.
     */
    private void setNameFromLang() {
        if (reinitFromLanguage) {
            return;
        }

        // Msg.getMessage yields the key itself when no translation exists. In that case the
        // English label is kept, the item is registered with the collector, and the flag stays
        // false so the next call looks it up again.
        final String key = LanguageTools.getClassItemKey(getClass(), super.name(), "name");

        final String value = Msg.getMessage(key);

        if (!key.equals(value)) {
            label = value;
            reinitFromLanguage = true;
        } else {
            CommonLanguageCollector.addClassItem(getClass(), super.name(), "name", label);
        }
    }

    /**
     * Проверит тестовое название и обновит его при необходимости для всех
     * элементов перечисления.
     */
    public static void initAllLabels() {
        // getLabel is called only for its side effect of loading or registering each translated
        // label.
        for (WpFirmwareUpgradeTrapError label : values()) {
            label.getLabel();
        }
    }
}
