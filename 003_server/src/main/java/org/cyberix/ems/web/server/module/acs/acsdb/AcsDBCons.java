package org.cyberix.ems.web.server.module.acs.acsdb;

/**
 * Constant interface: classes that implement it can use these names without qualification.
 */
public interface AcsDBCons {
  // Глабальный скрипт, не относится к таблице параметров, поэтому указывается вручную.
  String GLOBAL_SCRIPT_PARAM_NAME = "script";

  // таблицы mysql
  String CPE_HOSTS_TABLE_NAME            = "hostsbean";   // хосты
  String CPE_HOSTS_INFO_TABLE_NAME       = "hostinfobean"; // информация по хостам
  String CPE_HARDWARE_MODEL_TABLE_NAME   = "hardwaremodelbean"; // оборудование
  String CPE_HOST_DATA_TABLE_NAME        = "hostpropertybean"; // таблица свойств устройств
  String CPE_HARDWARE_NAMES_TABLE_NAME   = "hardwarenamesbean"; // имена оборудов.
  String PARAMETERS_NAME_MAPPING_TABLE_NAME = "privateprofilebean"; // таблица маппинга параметров
  String DATAMODEL_TABLE_NAME                 = "datamodelbean"; // имена для дерева параметров ЕВ
  String DEVICE_PROFILES_TABLE_NAME            = "deviceprofilebean"; // профили
  String DEVICE_HARDWARE_CLASS_BASE_TABLE = "hardwareclassbean"; // классы оборудования
  // обеспечение хостов
  String SERVICE_TABLE_NAME             = "servicebean"; // таблица обеспечения 
  String SERVICE_TO_HOST_TABLE_NAME      = "host2servicebean"; // связка устройство-обеспечение 
  String ACS_BASE_INFO_TABLE_NAME        = "acsbaseinfobean"; // таблица описаний обобщенных полей из кода
  String FIRMWARE_TABLE_NAME          = "firmwarebean"; // описатель прошивки 
  String HOST_OPTIONS_TABLE_NAME         = "hostoptions"; // опции узлов, используемые для веб-конфигуратора
  String PROFILE_PROPERTY_TABLE_NAME = "profilepropertybean"; // маппинг таблиц параметров
  String JOURNAL_TABLE_NAME              = "acsjournal"; // журнал acs
  String SCHEDULE_TABLE_NAME            = "acsschedulebean"; // очередь acs
  String PROFILE_2_HARDWARE_TABLE_NAME     = "profile2hardwarebean"; // профиль для какого hardware
  String FIRMWARE_2_PROFILE_TABLE_NAME     = "firmware2profilebean"; // прошивка для какого профиля
  String FIRMWARE_2_HARDWARE_TABLE_NAME     = "firmware2hardwarebean"; // прошивка для какого оборудования
  String CACHE_HOST_TABLE_NAME                 = "cachehosts"; // быстрый список хостов
  String SETTINGS_TABLE_NAME         = "acssettingsbean"; // базовые настройки
  String DEFAUTH_TABLE_NAME         = "acsdefauthbean"; // базовые настройки актуальны
  String HOST_GROUP_DB               = "hostgroupbean"; // описание групп
  String HOST_GROUP_LINK_DB           = "hostgrouplinkbean"; // описание членов групп
  String HOST_GROUP_TERM_DB          = "hostgrouptermbean"; // условия
  String HOST_GROUP_ITEM_DB          = "hostgroupitembean"; // условия
  String OUI_MAPPING_TABLE_NAME = "ouimappingbean"; // вендоры
  // очередь операций
  String TABLE_NAME_CMDS_QUERY = "acscommandq";
  
  String TABLE_NAME_DIAGNOSTICS_CMD = "diagnosticscmd";
  String TABLE_NAME_DIAGNOSTICS_DATA = "diagnosticsdata";
  

  
  /**
   * Standard Java algorithm name, in the form java.security.MessageDigest.getInstance accepts.
   */
  String CRYPT_ALGO = "SHA-1";

