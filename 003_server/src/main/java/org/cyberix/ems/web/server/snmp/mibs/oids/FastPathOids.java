package org.cyberix.ems.web.server.snmp.mibs.oids;

import java.util.TreeMap;

import org.snmp4j.smi.OID;

/**
 * Root is 1.3.6.1.4.1.4413.1.1. Derived examples: SwitchConfig.ENTRY is
 * 1.3.6.1.4.1.4413.1.1.1.2.8.37.1 with MODE at .2 under it, and Upload.MODE is
 * 1.3.6.1.4.1.4413.1.1.1.2.9.1.1.0. Upload and Download members end in .0, so they are scalar
 * instances used as they are. SwitchConfig, Inventory.Unit and BoxServices members are table
 * columns that need a row index appended. Download.MODE is built with append("1.0") while its
 * siblings concatenate strings, and both forms give DOWNLOAD followed by .1.0. Upload and Download
 * match column for column only up to 9: REMOTE_FILENAME is .14 in Upload but .13 in Download, so
 * one set cannot be derived from the other.
 */
public class FastPathOids {

    /**
     * FastPath.
     */
    private final static String FAST_PATH = "1.3.6.1.4.1.4413.1.1";

    /**
     * Switching.
     */
    public static class Switching {

        /**
         * {@code String} Switching.
         */
        private final static String SWITCHING = FAST_PATH + ".1";

        /**
         * Config.
         */
        public static class Config {

            /**
             * {@code String} Config.
             */
            private final static String CONFIG = SWITCHING + ".2";

            /**
             * Switch port configuration.
             */
            public static class SwitchConfig {

                /**
                 * {@code OID} для switch port configuration.
                 */
                public final static OID GROUP = new OID(CONFIG).append(8);

                /**
                 * {@code OID} для записи.
                 */
                public final static OID ENTRY = new OID(GROUP).append(37).append(1);

                /**
                 * Режим интерфейса.
                 * 1: Гибридный.
                 * 2: Trunk: принимает только тегированые фреймы.
                 * 3: Access: принимает только нетегированые фреймы.
                 * 4: Tunnel: режим 802.1q тунеля, для выборочного QinQ.
                 * 5: Одностороний: данный режим соответствует 802.1ad-2011.
                 */
                public final static OID MODE = new OID(ENTRY).append(2);

                /**
                 * Текущий ID VLAN, заданный для access.
                 */
                public final static OID ACCESS_VLAN_ID = new OID(ENTRY).append(3);

                /**
                 * Текущий нетегированный VLAN ID то есть порта.
                 */
                public final static OID NATIVE_VLAN_ID = new OID(ENTRY).append(4);

                /**
                 * Список VLAN, которые принимаются данным интерфейсом в режиме trunk.
                 */
                public final static OID TRUNK_ALLOWED_VLAN_LIST = new OID(ENTRY).append(6);
            }

            /**
             * Группа, определяющая настройки передачи конфигурации.
             * Определяет параметры загрузки и выгрузки, состояние загрузки и выгрузки.
             */
            public static class TransferConfig {

                /**
                 * {@code String} Transfer Config.
                 */
                private final static String TRANSFER_CONFIG = CONFIG + ".9";

                /**
                 * Управление и состояние транспортировки файлов из коммутатора.
                 */
                public static class Upload {

                    /**
                     * {@code String} Upload.
                     */
                    private final static String UPLOAD = TRANSFER_CONFIG + ".1";

                    /**
                     * Режим загрузки: блочный режим или файл поток.
                     */
                    public static final OID MODE = new OID(UPLOAD + ".1.0");

                    /**
                     * Путь к файлу.
                     */
                    public static final OID PATH = new OID(UPLOAD + ".3.0");

                    /**
                     * Имя файла.
                     */
                    public static final OID FILENAME = new OID(UPLOAD + ".4.0");

                    /**
                     * Тип файла.
                     */
                    public static final OID DATA_TYPE = new OID(UPLOAD + ".5.0");

                    /**
                     * Перемещение файла в местоположении сервера.
                     */
                    public static final OID START = new OID(UPLOAD + ".6.0");

