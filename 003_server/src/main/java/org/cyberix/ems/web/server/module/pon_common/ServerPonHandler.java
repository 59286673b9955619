/*
 * Abstract base of the PON device handlers. The constructor registers by action name the
 * commanders that every PON device shares, grouped into ONT configuration, profiles and clock, the
 * ONT database and ONT statistics; subclasses add their own after super returns. It also offers
 * three helpers: createOntSerial turns a serial string into its SNMP index form, hasOntConfig
 * checks the cached configuration list of a device object for a serial, and loadProfiles reads all
 * profile lists into the device object. hasOntConfig compares serials through createOntSerial, so
 * overriding that method changes the match too.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectManager;
import org.cyberix.ems.web.server.command.profile.ServerProfileHandler;
import org.cyberix.ems.web.server.module.pon.SyncPonProfilesCommander;
import org.cyberix.ems.web.server.module.pon.common.ISnmpOntSerial;
import org.cyberix.ems.web.server.module.pon.common.clockSync.GetOltSystemTimeCommander;
import org.cyberix.ems.web.server.module.pon.common.clockSync.SetSyncTimeCommander;
import org.cyberix.ems.web.server.module.pon.common.clockSync.SetTimeZoneCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntDataCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntDataListCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntDataPropsCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntDataSizeCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntReportCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntReportSizeCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetFwOntVersionCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetOntConfigCountCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.GetUpdateStatisticCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.OntDataResetCountersCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.OntDeleteOldRecordsCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.RemoveFwOntReportCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.SearchForDuplicateByDescrCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.SearchForDuplicateByPonMacCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.SetUpdateFlagCommander;
import org.cyberix.ems.web.server.module.pon.common.ont.UpdateFwOntRgCommanderByRg;
import org.cyberix.ems.web.server.module.pon.common.ont.UpdateStatusesCommander;
import org.cyberix.ems.web.server.module.pon_common.command.EditOntNoteCommaner;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntConfigCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatAllCountDetailListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatAllCountDetailSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatAllCountTotalListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatAllCountTotalSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTreeDetailListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTreeDetailSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTreeTotalListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTreeTotalSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTypeDetailListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTypeDetailSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTypeTotalListCommander;
import org.cyberix.ems.web.server.module.pon_common.command.GetOntStatTypeTotalSizeCommander;
import org.cyberix.ems.web.server.module.pon_common.command.HasOntConfigCommander;
import org.cyberix.ems.web.server.module.pon_common.command.OntGroupEditAuxiliaryCommander;
import org.cyberix.ems.web.server.profile.ProfileTools;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;
import org.snmp4j.smi.OID;
import org.cyberix.ems.web.server.module.pon_common.command.OntListSyncCommander;

/**
 * Base handler of the PON OLTs (GPON and GEPON). It registers the commanders that every PON OLT
 * serves: the ONT configuration list and ONT configuration, the ONT database (firmware reports,
 * ONT data, statistics), the clock and the profile synchronization.
 */
public abstract class ServerPonHandler extends ServerProfileHandler<ObjectManager, PonSyncEngine> {