  String NTP_TYPE_PATTERN = "NTP*";
  String NTE_TYPE_PATTERN = "NTE*";
  String TAU_TYPE_PATTERN = "TAU*";

  /**
   * Each option type is a separate bit (1, 2, 4, 8, 16), so types can be combined with OR and
   * tested with AND.
   */
  int OPT_TYPE__INT = 0x01;
  int OPT_TYPE__LONG = 0x02;
  int OPT_TYPE__DT = 0x04;
  int OPT_TYPE__STR = 0x08;
  int OPT_TYPE__TXT = 0x10;

  
  
  /**
   * These are plain sequential IDs, not bit flags. TAU's 0x03 equals NTP|NTE (0x01|0x02), so never
   * test these with masks.
   */
  int NTP_TYPE_ID = 0x01;
  int NTE_TYPE_ID = 0x02;
  int TAU_TYPE_ID = 0x03;

  // основные операции
  int SEND_CPE_CONNECTION_REQUEST = 1;      // запрос соединения
  int SEND_CPE_REBOOT             = 2;      // ребут
  int SEND_CPE_RESET_TO_DEFAULT   = 3;      // на умолчания
  int SEND_CPE_SET_PASS           = 4;      // пароль
  
  int SEND_CPE_RECONFIGURE        = 5;      // конфигурация
  int SEND_CPE_UPDATE_FW_SIMPLE   = 6;      // обновление ПО


  /**
   * Each number must stay unique. 21 is not assigned, so the codes jump from 20 to 22.
   */
  int ACSDB_UPD_HOST = 0; // Таблица устройств
  int ACSDB_UPD_HOST_PROP = 1; // Таблица свойств устройств
  int ACSDB_UPD_PRIVATE = 2; // Таблица маппинга параметров
  int ACSDB_UPD_PROFILE = 3; // Таблица профилей
  int ACSDB_UPD_PROFILE_PROP = 4; // Таблица имен параметров
  int ACSDB_UPD_HARDWARE = 5; // Таблица классов оборудования
  int ACSDB_UPD_FIRMWARE = 6; // Таблица прошивок
  int ACSDB_UPD_FIRMWARE_LNK = 7; // таблица обновлений ПО
  int ACSDB_UPD_SERVICE = 8; // Таблица обеспечения
  int ACSDB_UPD_SERVICE_PROP = 9; // Таблица имен свойств обеспечения
  int ACSDB_UPD_HOST2SERVICE = 10; // Таблица обеспечения устройств
  int ACSDB_UPD_SCHEDULE = 11; // очередь acs
  int ACSDB_UPD_HOST_OPTIONS = 12; // опции хоста
  int ACSDB_UPD_CPE_GROUP   = 13; // описание группы устройств
  int ACSDB_UPD_GROUP_ITEMS = 14; // эелементы группы устройств
  int ACSDB_UPD_AUTH_USERS = 15; // пользователи
  int ACSDB_UPD_AUTH_ROLES = 16; // группы пользователей
  int ACSDB_UPD_AUTH_PERMS = 17; // права
  int ACSDB_UPD_HW_CLASS = 18; // описание классов
  int ACSDB_UPD_HW_NAMES = 19; // имена оборудования
  int ACSDB_UPD_OUI_MAPPING = 20; // вендоры
  int ACSDB_UPD_PROFILE_LNK = 22; // Таблица обновлений ПО
  

  /**
   * The validity period, in seconds, that ACacheStorage.loadDataWithCheck refers to in its
   * description.
   */
  int TIME_OF_VALID_CACHE_SECONDS = 60;  // время валидности кеша

  //один таг для всех SNMP-стораджей для EDITOR из NBI - три и для EDITOR из GUI - четыре 
  int EDITOR_NBI_TAG = 3;
  int EDITOR_GUI_TAG = 4;  
  
  
  // ограничение записей для большой выборки
  int BIG_TABLE_SELECT_LIMIT = 10000;

  
}