                    /**
                     * Статус загрузки файла.
                     */
                    public static final OID STATUS = new OID(UPLOAD + ".7.0");

                    /**
                     * Тип сетевого адреса используемый для операции трансфера.
                     */
                    public static final OID SERVER_ADDRESS_TYPE = new OID(UPLOAD + ".8.0");

                    /**
                     * {@code OID} IP адрес сервера.
                     */
                    public static final OID SERVER_ADDRESS = new OID(UPLOAD + ".9.0");

                    /**
                     * Имя файла на удаленной машине.
                     */
                    public static final OID REMOTE_FILENAME = new OID(UPLOAD + ".14.0");

                    /**
                     * Маршрут который коммутатор использует для получения файлов.
                     */
                    public static final OID SOURCE_INTERFACE = new OID(UPLOAD + ".15.0");

                    /**
                     * Сервисный порт.
                     */
                    public static final OID SERVICE_PORT_SRC_INTERFACE = new OID(UPLOAD + ".16.0");

                    /**
                     * Номер устройства.
                     */
                    public static final OID UNIT_ID = new OID(UPLOAD + ".17.0");
                }

                /**
                 * Управление и состояние транспортировки файлов в коммутатор.
                 */
                public static class Download {

                    /**
                     * {@code String} Download.
                     */
                    private final static String DOWNLOAD = TRANSFER_CONFIG + ".2";

                    /**
                     * Режим загрузки: блочный режим или файл поток.
                     */
                    public static final OID MODE = new OID(DOWNLOAD).append("1.0");

                    /**
                     * Путь к файлу.
                     */
                    public static final OID PATH = new OID(DOWNLOAD + ".3.0");

                    /**
                     * Имя файла.
                     */
                    public static final OID FILENAME = new OID(DOWNLOAD + ".4.0");

                    /**
                     * Тип файла.
                     */
                    public static final OID DATA_TYPE = new OID(DOWNLOAD + ".5.0");

                    /**
                     * Перемещение файла в местоположении сервера.
                     */
                    public static final OID START = new OID(DOWNLOAD + ".6.0");

                    /**
                     * Статус загрузки файла.
                     */
                    public static final OID STATUS = new OID(DOWNLOAD + ".7.0");

                    /**
                     * Тип сетевого адреса используемый для операции трансфера.
                     */
                    public static final OID SERVER_ADDRESS_TYPE = new OID(DOWNLOAD + ".8.0");

                    /**
                     * {@code OID} IP адрес сервера.
                     */
                    public static final OID SERVER_ADDRESS = new OID(DOWNLOAD + ".9.0");

                    /**
                     * Имя файла на удаленной машине.
                     */
                    public static final OID REMOTE_FILENAME = new OID(DOWNLOAD + ".13.0");
                }

                /**
                 * Группа, определяющая действие на файлы образов.
                 * Позволяет сконфигурировать следующее стартовое изображение.
                 */
                public static class Image {

                    /**
                     * {@code String} Image.
                     */
                    private final static String IMAGE = TRANSFER_CONFIG + ".3";

                    /**
                     * Выбранный образ на старте.
                     */
                    public static final OID NEXT_SELECTED_IMAGE = new OID(IMAGE + ".7");
                }
            }
        }

        /**
         * Класс по управлению оборудованием.
         */
        public static class System {

            /**
             * {@code String} System.
             */
            private final static String SYSTEM = SWITCHING + ".3";

            /**
             * Сохранить в память.
             */
            public final static OID SAVE_CONFIG = new OID(SYSTEM).append(1);

            /**
             * Перезагрузить.
             */
            public final static OID RELOAD_CONFIG = new OID(SYSTEM).append(14);
        }
    }

    /**
     * Stack.RELOAD ends in .0 and is a scalar. Everything under Unit is a table column and needs a
     * unit's row index appended.
     */
    public static class Inventory {

        /**
         * This root is written out in full instead of being derived from FAST_PATH, and
         * BoxServices does the same. They equal FAST_PATH + ".13" and FAST_PATH + ".43" today, but
         * a change to FAST_PATH will not reach them.
         */
        private final static String INVENTORY = "1.3.6.1.4.1.4413.1.1.13";