    /**
     * @param name handler name
     * @param syncEngine the protocol handler of the OLT
     */
    public ServerPonHandler(String name, PonSyncEngine syncEngine) {
        // The syncEngine goes to the superclass; the commanders below get no protocol handler at
        // construction.
        super(name, syncEngine);

        // ONT configuration
        putCommander(PonAction.GET_ONT_CONFIG.toString(), new GetOntConfigCommander());
        putCommander("HAS_ONT_CONFIG", new HasOntConfigCommander());
        putCommander("GET_ONT_LIST", new GetOntListCommander());
        putCommander("ONT_NOTE", new EditOntNoteCommaner());
        putCommander("ONT_LIST_SYNC", new OntListSyncCommander());
        // One auxiliary commander instance serves both the embedded ACS check and the template
        // compare, so any state it keeps is shared by both actions.
        OntGroupEditAuxiliaryCommander auxiliaryCommander = new OntGroupEditAuxiliaryCommander();
        putCommander("CHECK_ONTLIST_EMBEDDED_ACS", auxiliaryCommander);
        putCommander("COMPARE_ONT_TEMPLATES", auxiliaryCommander);

        // profiles and clock
        putCommander("SYNC_PON_PROFILES", new SyncPonProfilesCommander());
        putCommander("GET_OLT_SYSTEM_TIME", new GetOltSystemTimeCommander());
        putCommander("SET_SYNC_TIME", new SetSyncTimeCommander());
        putCommander("SET_TIME_ZONE", new SetTimeZoneCommander());

        // ONT database: firmware reports and ONT data
        putCommander("GET_FW_ONT_DATA", new GetFwOntDataCommander());
        // The firmware ONT data and report actions come as item and _SIZE pairs, for example
        // GET_FW_ONT_REPORT with GET_FW_ONT_REPORT_SIZE.
        putCommander("GET_FW_ONT_DATA_LIST", new GetFwOntDataListCommander());
        putCommander("GET_FW_ONT_DATA_PROPS", new GetFwOntDataPropsCommander());
        putCommander("GET_FW_ONT_DATA_SIZE", new GetFwOntDataSizeCommander());
        putCommander("GET_FW_ONT_REPORT", new GetFwOntReportCommander());
        putCommander("GET_FW_ONT_REPORT_SIZE", new GetFwOntReportSizeCommander());
        putCommander("GET_FW_ONT_VERSION", new GetFwOntVersionCommander());
        putCommander("GET_ONT_CONFIG_COUNT", new GetOntConfigCountCommander());
        putCommander("GET_UPDATE_STATISTIC", new GetUpdateStatisticCommander());
        putCommander("ONT_DATA_RESET_COUNTERS", new OntDataResetCountersCommander());
        putCommander("ONT_DELETE_OLD_RECORDS", new OntDeleteOldRecordsCommander());
        putCommander("REMOVE_FW_ONT_REPORT", new RemoveFwOntReportCommander());
        putCommander("SEARCH_FOR_DUPLICATE_BY_DESCR", new SearchForDuplicateByDescrCommander());
        putCommander("SEARCH_FOR_DUPLICATE_BY_PON_MAC", new SearchForDuplicateByPonMacCommander());
        putCommander("SET_UPDATE_FLAG", new SetUpdateFlagCommander());
        putCommander("UPDATE_FW_ONT_RG_BY_RG", new UpdateFwOntRgCommanderByRg());
        putCommander("UPDATE_STATUSES", new UpdateStatusesCommander());

        // ONT statistics
        putCommander("GET_ONT_STAT_ALL_COUNT_DETAIL_LIST", new GetOntStatAllCountDetailListCommander());
        // Each statistics grouping (all count, tree, type), by detail or by total, is registered
        // as a _LIST and _SIZE pair, twelve commanders in all.
        putCommander("GET_ONT_STAT_ALL_COUNT_DETAIL_SIZE", new GetOntStatAllCountDetailSizeCommander());
        putCommander("GET_ONT_STAT_ALL_COUNT_TOTAL_LIST", new GetOntStatAllCountTotalListCommander());
        putCommander("GET_ONT_STAT_ALL_COUNT_TOTAL_SIZE", new GetOntStatAllCountTotalSizeCommander());
        putCommander("GET_ONT_STAT_TREE_DETAIL_LIST", new GetOntStatTreeDetailListCommander());
        putCommander("GET_ONT_STAT_TREE_DETAIL_SIZE", new GetOntStatTreeDetailSizeCommander());
        putCommander("GET_ONT_STAT_TREE_TOTAL_LIST", new GetOntStatTreeTotalListCommander());
        putCommander("GET_ONT_STAT_TREE_TOTAL_SIZE", new GetOntStatTreeTotalSizeCommander());
        putCommander("GET_ONT_STAT_TYPE_DETAIL_LIST", new GetOntStatTypeDetailListCommander());
        putCommander("GET_ONT_STAT_TYPE_DETAIL_SIZE", new GetOntStatTypeDetailSizeCommander());
        putCommander("GET_ONT_STAT_TYPE_TOTAL_LIST", new GetOntStatTypeTotalListCommander());
        putCommander("GET_ONT_STAT_TYPE_TOTAL_SIZE", new GetOntStatTypeTotalSizeCommander());
    }

    /**
     * @param serialNumber ONT serial number as text
     * @param logger logger
     * @return the SNMP index form of the serial number
     * @throws CyberixException for a malformed serial number
     */
    public ISnmpOntSerial createOntSerial(String serialNumber, Logger logger) throws CyberixException {
        // The base form ignores the logger and builds a SnmpOntSerial from the text. Subclasses
        // may override it for another serial format, and hasOntConfig picks up that override.
        return new SnmpOntSerial(serialNumber);
    }

    /**
     * Looks the ONT up in the configuration list that the last sync of the device read.
     *
     * @return true when the device holds a configuration for the ONT
     */
    public boolean hasOntConfig(SnmpObj snmpObj, SnmpParams snmpParams, ISnmpOntSerial ontSerial, int slotNumber,
            Logger logger) throws CyberixException {
        // Non-PON objects and a null serial give false without any lookup. snmpParams and
        // slotNumber are not used, so the answer comes only from the cached list, never from the
        // device.
        if (!(snmpObj instanceof PonDeviceObj) || ontSerial == null) {
            return false;
        }
        // Serials are compared by their OID form, with the same suffix 0 appended on both sides.
        // Two serial strings therefore match whenever they produce the same OID, not only when the
        // strings are equal.
        OID wanted = ontSerial.appendOid(new OID("0"));
        Collection<? extends OntCommonObj> list = ((PonDeviceObj<?>) snmpObj).getGlobalNteConfigList();
        // A null list counts as no configuration rather than an error.
        if (list == null) {
            return false;
        }
        for (OntCommonObj ont : list) {
            // Each ONT name is parsed again on every call, so the work grows with the size of the
            // list; the loop stops at the first match.
            try {
                if (wanted.equals(createOntSerial(ont.getName(), logger).appendOid(new OID("0")))) {
                    return true;
                }
            } catch (CyberixException e) {
                // A malformed name is skipped, so one bad entry cannot hide a match later in the
                // list.
                logger.debug("skip ONT with malformed serial %s", ont.getName());
            }
        }
        // For example, a list of three ONTs where none yields the wanted OID, or where every name
        // fails to parse, ends here with false.
        return false;
    }

    /**
     * Reads the profile lists (index, name, description) of every profile type that the device
     * description declares and stores them in the device object.
     */
    public void loadProfiles(PonDeviceObj ponObj, Logger logger, EmsSessionType emsSessionType) throws CyberixException {
        // The profile types come from the device description through getProfileTypes, and their
        // lists are read with the SNMP parameters of the device object itself; emsSessionType is
        // not used.
        Map<String, ProfileType> profiles = ProfileTools.loadProfiles(ProfileTools.getProfileTypes(ponObj, logger),
                ponObj.getSnmpParams());
        // If loading throws, setProfiles is not called and the device object keeps the profiles it
        // had.
        ponObj.setProfiles(profiles);
        LogWriter.snmp.debug("loaded %d profile types for %s", profiles.size(), ponObj.getName());
    }
}
