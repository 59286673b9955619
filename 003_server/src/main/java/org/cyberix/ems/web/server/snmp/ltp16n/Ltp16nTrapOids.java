package org.cyberix.ems.web.server.snmp.ltp16n;

import org.snmp4j.smi.OID;

/**
 * Класс, описывающий идентификаторы ловушек {@code LTP-16N}.
 *
 */
public class Ltp16nTrapOids {

    /**
     * Таблица лавашек по вентилятору.
     */

    /**
     * Номер вентилятора.
     */
    public static final OID FAN_NUMBER = new OID("1.3.6.1.4.1.35265.1.209.1000.1.1.2.1");

    /**
     * Скорость.
     */
    public static final OID FAN_SPEED = new OID("1.3.6.1.4.1.35265.1.209.1000.1.1.2.2");

    /**
     * Сообщение.
     */
    public static final OID FAN_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.1.2.3");

    /**
     * Таблица лавашек по температурному датчику.
     */

    /**
     * Номер датчика.
     */
    public static final OID TEMPERATURE_SENSOR_NUMBER = new OID("1.3.6.1.4.1.35265.1.209.1000.1.2.2.1");

    /**
     * Температура датчика.
     */
    public static final OID TEMPERATURE_VALUE = new OID("1.3.6.1.4.1.35265.1.209.1000.1.2.2.2");

    /**
     * Сообщение.
     */
    public static final OID TEMPERATURE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.2.2.3");

    /**
     * Таблица лавашек по оперативной памяти.
     */

    /**
     * Свободная оперативная память.
     */
    public static final OID FREE_RAM = new OID("1.3.6.1.4.1.35265.1.209.1000.1.3.2.1");

    /**
     * Сообщение.
     */
    public static final OID FREE_RAM_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.3.2.2");

    /**
     * Таблица лавашек по авторизации.
     */

    /**
     * IP который осуществил вход.
     */
    public static final OID LOGIN_IP = new OID("1.3.6.1.4.1.35265.1.209.1000.1.4.2.1");

    /**
     * Имя пользователя.
     */
    public static final OID LOGIN_USER_NAME = new OID("1.3.6.1.4.1.35265.1.209.1000.1.4.2.2");

    /**
     * Тип соединения с логируемым интерфейсом.
     */
    public static final OID LOGIN_CONNECTION_TYPE = new OID("1.3.6.1.4.1.35265.1.209.1000.1.4.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOGIN_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.4.2.4");

    /**
     * Таблица лавашек по выходу из системы.
     */

    /**
     * IP который осуществил выход.
     */
    public static final OID LOGOUT_IP = new OID("1.3.6.1.4.1.35265.1.209.1000.1.5.2.1");

    /**
     * Имя пользователя.
     */
    public static final OID LOGOUT_USER_NAME = new OID("1.3.6.1.4.1.35265.1.209.1000.1.5.2.2");

    /**
     * Тип соединения с логируемым интерфейсом.
     */
    public static final OID LOGOUT_CONNECTION_TYPE = new OID("1.3.6.1.4.1.35265.1.209.1000.1.5.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOGOUT_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.5.2.4");

    /**
     * Таблица лавашек по загрузке процессора.
     */

    /**
     * Средняя загрузка процессора за минуту.
     */
    public static final OID CPU_LOAD_1_MINUTE_AVG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.6.2.1");

    /**
     * Средняя загрузка процессора за 5 минут.
     */
    public static final OID CPU_LOAD_5_MINUTES_AVG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.6.2.2");

    /**
     * Средняя загрузка процессора за 15 минут.
     */
    public static final OID CPU_LOAD_15_MINUTES_AVG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.6.2.3");

    /**
     * Сообщение.
     */
    public static final OID CPU_LOAD_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.6.2.4");

    /**
     * Таблица лавашек по сохранению текущих настроек.
     */

    /**
     * Сообщение.
     */
    public static final OID CONFIG_SAVE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.2.1.2.1");

    /**
     * Таблица лавашек по измеению текущих настроек.
     */

     /**
     * Сообщение.
     */
    public static final OID CONFIG_CHANGE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.2.2.2.1");

    /**
     * Таблица лавашек по потере вохздящего оптического сигнала.
     */

    /**
     * Номер слота.
     */
    public static final OID LOS_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.1.2.1");

    /**
     * PON порт.
     */
    public static final OID LOS_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.1.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOS_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.1.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOS_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.1.2.4");