        /**
         * Поддержка функции стека.
         */
        public static class Stack {

            /**
             * Корень Stack.
             */
            private final static String STACK = INVENTORY + ".1";

            /**
             * Релоад для инвентаризации.
             */
            public final static OID RELOAD = new OID(STACK + ".2.0");

        }

        /**
         * Информация об устройстве.
         */
        public static class Unit {

            /**
             * Корень Unit.
             */
            private final static String UNIT = INVENTORY + ".2";

            /**
             * MODEL_ID is column 4 of this table, 1.3.6.1.4.1.4413.1.1.13.2.1.1.1.4. A row index
             * must be appended before a GET, or the column walked.
             */
            public static class SupportedTable {

                /**
                 * Корень Supported Table.
                 */
                private final static String SUPPORTED_TABLE = UNIT + ".1";

                /**
                 * DESCRIPTION: ID оборудования
                 */
                public final static OID MODEL_ID = new OID(SUPPORTED_TABLE + ".1.1.4");
            }


            /**
             * TABLE and ENTRY are public so callers can walk the whole table. ENTRY is
             * 1.3.6.1.4.1.4413.1.1.13.2.2.1, and STATUS is column .11 under it. The column numbers
             * have gaps (no 1, 5, 7 to 10, 13 or 16), and each number addresses a specific agent
             * column, so they must not be renumbered into a sequence. UPTIME counts hundredths of
             * a second, so 360000 means one hour.
             */
            public static class Table {
                /**
                 * Корень Table.
                 */
                public final static OID TABLE = new OID(UNIT).append(2);

                /**
                 * Корень Table.Entry.
                 */
                public final static OID ENTRY = new OID(TABLE).append(1);

                /**
                 * Назначение номера для контроллера для пакетных операций.
                 */
                public final static OID ASSIGN_NUMBER = new OID(ENTRY).append(2);

                /**
                 * Тип контроллера.
                 */
                public final static OID TYPE = new OID(ENTRY).append(3);

                /**
                 * Supported Unit Index.
                 */
                public final static OID SUPPORTED_UNIT_INDEX = new OID(ENTRY).append(4);

                /**
                 * Состояние мод поддержки для данного блока.
                 */
                public final static OID MGMT_ADMIN = new OID(ENTRY).append(6);

                /**
                 * Статус коммутатора.
                 */
                public final static OID STATUS = new OID(ENTRY).append(11);

                /**
                 * Версия кода определенная для данного блока.
                 */
                public final static OID DETECTED_CODE_VER = new OID(ENTRY).append(12);

                /**
                 * Время работы блока в 1/100 секунды.
                 */
                public final static OID UPTIME = new OID(ENTRY).append(14);

                /**
                 * {@code OID} Записи в таблице.
                 */
                public final static OID DESCRIPTION = new OID(ENTRY).append(15);

                /**
                 * Перезагрузить блок.
                 */
                public final static OID RELOAD = new OID(ENTRY).append(17);

                /**
                 * Row status.
                 */
                public final static OID ROW_STATUS = new OID(ENTRY).append(18);

                /**
                 * Серийный номер.
                 */
                public final static OID SERIAL_NUMBER = new OID(ENTRY).append(19);

                /**
                 * Рабочий образ 1.
                 */
                public final static OID IMAGE_1_VERSION = new OID(ENTRY).append(20);

                /**
                 * Рабочий образ 2.
                 */
                public final static OID IMAGE_2_VERSION = new OID(ENTRY).append(21);
            }
        }
    }

    /**
     * Box Services.
     */
    public static class BoxServices {

        /**
         * Корень Box Services.
         */
        private final static String BOX_SERVICES = "1.3.6.1.4.1.4413.1.1.43";

        /**
         * Group.
         */
        public static class Group {

            /**
             * Корень Group.
             */
            private final static String GROUP = BOX_SERVICES + ".1";

            /**
             * Fans.
             */
            public static class Fans {

                /**
                 * Корень fans.
                 */
                public final static OID TABLE = new OID(GROUP).append(6);

                /**
                 * Корень Table.Entry.
                 */
                public final static OID ENTRY = new OID(TABLE).append(1);

