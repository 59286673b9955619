package org.cyberix.ems.web.server.module.acs.acsclient;

/**
 * Sizes and codes shared with the ACSD server. They must match its packed structures byte for
 * byte.
 */
public interface SocketCons {
    //длина заголовка в пакете данных при работе с сервером ACSD
    public static final int PACKET_HEADER_LEN =32;
    //длина данных по умолчанию в пакете данных при работе с сервером ACSD
    public static final int PACKET_PAYLOAD_LEN =640;
    //длина данных в пакете данных при работе с сервером ACSD версии 1.6.1
    public static final int PACKET_PAYLOAD_LEN_161 =708;
    //magic number, посылаемый в составе пакета
    public static final int MESSAGE_HEADER_MAGIC = 0x12345678;

    /**
     * Goes into type in requests. In replies with rcode 3, the same field carries the error kind.
     */
    public static final byte MESSAGE_TYPE_REQUEST   = 0; // request
    public static final byte MESSAGE_TYPE_ANSWER    = 1; // answer/event
    public static final byte MESSAGE_TYPE_EVENT     = 2; // event

    public static final byte DEV_PP4X = 1; // устройство для серии EBW

    // команды, посылаемые серверу ACSD
    //-----------------------------------------------------

    //@ BASIC commands to PP
    public static final short ACScmdReboot = 0x00;                     // перезагрузка ТП
    public static final short ACScmdSetFactDef = 0x01;                 // настройки по умолчанию
    public static final short ACScmdSetPass = 0x03;                    // установить новый пароль администратора
    public static final short ACScmdReconfigure = 0x04;                // применить сохраненную во FLASH ТП конфигурацию
    public static final short ACScmdSetLoglevel = 0x0007;              // установить уровень вывода сообщений на консоль

    //@ TR69 SESSION commands to SERVER
    public static final short ACScmdFwUpgrade = 0x2056;                // команда обновления ПО
    public static final short ACScmdGetVersion = 0x2054;               // получить версию ПО
    public static final short ACScmdConnectionRequest = 0x2055;        // команда установки сессии с клиентом (ТП)
    public static final short ACScmdGetStatistic = 0x205b;             // получить статистику ACS
    public static final short ACScmdCommandQPacket = 0x205a;           // команда отправки группы пакетов
    public static final short ACScmdWOL = 0x205d;                      // Пакет Wake On Lan
    public static final short ACScmdGetPid = 0x205e;                   // получить ПИД сервера




}
