/*
 * Collects SNMP4J OIDs for one enterprise subtree, 1.3.6.1.4.1.89, grouped into nested classes by
 * subtree. Every OID is derived from RADLAN_MIB_OID, except in vlan, which spells out that prefix
 * as a literal. Values come in three forms: plain static OID constants, enums whose constants wrap
 * an OID and often offer getOids for the whole column set, and TreeMaps that a static block fills
 * when vlan is first initialised. Many constants are bare column OIDs; others already end in .0
 * for a scalar or in a row index such as .1.
 */
package org.cyberix.ems.web.server.snmp.mibs.oids;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.snmp4j.smi.OID;

public class RadlanOIDs {

    /**
     * Ends in a dot so each nested class can concatenate its subtree number and a further dot,
     * e.g. RND_MNG_OID is 1.3.6.1.4.1.89.1.
     */
    private static final String RADLAN_MIB_OID = "1.3.6.1.4.1.89.";

    public static class rndMng {

        private static final String RND_MNG_OID = RADLAN_MIB_OID + "1.";

        /**
         * The trailing .0 is the SNMP instance of a scalar object, so these three OIDs and
         * rlRebootDelay name an instance as they stand, with no suffix to add.
         */
        public static final OID rlCpuUtilDuringLastSecond = new OID(RND_MNG_OID + "7.0");
        public static final OID rlCpuUtilDuringLastMinute = new OID(RND_MNG_OID + "8.0");
        public static final OID rlCpuUtilDuringLast5Minutes = new OID(RND_MNG_OID + "9.0");

        public static final OID rlRebootDelay = new OID(RND_MNG_OID + "10.0");

    }


    public static class rndDeviceParams {

        /**
         * This base has no trailing dot, so the strings built from it start their suffix with a
         * dot: RND_BRG_VERSION becomes 1.3.6.1.4.1.89.2.4.0.
         */
        private static final String RND_DEVICE_PARAMS_OID = RADLAN_MIB_OID + "2";
        public static final String RND_BRG_VERSION = RND_DEVICE_PARAMS_OID + ".4.0";

        private static final String RND_ACTIVE_SOFTWARE_FILE_TABLE_OID = RND_DEVICE_PARAMS_OID + ".13.1.";

        private static final String RND_IMAGE_INFO_ENTRY_OID = RND_DEVICE_PARAMS_OID + ".16.1.1";

        public enum rndActiveSoftwareFile {
            /**
             * Table prefix + 1 + ".1" gives 1.3.6.1.4.1.89.2.13.1.1.1 for UnitNumber; the other
             * two columns end in .2 and .3, with no row index appended.
             */
            UnitNumber(new OID(RND_ACTIVE_SOFTWARE_FILE_TABLE_OID + 1 + ".1")),
            ActiveSoftwareFile(new OID(RND_ACTIVE_SOFTWARE_FILE_TABLE_OID + 1 + ".2")),
            ActiveSoftwareFileAfterReset(new OID(RND_ACTIVE_SOFTWARE_FILE_TABLE_OID + 1 + ".3"));

            private final OID oid;

            rndActiveSoftwareFile(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

            /**
             * Returns the three column OIDs in declaration order.
             */
            public static Collection<OID> getOids() {
                return Arrays.stream(values()).map(rndActiveSoftwareFile::getOid).collect(Collectors.toList());
            }
        };

        /**
         * Copies the ActiveSoftwareFile column before appending row index 1, because SNMP4J's
         * OID.append extends the receiver in place; appending to the enum's OID directly would
         * change that constant for every user. The result is 1.3.6.1.4.1.89.2.13.1.1.2.1.
         */
        public static final OID ActiveSoftwareFileFirstUnit = new OID(rndActiveSoftwareFile.ActiveSoftwareFile.getOid()).append(1);


        /**
         * Columns are appended as integers to the entry OID 1.3.6.1.4.1.89.2.16.1.1, so _1Version
         * is ...2.16.1.1.4; columns 2 and 3 have no constant.
         */
        public enum rndImageInfoEntry
        {
            StackUnitNumber(new OID(RND_IMAGE_INFO_ENTRY_OID).append(1)),
            _1Version(new OID(RND_IMAGE_INFO_ENTRY_OID).append(4)),
            _2Version(new OID(RND_IMAGE_INFO_ENTRY_OID).append(5)),
            _1Date(new OID(RND_IMAGE_INFO_ENTRY_OID).append(6)),
            _2Date(new OID(RND_IMAGE_INFO_ENTRY_OID).append(7)),
            _1Time(new OID(RND_IMAGE_INFO_ENTRY_OID).append(8)),
            _2Time(new OID(RND_IMAGE_INFO_ENTRY_OID).append(9));

