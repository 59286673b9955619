package org.cyberix.ems.web.server.snmp.mibs.oids;

import org.snmp4j.smi.OID;

/**
 * The String roots here are joined with "+" from constants, so they are compile-time constants and
 * are inlined where used. Reading them from a nested class does not initialize CyberixOids.
 * Top-level subtrees: Hardware is 1.3.6.1.4.1.35265.1, File is .5, Storage is .39, EntitySensor is
 * .40 and Process is .41.
 */
public class CyberixOids {

    /**
     * Корень Cyberix.
     */
    private final static String CYBERIX_LTD = "1.3.6.1.4.1.35265";

    /**
     * Класс с OID Cyberix.
     * Собраны все OID из 1.3.6.1.4.1.35265.1
     *
     */
    public static class Hardware {

        /**
         * OID Hardware Cyberix.
         */
        private final static String EL_HARDWARE = CYBERIX_LTD + ".1";

        /**
         * Класс с OID Cyberix MES.
         * Собраны все OID из 1.3.6.1.4.1.35265.1.23
         *
         */
        public static class Mes {

            /**
             * {@code String} OID Cyberix MES.
             */
            private final static String ELT_MES = EL_HARDWARE + ".23";

            /**
             * Класс с OID описания линукса.
             * Описания Linux собраны под OID '1.3.6.1.4.1.35265.1.23.53'
             */
            public static class PhysicalDescription {

                /**
                 * The three OIDs below restate the path from CYBERIX_LTD instead of building on this
                 * constant. They resolve to 1.3.6.1.4.1.35265.1.23.53.2.1.1 through .2.1.3, which
                 * is under this prefix, but changing this constant does not move them.
                 */
                private static final String PHYSICAL_DESCRIPTION = ELT_MES + ".53";

                /**
                 * {@code OID} Git hash.
                 */
                public static final OID COMMIT_HASH = new OID(CYBERIX_LTD + ".1.23.53.2.1.1");

                /**
                 * {@code OID} Build tag.
                 */
                public static final OID BUILD_TAG = new OID(CYBERIX_LTD + ".1.23.53.2.1.2");

                /**
                 * {@code OID} Build number.
                 */
                public static final OID BUILD_NUMBER = new OID(CYBERIX_LTD + ".1.23.53.2.1.3");
            }

            /**
             * Класс с дополнительными OID коммутатора.
             * Дополнительные OID собраны под OID '1.3.6.1.4.1.35265.1.23.1'
             */
            public static class Mng {

                /**
                 * OID для Cyberix MNG.
                 */
                private static final OID MNG = new OID(ELT_MES).append(1);

                /**
                 * Размер MTU.
                 */
                public static final OID IF_ADMIN_MTU = new OID(MNG).append("1.31.1.1.1.2");
            }
        }

        /**
         * Класс с OID инвентаризации коммутатора.
         * Данные собраны для FastPath.
         * OID инвентаризации '1.3.6.1.4.1.35265.1.103'
         */
        public static class MesFastpath {

            /**
             * MES ISS.
             */
            private final static String MES_ISS = EL_HARDWARE + ".103";

            /**
             * Инвентарицация.
             */
            public static class Inventory {

                /**
                 * ISS inventory.
                 */
                private final static String INVENTORY = MES_ISS + ".1";

                /**
                 * OID времени развертывания первого образа.
                 */
                public static final OID IMAGE_1_TIMESTAMP = new OID(INVENTORY + ".1.1.1.1.3");

                /**
                 * OID времени развертывания второго образа.
                 */
                public static final OID IMAGE_2_TIMESTAMP = new OID(INVENTORY + ".1.1.1.1.4");

                /**
                 * OID активного образа.
                 */
                public static final OID ACTIVE_IMAGE = new OID(INVENTORY + ".1.1.1.1.7");

                /**
                 * OID последующего активного образа.
                 */
                public static final OID NEXT_ACTIVE_IMAGE = new OID(INVENTORY + ".1.1.1.1.8");
            }

            /**
             * Тестовые Traps.
             */
            public static class Traps {
                /**
                 * Traps.
                 */
                private final static String TRAPS = MES_ISS + ".4";

                /**
                 * The trailing .0 addresses the scalar instance, so this OID goes straight into a
                 * GET or SET: 1.3.6.1.4.1.35265.1.103.4.1.1.0.
                 */
                public static final OID GENERAL_TEST_TRAP_STATUS = new OID(TRAPS + ".1.1.0");
            }
        }

