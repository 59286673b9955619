package org.cyberix.ems.web.server;

import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.obj.GetTrapHandlerType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.db.AConnectionPool;

/**
 * Глобальные параметры EMS сервера.
 */
public class Par {

  /** Максимальный размер очереди алертов, попадающих на GUI. */
  public static int MAX_GUI_QUEUE_ALERT_SIZE = 10000;
  /** Технический флаг, используется для тестирования запуска функций в отладке. */
  public static boolean TEST = false;
  /** Версия протокола сокета. */
  public static int SOCKET_VERSION = 2;
  /** Флаг работы. */
  public static volatile boolean working = false;
  /** Полный путь до директории установки EMS сервера. */
  public static String MODULE_HOME = "/usr/local/ems_server";
  /** Лог файлы (log4j2.xml пишет туда же: -Dems.log.dir). */
  public static String MODULE_LOG_DIR = System.getProperty("ems.log.dir", "/var/log/cyberix-ems");
  /** Каталог переменных данных. */
  public static String MODULE_VAR_DIR = "/var/lib/cyberix-ems";
  /** Относительный путь до файла с алерт системой. */
  public static String MONITORING_CONFIG_FILE = "/conf/monitoring.properties";
  /** Относительный путь до файла конфигурации сервера. */
  public static String CONFIG_FILE_NAME = "config.txt";
  /** Путь до файла-конфигурации системы. */
  public static String SYSTEM_CONFIG_FILE_NAME = "system-config.txt";
  /** Путь до файла-конфигурации активации ONT. */
  public static String ONT_ACTIVATION_SENDER_CONFIG_FILE_NAME = "OntActivationSender.cfg";
  /** Ожидание ответа пинга для EMS Сервер-сессии (в секундах). */
  public static int V2_SERVER_PING_TIMEOUT_SEC = 61;
  /** Ожидание ответа пинга для созданной EMS Сервер-сессии (в секундах). */
  public static int V2_SERVER_PING_TIMEOUT_SEC_FOR_CREATED_SESSION = 121;
  /** Время старта сервера. */
  @Deprecated
  public static long startTime = System.currentTimeMillis();
  /** Указывает, используется ли Oracle в качестве БД ACS. */
  public static boolean DB_ACS_TYPE_ORACLE = false;
  /** Демо версия. */
  public static boolean DEMO_MODE = false;
  /** Тип пула подключений к базе данных */
  public static final AConnectionPool.Type DBCONN_POOL_TYPE = AConnectionPool.Type.HIKARI;
  /** Тип обработчика Trap-ов. */
  public static GetTrapHandlerType TRAP_HANDLER_TYPE = SystemConfig.TRAP_HANDLER_TYPE_DEFAULT;
  /** Максимальное количество Trap-ов обрабатывающих одновременно в классическом обработчике (TRAP_HANDLER_TYPE=TRAP_HANDLER_TYPE_DEFAULT) */
  public static int TRAP_MAX_BUFFER_IP = 5;
  /** Количество Trap-ов обрабатывающих одновременно в расширенном обработчике */
  public static int FIX_TRAP_HANDLERS_SIZE = 20;

  /** Если передан параметр ems.appInsideContainer = true
   * В параметры: -Dems.appInsideContainer=true
   * @return true если application запущен в контейнере.
   */
  public static boolean isAppInsideContainer(){
        // The property is read on every call, not cached, and false is passed as the fallback
        // value.
        boolean appInsideContainer = Convert.getBoolean(System.getProperty("ems.appInsideContainer"), false);
        return appInsideContainer;
}
}