            private final OID oid;

            rndImageInfoEntry(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

            public static Collection<OID> getOids() {
                return Arrays.stream(values()).map(rndImageInfoEntry::getOid).collect(Collectors.toList());
            }
        }

        /**
         * Instance 1 of the two version columns, e.g. rndImage1Version is
         * 1.3.6.1.4.1.89.2.16.1.1.4.1; working on a copy leaves the enum constants unchanged.
         */
        public static final OID rndImage1Version = new OID(rndImageInfoEntry._1Version.getOid()).append(1);
        public static final OID rndImage2Version = new OID(rndImageInfoEntry._2Version.getOid()).append(1);

    }

    public static class swIfEntry
    {
        private static final String SW_IF_ENTRY = RADLAN_MIB_OID + "43.1.1";
        /**
         * These are column OIDs of the entry 1.3.6.1.4.1.89.43.1.1 with no instance suffix, e.g.
         * swIfType is ...43.1.1.10.
         */
        public static final OID swIfDuplexAdminMode = new OID(SW_IF_ENTRY).append(3);
        public static final OID swIfTransceiverType = new OID(SW_IF_ENTRY).append(7);
        public static final OID swIfType = new OID(SW_IF_ENTRY).append(10);
        public static final OID swIfSpeedAdminMode = new OID(SW_IF_ENTRY).append(15);
        public static final OID swIfSpeedDuplexAutoNegotiation = new OID(SW_IF_ENTRY).append(16);

        /**
         * Collections.singletonMap is immutable, so put on this map throws
         * UnsupportedOperationException; its only key, ifMesType, maps to the swIfTransceiverType
         * column.
         */
        public static Map<String, OID> ifTableMes = Collections.singletonMap("ifMesType", swIfTransceiverType);

    }

    public static class vlan {

        /**
         * Spells out the same 1.3.6.1.4.1.89 prefix held in RADLAN_MIB_OID, followed by 48 and a
         * dot; VLAN_DEFAULT_OID extends it to ...89.48.55.
         */
        public static final String VLAN_MIB_OID = "1.3.6.1.4.1.89.48.";
        public static final String VLAN_DEFAULT_OID = VLAN_MIB_OID + 55 + ".";
        public static final OID vlanPortModeState = new OID(VLAN_MIB_OID + "22.1.1");
        public static OID vlanTrunk5312PortModeVlanId = new OID(VLAN_MIB_OID + "61.1.1");
        public static OID vlanAccess5312PortModeVlanId = new OID(VLAN_MIB_OID + "62.1.1");
        public static OID vlanCustomer5312PortModeVlanId = new OID(VLAN_MIB_OID + "63.1.1");

        /**
         * Filled once in the static block below; a TreeMap iterates its keys in string order, not
         * by VLAN range, so EgressList1025to2048 comes before EgressList1to1024 because '0' sorts
         * before 't'.
         */
        public static final TreeMap<String, OID> VLANStaticForSet = new TreeMap<>();

        /**
         * Maps four range keys to the trunk mode columns 61.1.2 through 61.1.5 under VLAN_MIB_OID;
         * column 61.1.1 is held separately in vlanTrunk5312PortModeVlanId.
         */
        public static final TreeMap<String, OID> VLANTrunk5312ModeList = new TreeMap<>();

        /**
         * Holds two scalars ending in .0 under VLAN_MIB_OID and two under VLAN_DEFAULT_OID, e.g.
         * TaggedPorts is 1.3.6.1.4.1.89.48.55.1.0.
         */
        public static final TreeMap<String, OID> DefaultVLANStatic = new TreeMap<>();

        public static final String tableOstov = VLAN_MIB_OID + "68.1";

        /**
         * These equal the column numbers appended below for EgressList1to1024 (1) and
         * UntaggedEgressList1to1024 (5); each list's later ranges follow at +1, +2 and +3.
         */
        public static final int EGRESS_IDX = 1;
        public static final int UNTAGGED_IDX = 5;

