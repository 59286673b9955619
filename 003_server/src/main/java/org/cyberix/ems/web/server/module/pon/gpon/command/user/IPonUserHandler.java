package org.cyberix.ems.web.server.module.pon.gpon.command.user;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;

/**
 * Интерфейс обработчика для тоолько меню пользователей.
 */
public interface IPonUserHandler {
    /**
     * Проверка что пользователь  добавлен, перезаписать пользователя.
     *
     * @param snmpParams snmp параметры устройства
     * @param login      логин
     * @param userPsw    пароль
     * @param newPwd     не используеться при данном типе питс
     * @param l          логгер
     * @throws CyberixException ошибка
     */
    void setAddUser(SnmpParams snmpParams, String login, String userPsw, Object newPwd, Logger l)
            throws CyberixException;

    /**
     * Установка нового пароля.
     *
     * @param snmpParams snmp параметры устройства
     * @param userIndex  "индекс пользователя"
     * @param oldPwd     старый пароль
     * @param newPwd     новый пароль пароль
     * @param l          логгер
     * @param login      логин
     * @throws CyberixException ошибка
     */
    void setChangeUserPassword(SnmpParams snmpParams, int userIndex, String oldPwd, String newPwd, Logger l, String login)
            throws CyberixException;

    /**
     * Удаление пользователя.
     *
     * @param snmpParams SNMP параметры устройства
     * @param userIndex  "индекс пользователя"
     * @param userName   "имя пользователя"
     * @param l          логгер
     * @throws CyberixException ошибка
     */
    void setDeleteUser(SnmpParams snmpParams, int userIndex, String userName, Logger l)
            throws CyberixException;


    /**
     * Настройка пользователя.
     *
     * @param snmpParams SNMP параметры устройства
     * @param userIndex  индекс пользователя
     * @param fullName   полное имя
     * @param params     параметры
     * @param l          логгер
     * @throws CyberixException ошибка
     */
    void setUserPermissions(SnmpParams snmpParams, int userIndex, String fullName,
                            final Map<String, PropItem> params, Logger l)
            throws CyberixException;

    /**
     * Автоматически подтверждает принятие конфигурации.
     * @param snmpParams SNMP параметры устройства
     * @throws CyberixException ошибка
     */
    void setAutoCommitConfig(final SnmpParams snmpParams) throws CyberixException;
}