        /**
         * This MES_ISS is .139. MesFastpath has its own MES_ISS at .103, and inside MesIss the
         * simple name resolves to the nearer declaration. The children extend it in two ways.
         * Interfaces concatenates INTERFACES with a String, which relies on INTERFACES.toString()
         * giving plain dotted numbers, yielding 1.3.6.1.4.1.35265.1.139.4.1.2.1.1.2. BootVar uses
         * append("1.1.3.1.1"), so VERSION is 1.3.6.1.4.1.35265.1.139.18.1.1.3.1.1.4.1. In BootVar
         * the last two sub-identifiers are a column and then one more index. BUILD_TAG and
         * BUILD_NUMBER are columns 6 and 7, both with the last index 1.
         */
        public static class MesIss {

            /**
             * {@code OID} MES ISS.
             */
            private final static OID MES_ISS = new OID(EL_HARDWARE).append(139);

            /**
             * Интерфейсы.
             */
            public static class Interfaces {

                /**
                 * {@code OID} интерфейсов.
                 */
                private final static OID INTERFACES = new OID(MES_ISS).append(4);

                /**
                 * {@code OID} комбо порта, указывающий на активный порт.
                 * 0 - не работает,
                 * 1 - медь,
                 * 2 - оптика,
                 * 3 - оба порта (нельзя переключить),
                 * 5 - отключен.
                 */
                public static final OID PORT_CTRL_OPER_COMBO_MODE = new OID(INTERFACES + ".1.2.1.1.2");
            }

            /**
             * Система.
             */
            public static class System {

                /**
                 * {@code OID} системы.
                 */
                private final static OID SYSTEM = new OID(MES_ISS).append(18);

                /**
                 * Boot images.
                 */
                public static class BootVar {

                    /**
                     * {@code OID} Boot Var.
                     */
                    private final static OID BOOT_VAR_ENTRY = new OID(SYSTEM).append("1.1.3.1.1");

                    /**
                     * Версия образа.
                     */
                    public static final OID VERSION = new OID(BOOT_VAR_ENTRY).append(4).append(1);

                    /**
                     * Коммит образа.
                     */
                    public static final OID COMMIT = new OID(BOOT_VAR_ENTRY).append(5).append(1);

                    /**
                     * Тэг образа.
                     */
                    public static final OID BUILD_TAG = new OID(BOOT_VAR_ENTRY).append(6).append(1);

                    /**
                     * Билд образа.
                     */
                    public static final OID BUILD_NUMBER = new OID(BOOT_VAR_ENTRY).append(7).append(1);

                    /**
                     * Время сборки образа.
                     */
                    public static final OID TIME = new OID(BOOT_VAR_ENTRY).append(8).append(1);

                    /**
                     * Состояние образа после перезагрузки.
                     */
                    public static final OID IMAGE_STATE_AFTER_REBOOT = new OID(BOOT_VAR_ENTRY).append(9).append(1);
                }
            }
        }

        /**
         * Имплементация класса, позволяющего получить доступ к OID, описанным в MIB WOP-12AC.
         */
        public static class Wop12ac {
            /**
             * OID MIB WOP-12AC.
             */
            private final static String WOP_12AC = EL_HARDWARE + ".60";

            /**
             * Класс, позволяющий получить доступ к OID, описанным в WP SFP.
             */
            public static class WpSfp {
                /**
                 * OID WP SFP MIB'а.
                 */
                private static final String WP_SFP = WOP_12AC + ".8";
                /**
                 * Средний трафик на отправку за 30 секунд, полученный в телеметрии.
                 */
                public static final OID AVERAGE_LOAD_TX_30_SEC = new OID(WP_SFP).append(1);

                /**
                 * Средний трафик на прием за 30 секунд, полученный в телеметрии.
                 */
                public static final OID AVERAGE_LOAD_RX_30_SEC = new OID(WP_SFP).append(2);

                /**
                 * Средний трафик на отправку за 5 минут, полученный в телеметрии.
                 */
                public static final OID AVERAGE_LOAD_TX_5_MIN = new OID(WP_SFP).append(3);

                /**
                 * Средний трафик на прием за 5 минут, полученный в телеметрии.
                 */
                public static final OID AVERAGE_LOAD_RX_5_MIN = new OID(WP_SFP).append(4);
            }
        }
    }

    /**
     * Переслать файл.
     */
    public final static class File {

        /**
         * Cyberix.file.
         */
        private final static String CYBERIX_FILE = CYBERIX_LTD + ".5";