        static {
            // Columns 1 to 12 of the tableOstov entry come in three groups of four (egress,
            // untagged egress and forbidden), and each key names the VLAN ID range its column
            // covers.
            VLANStaticForSet.put("EgressList1to1024", new OID(tableOstov).append(1));
            VLANStaticForSet.put("EgressList1025to2048", new OID(tableOstov).append(2));
            VLANStaticForSet.put("EgressList2049to3072", new OID(tableOstov).append(3));
            VLANStaticForSet.put("EgressList3073to4094", new OID(tableOstov).append(4));

            VLANStaticForSet.put("UntaggedEgressList1to1024", new OID(tableOstov).append(5));
            VLANStaticForSet.put("UntaggedEgressList1025to2048", new OID(tableOstov).append(6));
            VLANStaticForSet.put("UntaggedEgressList2049to3072", new OID(tableOstov).append(7));
            VLANStaticForSet.put("UntaggedEgressList3073to4094", new OID(tableOstov).append(8));

            VLANStaticForSet.put("ForbiddenList1to1024", new OID(tableOstov).append(9));
            VLANStaticForSet.put("ForbiddenList1025to2048", new OID(tableOstov).append(10));
            VLANStaticForSet.put("ForbiddenList2049to3072", new OID(tableOstov).append(11));
            VLANStaticForSet.put("ForbiddenList3073to4096", new OID(tableOstov).append(12));

            VLANTrunk5312ModeList.put("vlanTrunkModeList1to1024", new OID(VLAN_MIB_OID + "61.1.2"));
            VLANTrunk5312ModeList.put("vlanTrunkModeList1025to2048", new OID(VLAN_MIB_OID + "61.1.3"));
            VLANTrunk5312ModeList.put("vlanTrunkModeList2049to3072", new OID(VLAN_MIB_OID + "61.1.4"));
            VLANTrunk5312ModeList.put("vlanTrunkModeList3073to4094", new OID(VLAN_MIB_OID + "61.1.5"));


            DefaultVLANStatic.put("Supported", new OID(VLAN_MIB_OID + "29.0"));
            DefaultVLANStatic.put("Enabled", new OID(VLAN_MIB_OID + "32.0"));
            DefaultVLANStatic.put("TaggedPorts", new OID(VLAN_DEFAULT_OID + "1.0"));
            DefaultVLANStatic.put("EnabledPorts", new OID(VLAN_DEFAULT_OID + "2.0"));

        }

    }

    public static class rlEnv {

        private static final String RL_ENV_OID = RADLAN_MIB_OID + "83.";

        /**
         * Each constant holds a full instance OID: the sensor table column (4 for a value, 5 for a
         * status) followed by a fixed row index, so no suffix is appended before a GET.
         */
        public enum envParamTempSensor {
            envParamTempSensor1Value(new OID(RADLAN_MIB_OID + "83.2.1.1.1.4.68420481")),
            envParamTempSensor1Status(new OID(RADLAN_MIB_OID + "83.2.1.1.1.5.68420481")),
            envParamTempSensor2Value(new OID(RADLAN_MIB_OID + "83.2.1.1.1.4.68420482")),
            envParamTempSensor2Status(new OID(RADLAN_MIB_OID + "83.2.1.1.1.5.68420482")),
            envParamTempSensor3Value(new OID(RADLAN_MIB_OID + "83.2.1.1.1.4.68420483")),
            envParamTempSensor3Status(new OID(RADLAN_MIB_OID + "83.2.1.1.1.5.68420483")),
            envParamTempSensor4Value(new OID(RADLAN_MIB_OID + "83.2.1.1.1.4.68420484")),
            envParamTempSensor4Status(new OID(RADLAN_MIB_OID + "83.2.1.1.1.5.68420484"));

            private final OID oid;

            envParamTempSensor(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }
        }

        /**
         * These are column OIDs of the same table as envParamTempSensor, with no row index; Value
         * followed by the index used there gives the same OID as envParamTempSensor1Value.
         */
        public enum entPhySensor {
            Type(new OID(RADLAN_MIB_OID + "83.2.1.1.1.1")),
            Scale(new OID(RADLAN_MIB_OID + "83.2.1.1.1.2")),
            Precision(new OID(RADLAN_MIB_OID + "83.2.1.1.1.3")),
            Value(new OID(RADLAN_MIB_OID + "83.2.1.1.1.4")),
            OperStatus(new OID(RADLAN_MIB_OID + "83.2.1.1.1.5")),
            UnitsDisplay(new OID(RADLAN_MIB_OID + "83.2.1.1.1.6")),
            ValueTimeStamp(new OID(RADLAN_MIB_OID + "83.2.1.1.1.7")),
            ValueUpdateRate(new OID(RADLAN_MIB_OID + "83.2.1.1.1.8"));

            private final OID oid;

            entPhySensor(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }
        }

    }

    public static class COPY
    {

        private final static String COPY_MIB_OID = RADLAN_MIB_OID + "87.";