    /**
     * Таблица лавашек по потере захвата оптического сигнала.
     */

    /**
     * Номер слота.
     */
    public static final OID LOSI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.2.2.1");

    /**
     * PON порт.
     */
    public static final OID LOSI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.2.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOSI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.2.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOSI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.2.2.4");

    /**
     * Таблица лавашек по потере фрейма uGPON.
     */

    /**
     * Номер слота.
     */
    public static final OID LOFI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.3.2.1");

    /**
     * PON порт.
     */
    public static final OID LOFI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.3.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOFI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.3.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOFI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.3.2.4");

    /**
     * Таблица лавашек по высокому уровню mismatch сообщений.
     */

    /**
     * Номер слота.
     */
    public static final OID LOAMI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.4.2.1");

    /**
     * PON порт.
     */
    public static final OID LOAMI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.4.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOAMI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.4.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOAMI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.4.2.4");


    /**
     * Таблица лавашек по потере GEM Frame DownStream.
     */

    /**
     * Номер слота.
     */
    public static final OID DOWI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.5.2.1");

    /**
     * PON порт.
     */
    public static final OID DOWI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.5.2.2");

    /**
     * ID ONT.
     */
    public static final OID DOWI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.5.2.3");

    /**
     * Сообщение.
     */
    public static final OID DOWI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.5.2.4");


    /**
     * Таблица лавашек по сигналу отсутствия устройства на другом конце линии.
     */

    /**
     * Номер слота.
     */
    public static final OID SDI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.6.2.1");

    /**
     * PON порт.
     */
    public static final OID SDI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.6.2.2");

    /**
     * ID ONT.
     */
    public static final OID SDI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.6.2.3");

    /**
     * Сообщение.
     */
    public static final OID SDI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.6.2.4");

    /**
     * Таблица лавашек по несоответствию пакета и доступной полосы пропускания.
     */

    /**
     * Номер слота.
     */
    public static final OID SUFI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.7.2.1");

    /**
     * PON порт.
     */
    public static final OID SUFI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.7.2.2");

    /**
     * ID ONT.
     */
    public static final OID SUFI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.7.2.3");

    /**
     * Сообщение.
     */
    public static final OID SUFI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.7.2.4");


    /**
     * Таблица лавашек по потере PLOAM сообщений.
     */

    /**
     * Номер слота.
     */
    public static final OID LOAI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.8.2.1");

    /**
     * PON порт.
     */
    public static final OID LOAI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.8.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOAI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.8.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOAI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.8.2.4");


    /**
     * Таблица лавашек по потере сигнала DOWING ONT.
     */

    /**
     * Номер слота.
     */
    public static final OID DGI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.9.2.1");

    /**
     * PON порт.
     */
    public static final OID DGI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.9.2.2");

    /**
     * ID ONT.
     */
    public static final OID DGI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.9.2.3");

    /**
     * Сообщение.
     */
    public static final OID DGI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.9.2.4");

    /**
     * Таблица лавашек синронизации и скремблирования.
     */

    /**
     * Номер слота.
     */
    public static final OID DFI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.10.2.1");

    /**
     * PON порт.
     */
    public static final OID DFI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.10.2.2");

    /**
     * ID ONT.
     */
    public static final OID DFI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.10.2.3");

    /**
     * Сообщение.
     */
    public static final OID DFI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.10.2.4");

    /**
     * Таблица лавашек по несоответствию фреймов.
     */

    /**
     * Номер слота.
     */
    public static final OID TIWI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.11.2.1");

    /**
     * PON порт.
     */
    public static final OID TIWI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.11.2.2");

    /**
     * ID ONT.
     */
    public static final OID TIWI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.11.2.3");

    /**
     * Сообщение.
     */
    public static final OID TIWI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.11.2.4");

    /**
     * Таблица ошибок синдрома потери зоны.
     */

    /**
     * Номер слота.
     */
    public static final OID LOKI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.12.2.1");

    /**
     * PON порт.
     */
    public static final OID LOKI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.12.2.2");

    /**
     * ID ONT.
     */
    public static final OID LOKI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.12.2.3");

    /**
     * Сообщение.
     */
    public static final OID LOKI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.12.2.4");

    /**
     * Таблица ошибок индикатора аутентификации GEM.
     */

    /**
     * Номер слота.
     */
    public static final OID LCDGI_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.13.2.1");