        /**
         * Тип исходного файла: текущая конфигурация, стартовая конфигурация, резервная конфигурация, образ системы.
         * Данный параметр должен быть задан перед созданием записи в таблице.
         */
        public final static OID SOURCE_FILE_TYPE = new OID(CYBERIX_FILE + ".1.1.2");

        /**
         * Местоположение файла: локальная или удаленная файловая система.
         */
        public static final OID SOURCE_LOCATION = new OID(CYBERIX_FILE + ".1.1.3");

        /**
         * Номер хранилища, на котором лежит файл.
         */
        public static final OID SOURCE_SLOT_NUMBER = new OID(CYBERIX_FILE + ".1.1.5");

        /**
         * Имя исходного файла.
         */
        public final static OID SOURCE_FILE_NAME = new OID(CYBERIX_FILE + ".1.1.6");

        /**
         * Тип конечного файла: текущая конфигурация, стартовая конфигурация, резервная конфигурация, образ системы.
         * Данный параметр должен быть задан перед созданием записи в таблице.
         */
        public final static OID DEST_FILE_TYPE = new OID(CYBERIX_FILE + ".1.1.7");

        /**
         * Местоположение файла: локальная или удаленная файловая система.
         */
        public final static OID DEST_LOCATION = new OID(CYBERIX_FILE + ".1.1.8");

        /**
         * Номер хранилища, где будет лежать файл.
         */
        public final static OID DEST_SLOT_NUMBER = new OID(CYBERIX_FILE + ".1.1.10");

        /**
         * Имя конечного файла.
         */
        public final static OID DEST_FILE_NAME = new OID(CYBERIX_FILE + ".1.1.11");

        /**
         * Статус строки для активации или деактивации создания копии.
         */
        public final static OID ROW_STATUS = new OID(CYBERIX_FILE + ".1.1.13");

    }

    /**
     * Содержит OID CYBERIX_STORAGE_MIB.json.
     */
    public final static class Storage {

        /**
         * CYBERIX_STORAGE_MIB.
         */
        private final static String CYBERIX_STORAGE_MIB = CYBERIX_LTD + ".39";

        /**
         * Оповищение от оборудования о том, что хранилище превышает порог заполненности.
         */
        public final static OID THRESHOLD_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.1");

        /**
         * Оповищение от оборудования о том, что заполнение хранилища вернулось ниже порогового значения.
         */
        public final static OID THRESHOLD_OK_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.2");
    }

    /**
     * Содержит OID CYBERIX_ENTITY_SENSOR_MIB.json.
     */
    public final static class EntitySensor {

        /**
         * CYBERIX_STORAGE_MIB.
         */
        private final static String CYBERIX_STORAGE_MIB = CYBERIX_LTD + ".40";

        /**
         * Оповищение от оборудования о том, что показание сенсора превышает пороговое значение.
         */
        public final static OID THRESHOLD_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.1");

        /**
         * Оповищение от оборудования о том, что показание сенсора вернулось в пределы порогового значения.
         */
        public final static OID THRESHOLD_OK_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.2");
    }


    /**
     * Storage, EntitySensor and Process each declare their own private CYBERIX_STORAGE_MIB, at .39,
     * .40 and .41, and inside each class the name refers to its own. Traps sit at <root>.2.0.N in
     * raise/clear pairs: CPU uses 1 and 2, memory uses 3 and 4. So CPU_THRESHOLD_TRAP is
     * 1.3.6.1.4.1.35265.41.2.0.1 and MEMORY_THRESHOLD_OK_TRAP is 1.3.6.1.4.1.35265.41.2.0.4.
     */
    public final static class Process {

        /**
         * CYBERIX_STORAGE_MIB.
         */
        private final static String CYBERIX_STORAGE_MIB = CYBERIX_LTD + ".41";

        /**
         * Оповищение от оборудования о том, что загрузка процессора превышает пороговое значение.
         */
        public final static OID CPU_THRESHOLD_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.1");

        /**
         * Оповищение от оборудования о том, что загрузка процессора вернулась ниже порогового значения.
         */
        public final static OID CPU_THRESHOLD_OK_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.2");

        /**
         * Оповищение от оборудования о том, что кол-во свободной оперативной памяти уменьшилось до определенного предела.
         */
        public final static OID MEMORY_THRESHOLD_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.3");

        /**
         * Оповищение от оборудования о том, что кол-во свободной оперативной памяти увеличилось до определенного предела.
         */
        public final static OID MEMORY_THRESHOLD_OK_TRAP = new OID(CYBERIX_STORAGE_MIB + ".2.0.4");
    }
}