        public static class rlCopyEntry
        {
            /**
             * Every column below gets row index 1 from + ".1", e.g. SourceLocation is
             * 1.3.6.1.4.1.89.87.2.1.3.1, so all of them address the same copy row.
             */
            private static final String RL_COPY_ENTRY_OID = COPY_MIB_OID + "2.1.";

            public static final OID SourceLocation = new OID(RL_COPY_ENTRY_OID + 3 + ".1");
            public static final OID SourceIpAddress = new OID(RL_COPY_ENTRY_OID + 4 + ".1");
            public static final OID SourceFileName = new OID(RL_COPY_ENTRY_OID + 6 + ".1");
            public static final OID SourceFileType = new OID(RL_COPY_ENTRY_OID + 7 + ".1");
            public static final OID DestinationLocation = new OID(RL_COPY_ENTRY_OID + 8 + ".1");
            public static final OID DestinationIpAddress = new OID(RL_COPY_ENTRY_OID + 9 + ".1");
            public static final OID DestinationUnitNumber = new OID(RL_COPY_ENTRY_OID + 10 + ".1");
            public static final OID DestinationFileName = new OID(RL_COPY_ENTRY_OID + 11 + ".1");
            public static final OID DestinationFileType = new OID(RL_COPY_ENTRY_OID + 12 + ".1");
            public static final OID RowStatus = new OID(RL_COPY_ENTRY_OID + 17 + ".1");
            public static final OID HistroryIndex = new OID(RL_COPY_ENTRY_OID + 18 + ".1");


        }

        /**
         * This base has no instance suffix; the copy with 0 appended below is the scalar instance,
         * and copying leaves this base unchanged.
         */
        public static final OID rlCopyFreeHistroryIndex = new OID(COPY_MIB_OID + "3");
        public static final OID rlCopyFreeHistroryIndex0 = new OID(rlCopyFreeHistroryIndex).append(0);

        public static class rlCopyHistoryEntry
        {

            /**
             * Columns under this entry carry no row index, e.g. OperationState is
             * 1.3.6.1.4.1.89.87.4.1.14; a history row index has to be appended before it names an
             * instance.
             */
            private final static String RL_COPY_HISTORY_ENTRY_OID = COPY_MIB_OID + "4." + "1.";

            public final static OID HistoryIndex = new OID(RL_COPY_HISTORY_ENTRY_OID).append(1);
            public final static OID OperationState = new OID(RL_COPY_HISTORY_ENTRY_OID).append(14);
            public final static OID BytesTransferred = new OID(RL_COPY_HISTORY_ENTRY_OID).append(15);
            public final static OID ErrorMessage = new OID(RL_COPY_HISTORY_ENTRY_OID).append(18);

        }

    }

    public static class PhysicalDescription {

        /**
         * The bases mix two styles: PHD_MODULE_ENTRY_OID and PHD_UNIT_GEN_PARAM_ENTRY_OID end in a
         * dot for string concatenation, while PHD_PORTS_TABLE_ENTRY_OID has none and is extended
         * with OID.append.
         */
        private static final String PHYSICAL_DESCRIPTION_OID = RADLAN_MIB_OID + "53.";
        private static final String PHD_MODULE_ENTRY_OID = PHYSICAL_DESCRIPTION_OID + "2.1.";
        public static final String PHD_PORTS_TABLE_ENTRY_OID = PHYSICAL_DESCRIPTION_OID + "3.1";
        private static final String PHD_UNIT_GEN_PARAM_ENTRY_OID = PHYSICAL_DESCRIPTION_OID + "14.1.";
        public static final String PHD_UNIT_ENV_PARAM_OID = PHYSICAL_DESCRIPTION_OID + "15.";

        /**
         * Copied before appending 0, so the base stays 1.3.6.1.4.1.89.53.13 while
         * rlPhdStackReloadUnit0 becomes ...53.13.0.
         */
        public static OID rlPhdStackReloadUnit = new OID(PHYSICAL_DESCRIPTION_OID).append(13);
        public static OID rlPhdStackReloadUnit0 = new OID(rlPhdStackReloadUnit).append(0);


        public enum rlPhdPortsEntry {
            rlPhdPortsIfIndex(new OID(PHD_PORTS_TABLE_ENTRY_OID).append(1)),
            rlPhdPortsIfIndexName(new OID(PHD_PORTS_TABLE_ENTRY_OID).append(2));

            private final OID oid;

            rlPhdPortsEntry(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

            /**
             * A loop-based equivalent of the stream-based getOids elsewhere: a new list of both
             * column OIDs in declaration order.
             */
            public static Collection<OID> getOids(){
                List<OID> result = new ArrayList<>();
                for (rlPhdPortsEntry value : values()) result.add(value.getOid());
                return result;
            }
        }