                /**
                 * Состояние кулера.
                 * OK = 1,
                 * NOT_PRESENT== 2,
                 * FAILED = 3,
                 * UNKNOWN = 4.
                 */
                public final static OID STATE = new OID(ENTRY).append(3);

                /**
                 * Скорость вентилятора.
                 */
                public final static OID SPEED = new OID(ENTRY).append(4);
            }

            /**
             * Pow supplies.
             */
            public static class PowSupplies {

                /**
                 * Корень Pow supplies.
                 */
                public final static OID TABLE = new OID(GROUP).append(7);

                /**
                 * Корень Table.Entry.
                 */
                public final static OID ENTRY = new OID(TABLE).append(1);

                /**
                 * Состояния питания модулей.
                 * OK = 1,
                 * NOT_PRESENT== 2,
                 * FAILED = 3,
                 * UNKNOWN = 4.
                 */
                public final static OID STATE = new OID(ENTRY).append(3);
            }

            /**
             * Temp Sensors.
             */
            public static class TempSensors {

                /**
                 * Корень TempSensors.
                 */
                public final static OID TABLE = new OID(GROUP).append(8);

                /**
                 * Корень Table.Entry.
                 */
                public final static OID ENTRY = new OID(TABLE).append(1);

                /**
                 * Состояния температурных сенсоров.
                 * OK = 1,
                 * NOT_PRESENT== 2,
                 * FAILED = 3,
                 * UNKNOWN = 4.
                 */
                public final static OID STATE = new OID(ENTRY).append(4);

                /**
                 * Температура.
                 */
                public final static OID TEMPERATURE = new OID(ENTRY).append(5);
            }
        }
    }

    /**
     * Роутинг через свитч.
     */
    public static class Routing {

        /**
         * IP Group - 1.3.6.1.4.1.4413.1.1.2.2.
         */
        private final static String IP_GROUP = FAST_PATH + ".2.2";

        /**
         * Мапа OID.
         */
        public static TreeMap<String, OID> routingOids = new TreeMap<>();

        /**
         * If index - 1.3.6.1.4.1.4413.1.1.2.2.3.1.1.
         */
        public final static OID IF_INDEX = new OID(IP_GROUP).append(".3.1.1");

        /**
         * IP Addres - 1.3.6.1.4.1.4413.1.1.2.2.3.1.3.
         */
        public final static OID IP_ADDR = new OID(IP_GROUP).append(".3.1.3");

        /**
         * Mask - 1.3.6.1.4.1.4413.1.1.2.2.3.1.4.
         */
        public final static OID NET_MASK = new OID(IP_GROUP).append(".3.1.4");

        /**
         * Mtu value - 1.3.6.1.4.1.4413.1.1.2.2.3.1.8.
         */
        public final static OID MTU_VALUE  = new OID(IP_GROUP).append(".3.1.8");

        /**
         * Статус маршрутизации VLAN.
         */
        public final static OID VLAN_ROUTING_STATUS = new OID(IP_GROUP + ".5.1.3");

        /**
         * IF name.
         */
        public final static OID IF_NAME = new OID("1.3.6.1.2.1.31.1.1.1.1");

        /**
         * DOT_1Q_TP_FDB_PORT.
         */
        public final static OID DOT_1Q_TP_FDB_PORT = new OID("1.3.6.1.2.1.17.7.1.2.2.1.2");

        static {
            // This block must stay after the routingOids field and the OID fields, since static
            // initializers run in textual order. Keys are case-sensitive and sort with uppercase
            // first, so iteration order is IpAddress, ifIndex, ifName, mtuValue, netMask.
            routingOids.put("ifIndex", IF_INDEX);
            routingOids.put("IpAddress", IP_ADDR);
            routingOids.put("netMask", NET_MASK);
            routingOids.put("mtuValue", MTU_VALUE);
            // IF_NAME lies under IF-MIB (1.3.6.1.2.1.31.1.1.1.1), not under IP_GROUP.
            // VLAN_ROUTING_STATUS and DOT_1Q_TP_FDB_PORT are declared here but are not put into
            // the map.
            routingOids.put("ifName", IF_NAME);
        }
    }
}
