package org.cyberix.ems.web.server.snmp.mibs.oids;

import org.snmp4j.smi.OID;

/**
 * Класс, содержащий объекты OID IF-MIB.
 *
 */
public class IfMibOids {

    /**
     * Корень MIB-2.
     */
    private final static String MIB_2 = "1.3.6.1.2.1";

    /**
     * Интерфейсы.
     */
    public static class Interfaces {

        /**
         * Корень интерфейсов.
         */
        private final static String INTERFACES = MIB_2 + ".2";

        /**
         * Таблица интерфейсов.
         */
        public final static OID TABLE = new OID(INTERFACES).append("2.1");

        /**
         * OID записи в таблице интерфейсов.
         */
        public enum ifEntry {
            /**
             * TABLE already points at the entry (1.3.6.1.2.1.2.2.1), so each constant is a column;
             * for example DESCR is 1.3.6.1.2.1.2.2.1.2. Append an ifIndex to read one interface.
             * Missing numbers are columns not listed here.
             */
            DESCR(new OID(TABLE).append(2)),
            TYPE(new OID(TABLE).append(3)),
            SPEED(new OID(TABLE).append(5)),
            PHYS_ADDRESS(new OID(TABLE).append(6)),
            ADMIN_STATUS(new OID(TABLE).append(7)),
            OPER_STATUS(new OID(TABLE).append(8)),
            /**
             * IN_OCTETS and OUT_OCTETS are 32-bit counters, and IfXTable.HC_IN_OCTETS and
             * HC_OUT_OCTETS are their 64-bit forms. At 1 Gbit/s a 32-bit octet counter wraps after
             * about 34 seconds (2^32 bytes × 8 / 10^9).
             */
            IN_OCTETS(new OID(TABLE).append(10)),
            IN_UCAST_PKTS(new OID(TABLE).append(11)),
            IN_ERRORS(new OID(TABLE).append(14)),
            OUT_OCTETS(new OID(TABLE).append(16)),
            OUT_UCAST_PKTS(new OID(TABLE).append(17)),
            OUT_ERRORS(new OID(TABLE).append(20));

            private final OID oid;
            ifEntry(OID oid) {
                this.oid = oid;
            }

            /**
             * Returns the stored instance itself, and snmp4j OIDs are mutable. Appending an index
             * to it in place would change the column for every later caller, so copy it first.
             */
            public OID getOid() {
                return oid;
            }
        }
    }

    /**
     * IF-MIB.
     */
    public static class IfMib {

        /**
         * Корень IF-MIB.
         */
        private final static String IF_MIB = MIB_2 + ".31";

        /**
         * Таблица интерфейсов (extension).
         */
        public static class IfXTable {

            /**
             * Resolves to 1.3.6.1.2.1.31.1.1, so X_ENTRY is .1 under it and NAME is
             * 1.3.6.1.2.1.31.1.1.1.1. That is the same OID as FastPathOids.Routing.IF_NAME.
             */
            private final static String IF_X_TABLE_OID = IF_MIB + ".1.1";

            /**
             * Объект входа в таблицу расширенных данных об интерфейсах.
             */
            public final static OID X_ENTRY = new OID(IF_X_TABLE_OID).append(1);

            /**
             * Имя интерфейса.
             */
            public final static OID NAME = new OID(X_ENTRY).append(1);

            /**
             * Количество полученных многоадресных пакетов интерфейсом для повторной отправки.
             */
            public final static OID IN_MULTICAST_PKTS = new OID(X_ENTRY).append(2);

            /**
             * Количество полученных широковещательных пакетов интерфейсом для повторной отправки.
             */
            public final static OID IN_BROADCAST_PKTS = new OID(X_ENTRY).append(3);

            /**
             * Количество отправленных многоадресных пакетов интерфейсом для повторной отправки.
             */
            public final static OID OUT_MULTICAST_PKTS = new OID(X_ENTRY).append(4);

            /**
             * Количество отправленных широковещательных пакетов интерфейсом для повторной отправки.
             */
            public final static OID OUT_BROADCAST_PKTS = new OID(X_ENTRY).append(5);

            /**
             * Число байт, полученных интерфейсом.
             * Это 64-битная версия {@code ifInOctets}.
             */
            public final static OID HC_IN_OCTETS = new OID(X_ENTRY).append(6);

            /**
             * Счетчик полученных пакетов , доставляемых высшему уровню протокола,
             * но не адрессным по протоколу.
             */
            public final static OID HC_IN_UCAST_PKTS = new OID(X_ENTRY).append(7);

            /**
             * Счетчик группы MAC адресов, полученных интерфейсом, включая не адрессные
             * ошибочные кадры)
             */
            public final static OID HC_IN_MULTICAST_PKTS = new OID(X_ENTRY).append(8);

            /**
             * Счетчик широковещательных пакетов, полученных интерфейсом.
             */
            public static final OID HC_IN_BROADCAST_OCTETS = new OID(X_ENTRY).append(9);

            /**
             * Общее количество переданных байт интерфейсом.
             */
            public static final OID HC_OUT_OCTETS = new OID(X_ENTRY).append(10);

            /**
             * Счетчик не многоадресных пакетов,запрошенных высшим уровнем протоколов
             * или, передаваемых удаленным устройством
             */
            public static final OID HC_OUT_UCAST_PKTS = new OID(X_ENTRY).append(11);

            /**
             * Общее количество пакетов, которые высший связующий уровень просит
             * разослать многоадресной отправкой
             */
            public static final OID HC_OUT_MULTICAST_PKTS = new OID(X_ENTRY).append(12);

            /**
             * Общее количество пакетов, которые высший связующий уровень просит
             * разослать широковещательной отправкой
             */
            public static final OID HC_OUT_BROADCAST_PKTS = new OID(X_ENTRY).append(13);

            /**
             * Оценка текущей полосы пропускания интерфейса в единицах в 1,000,000 бит в секунду.
             */
            public static final OID HIGH_SPEED = new OID(X_ENTRY).append(15);

            /**
             * Удобный альтернативный прямой дескриптор интерфейса. Используется NMS для узловых интерфейсов.
             */
            public static final OID ALIAS = new OID(X_ENTRY).append(18);
        }
    }
}