        public static class rlPhdModule {

            /**
             * Each string already carries row index 1, e.g. Index is 1.3.6.1.4.1.89.53.2.1.2.1 and
             * Role is ...53.2.1.8.1.
             */
            public static final OID Index = new OID(PHD_MODULE_ENTRY_OID + "2.1");
            public static final OID Type = new OID(PHD_MODULE_ENTRY_OID + "3.1");
            public static final OID StartingPort = new OID(PHD_MODULE_ENTRY_OID + "4.1");
            public static final OID NumberOfPorts = new OID(PHD_MODULE_ENTRY_OID + "5.1");
            public static final OID Role = new OID(PHD_MODULE_ENTRY_OID + "8.1");
            public static final OID Role1 = new OID(rlPhdModule.Role).append(1); // unit number
        }

        public static class rlPhdUnitGenParam {

            /**
             * These are column OIDs with no instance, e.g. SerialNum is 1.3.6.1.4.1.89.53.14.1.5;
             * only SerialNumUnitOne carries an index.
             */
            public static final OID SoftwareVersion = new OID(PHD_UNIT_GEN_PARAM_ENTRY_OID + "2");
            public static final OID HardwareVersion = new OID(PHD_UNIT_GEN_PARAM_ENTRY_OID + "4");
            public static final OID SerialNum = new OID(PHD_UNIT_GEN_PARAM_ENTRY_OID + "5");
             public static final OID SerialNumUnitOne = new OID(rlPhdUnitGenParam.SerialNum).append(1); // unit number
            public static final OID ModelName = new  OID(PHD_UNIT_GEN_PARAM_ENTRY_OID + "11");

        }

        public static class rlPhdUnitEnvParam {

            /**
             * Equals PHD_UNIT_ENV_PARAM_OID + "1", that is 1.3.6.1.4.1.89.53.15.1; UpTime takes
             * column 11, which the enum below skips.
             */
            public static final String PHD_UNIT_ENV_PARAM_ENTRY_OID = PHYSICAL_DESCRIPTION_OID + "15." + "1";

            public static final OID UpTime = new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(11);


            public enum rlPhdUnitEnvParamEntry
            {
                StackUnit(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(1)),
                MainPSStatus(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(2)),
                RedundantPSStatus(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(3)),
                Fan1Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(4)),
                Fan2Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(5)),
                Fan3Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(6)),
                Fan4Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(7)),
                Fan5Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(8)),
                TempSensorValue(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(9)),
                TempSensorStatus(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(10)),
                TempSensor2Value(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(12)),
                TempSensor2Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(13)),
                TempSensor3Value(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(14)),
                TempSensor3Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(15)),
                TempSensor4Value(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(16), false),
                TempSensor4Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(17), false),
                TempSensor5Value(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(18), false),
                TempSensor5Status(new OID(PHD_UNIT_ENV_PARAM_ENTRY_OID).append(19), false);

                private final OID oid;
                /**
                 * True for every constant built with the one-argument constructor; false only for
                 * TempSensor4 and TempSensor5, which are columns 16 to 19.
                 */
                private final boolean isNew;

                rlPhdUnitEnvParamEntry(OID oid, boolean isNew) {
                    this.oid = oid;
                    this.isNew = isNew;
                }

                rlPhdUnitEnvParamEntry(OID oid) {
                    this(oid, true);
                }

                public OID getOid() {
                    return oid;
                }

                public boolean isNew() {
                    return isNew;
                }

                /**
                 * Returns all eighteen column OIDs in declaration order.
                 */
                public static Collection<OID> getOids() {
                    return Arrays.stream(values()).map(rlPhdUnitEnvParamEntry::getOid).collect(Collectors.toList());
                }

                /**
                 * Filters on isNew, so it returns fourteen OIDs, columns 1 to 10 and 12 to 15, and
                 * leaves out 16 to 19.
                 */
                public static Collection<OID> getNewOids() {
                    return Arrays.stream(values()).filter(rlPhdUnitEnvParamEntry::isNew).map(rlPhdUnitEnvParamEntry::getOid).collect(Collectors.toList());
                }
            }
        }

        public enum rlPhdStackTable {
            /**
             * A single column OID, 1.3.6.1.4.1.89.53.4.1.7, with no row index.
             */
            rlPhdStackMacAddr(new OID(PHYSICAL_DESCRIPTION_OID + "4.1.7"));

            private final OID oid;

            rlPhdStackTable(OID oid) {
                this.oid = oid;
            }

            public OID getOid() {
                return oid;
            }

        };

    }

}