    /**
     * PON порт.
     */
    public static final OID LCDGI_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.13.2.2");

    /**
     * ID ONT.
     */
    public static final OID LCDGI_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.13.2.3");

    /**
     * Сообщение.
     */
    public static final OID LCDGI_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.13.2.4");

    /**
     * Таблица ошибкок дистанционной неисправности.
     */

    /**
     * Номер слота.
     */
    public static final OID RDII_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.14.2.1");

    /**
     * PON порт.
     */
    public static final OID RDII_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.14.2.2");

    /**
     * ID ONT.
     */
    public static final OID RDII_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.14.2.3");

    /**
     * Сообщение.
     */
    public static final OID RDII_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.14.2.4");


    /**
     * ONT Count Overflow.
     */

    /**
     * Slot ID.
     */
    public static final OID ONT_COUNT_OVERFLOW_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.3.16.2.1");

    /**
     * PON Port ID.
     */
    public static final OID ONT_COUNT_OVERFLOW_PON_PORT = new OID("1.3.6.1.4.1.35265.1.209.1000.3.16.2.2");

    /**
     * MSG.
     */
    public static final OID ONT_COUNT_OVERFLOW_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.3.16.2.3");


    /**
     * Таблица лавашек по ONT отсутствию конфигурации.
     */

    /**
     * Номер слота.
     */
    public static final OID NO_CONFIG_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.1.2.1");

    /**
     * PON порт.
     */
    public static final OID NO_CONFIG_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.1.2.2");

    /**
     * Сообщение.
     */
    public static final OID NO_CONFIG_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.1.2.3");

    /**
     * Таблица лавашек по ONT имеет сконфиргурированную строку.
     */

    /**
     * Номер слота.
     */
    public static final OID VALID_CONFIG_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.2.2.1");

    /**
     * PON порт.
     */
    public static final OID VALID_CONFIG_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.2.2.2");

    /**
     * ID ONT.
     */
    public static final OID VALID_CONFIG_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.2.2.3");

    /**
     * Сообщение.
     */
    public static final OID VALID_CONFIG_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.2.2.4");

    /**
     * Таблица лавашек по смене состояния линка.
     */

    /**
     * Номер слота.
     */
    public static final OID STATE_CHANGED_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.3.2.1");

    /**
     * PON порт.
     */
    public static final OID STATE_CHANGED_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.3.2.2");

    /**
     * ID ONT.
     */
    public static final OID STATE_CHANGED_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.3.2.3");

    /**
     * Сообщение.
     */
    public static final OID STATE_CHANGED_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.3.2.4");


    /**
     * Таблица лавашек по установлению линка.
     */

    /**
     * Номер слота.
     */
    public static final OID LINK_UP_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.4.2.1");

    /**
     * PON порт.
     */
    public static final OID LINK_UP_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.4.2.2");

    /**
     * ID ONT.
     */
    public static final OID LINK_UP_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.4.2.3");

    /**
     * Сообщение.
     */
    public static final OID LINK_UP_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.4.2.4");


    /**
     * Таблица лавашек по разрыву линка.
     */

    /**
     * Номер слота.
     */
    public static final OID LINK_DOWN_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.5.2.1");

    /**
     * PON порт.
     */
    public static final OID LINK_DOWN_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.5.2.2");

    /**
     * ID ONT.
     */
    public static final OID LINK_DOWN_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.5.2.3");

    /**
     * Сообщение.
     */
    public static final OID LINK_DOWN_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.5.2.4");

    /**
     * Таблица лавашек по одинаковым MAC адресаам у ONT.
     */

    /**
     * Сообщение.
     */
    public static final OID MAC_DUPLICATION_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.5.1.2.1");


     /**
     * Таблица лавашек по трансферу файлов, сообщение.
     */
    public static final OID FILE_TRANSFER_TRAP_MESSAGE = new OID("1.3.6.1.4.1.35265.1.209.1000.1.7.2.4");

     /**
     * Тип файловой операции.
     */
    public static final OID FILE_OPERATION = new OID("1.3.6.1.4.1.35265.1.209.1000.1.7.2.1");

     /**
     * Тип файла.
     */
    public static final OID FILE_TYPE = new OID("1.3.6.1.4.1.35265.1.209.1000.1.7.2.2");


     /**
     * Статус файла.
     */
    public static final OID FILE_STATUS = new OID("1.3.6.1.4.1.35265.1.209.1000.1.7.2.3");

    /**
     * Таблица лавашек по обновлению прошивки, содержит сообщения.
     */
    public static final OID FIRMWARE_UPDATE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.10.2.1");

    /**
     * Ловушка об ошибке обновления прошивки.
     */
    public static final OID FIRMWARE_UPDATE_ALARM = new OID("1.3.6.1.4.1.35265.1.209.1000.1.10.1.1");

    /**
     * Ловушка об успешном обновлении прошивки.
     */
    public static final OID FIRMWARE_UPDATE_OK = new OID("1.3.6.1.4.1.35265.1.209.1000.1.10.1.2");


    /**
     * Таблица лавашек по сбоиу/выходу из строя блока питания, содержит сообщения.
     */

    /**
     * Номер блока питания.
     */
    public static final OID POWER_SUPPLY_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.1.11.2.1");

    /**
     * MSG.
     */
    public static final OID POWER_SUPPLY_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.11.2.2");

    /**
     * Таблица лавашек по удалению неиспользуемых прошивок.
     */

    /**
     * MSG.
     */
    public static final OID ONT_FIRMWARE_DELETE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.1.12.2.1");

    /**
     * Таблица лавашек по старту обновления прошивки ONT.
     */

    /**
     * PON Port.
     */
    public static final OID ONT_FIRMWARE_UPDATE_START_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.7.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_FIRMWARE_UPDATE_START_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.7.2.3");

    /**
     * Сообщение.
     */
    public static final OID ONT_FIRMWARE_UPDATE_START_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.7.2.4");


    /**
     * Таблица лавашек по окончанию обновления прошивки ONT.
     */

    /**
     * PON Port.
     */
    public static final OID ONT_FIRMWARE_UPDATE_STOP_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.8.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_FIRMWARE_UPDATE_STOP_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.8.2.3");

    /**
     * Сообщение.
     */
    public static final OID ONT_FIRMWARE_UPDATE_STOP_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.8.2.4");


    /**
     * Таблица лавашек по обновлению прошивку ONT.
     */

    /**
     * PON Port.
     */
    public static final OID ONT_FIRMWARE_UPDATE_PROGRESS_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.9.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_FIRMWARE_UPDATE_PROGRESS_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.9.2.3");

    /**
     * Сообщение.
     */
    public static final OID ONT_FIRMWARE_UPDATE_PROGRESS_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.9.2.4");


    /**
     * Таблица лавашек по завершению обновления прошивки ONT.
     */

    /**
     * PON Port.
     */
    public static final OID ONT_FIRMWARE_UPDATE_COMPLETE_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.10.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_FIRMWARE_UPDATE_COMPLETE_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.10.2.3");

    /**
     * Сообщение.
     */
    public static final OID ONT_FIRMWARE_UPDATE_COMPLETE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.10.2.4");

    /**
     * Таблица лавашек по ONT storm alarms, содержит сообщения.
     */

    /**
     * Slot ID.
     */
    public static final OID ONT_STORM_ALARM_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.11.2.1");

    /**
     * PON Port.
     */
    public static final OID ONT_STORM_ALARM_PON_PORT = new OID("1.3.6.1.4.1.35265.1.209.1000.4.11.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_STORM_ALARM_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.11.2.3");

    /**
     * Тип шторма.
     */
    public static final OID ONT_STORM_ALARM_STORM_TYPE = new OID("1.3.6.1.4.1.35265.1.209.1000.4.11.2.4");

    /**
     * Сообщение.
     */
    public static final OID ONT_STORM_ALARM_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.11.2.5");


     /**
     * Таблица лавашек по изменению конфигурации ONT.
     */

    /**
     * MSG.
     */
    public static final OID ONT_CONFIG_CHANGE_MSG = new OID("1.3.6.1.4.1.35265.1.209.1000.4.6.2.4");

    /**
     * ONT Slot.
     */
    public static final OID ONT_CONFIG_CHANGE_SLOT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.6.2.1");

    /**
     * ONT PON Port.
     */
    public static final OID ONT_CONFIG_CHANGE_PON_PORT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.6.2.2");

    /**
     * ONT ID.
     */
    public static final OID ONT_CONFIG_CHANGE_ONT_ID = new OID("1.3.6.1.4.1.35265.1.209.1000.4.6.2.3");
}
