/*
 * Server-side handler for Ltp8xObj devices. The constructor maps action names to commander
 * instances, and isHandleAction accepts an action only when a commander is registered under its
 * name. The constructor also builds three SNMP protocol handlers; getProtocolHandler picks one per
 * device from its type and subtype. syncObject uses that choice to read the firmware and ONT data,
 * then loads profiles and sets the sync flags and dates. A static flag, shared by all instances,
 * tells SnmpLtp.setAutoCommitConfig whether to commit the configuration after each change.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.DeleteNtpFwFileCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.DeleteNtpSchRuleCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ExternalFirmwareServerCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetAcsProfilesCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetNotActiveOntListCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetNtpFwListCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetNtpSchTimeVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GetSchFwNtpListVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GponIGMPSnoopingCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GponONTDiscoveryCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.GponTerminalVlansCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.InternalACSONTPropsCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.RebootOntByOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ResetGemCountersOntCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ResetOntToDefaultByOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.SetNtpSchRuleVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.SetSchTimeVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.StopNtpFwUpdateOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.UpdateNtpFwFileOmciProcessCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.UploadNtpFwFileCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.UploadNtpFwFileGroupCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.UploadNtpFwFileOmciCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.GponOntAutoUpdateGroupCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.GponOntFirmwareAutoUpdateCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntCheckExistenceCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.ResetOltSideCountersCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.UploadNtpFwMultiFileCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.AddOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.DeleteOntListConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.GetOntPonStatCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.GponChannelStatisticsCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.ReconfigurePonChannelCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.pon.SetOntConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.service.GetOntServiceVersionCommander;
import org.cyberix.ems.web.server.module.pon.gpon.command.user.PonUsersGroupCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.Ltp8xSnmpHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp8n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp8x;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.CheckPonTypeCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpAutoCommitCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpAutoUpdateFirmwareCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpDhcpSessionsCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpEditOntSerialCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpFirmwareCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpGetUsersListCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpLicenseInfoCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpLoggingConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpNCommitChangesCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpNTPProtocolConfigCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpONTAutoIDCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpOntServiceCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpPowerSupplyCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpPonPortTypeCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpRolePriorityCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpRollbackCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpSnmpTrapsCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpSwitchImageCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpTemplateServicesCommander;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander.LtpUsersCommander;
import org.cyberix.ems.web.server.module.pon_common.ServerPonHandler;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

/**
 * Handler of the LTP (LTP-8X/4X, LTP-8N/16N) and LTX OLTs. The protocol handler depends on the
 * model: {@link SnmpLtp8x} for 8X/4X, {@link SnmpLtp16n} for 16N and LTX-16, {@link SnmpLtp8n}
 * for 8N and LTX-8. It registers the GPON and LTP commanders under their action names.
 */
@SuppressWarnings("deprecation")
public class ServerLtp8xHandler extends ServerPonHandler {

    /** Commit the configuration of LTP-N devices after each change (module setting). */
    private static final AtomicBoolean LTP_N_AUTO_COMMIT = new AtomicBoolean(false);

    /**
     * ltp8x is also handed to the base handler and is the fallback of getProtocolHandler; ltp16n
     * and ltp8n are reached only through the type and subtype checks there.
     */
    private final SnmpLtp ltp8x;
    private final SnmpLtp ltp16n;
    private final SnmpLtp ltp8n;

    public ServerLtp8xHandler() throws CyberixException {
        // Builds one instance of each protocol handler; every later request through this handler
        // instance reuses them.
        this(new SnmpLtp8x(), new SnmpLtp16n(), new SnmpLtp8n());
    }

    private ServerLtp8xHandler(SnmpLtp ltp8x, SnmpLtp ltp16n, SnmpLtp ltp8n) throws CyberixException {
        // The base handler receives ltp8x while the three fields of this class are still null,
        // because they are assigned only after super returns.
        super("ServerLtp8xHandler", ltp8x);
        this.ltp8x = ltp8x;
        this.ltp16n = ltp16n;
        this.ltp8n = ltp8n;

        // SNMP get/set requests (methods of PonAction)
        Ltp8xSnmpHandler objectSnmpHandler = new Ltp8xSnmpHandler();
        // The three SNMP commanders share one Ltp8xSnmpHandler, so get-with-XML, set and object
        // reads all go through the same handler instance.
        putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), new SnmpGetWithXmlCommander(objectSnmpHandler));
        putCommander(SnmpAction.SNMP_SET.toString(), new SnmpSetCommander(objectSnmpHandler));
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), new SnmpGetObjectCommander(objectSnmpHandler));

        // ONT configuration
        putCommander("ADD_ONT_CONFIG", new AddOntConfigCommander());
        // Some keys come from PonAction, GPonAction or SnmpAction constants and others are string
        // literals; the key is the resulting text, so a literal must spell exactly the action name
        // that getCommander is asked for.
        putCommander(PonAction.SET_ONT_CONFIG.toString(), new SetOntConfigCommander());
        putCommander(PonAction.DELETE_ONT_CONFIG.toString(), new DeleteOntConfigCommander());
        putCommander("DELETE_ONT_LIST_CONFIG", new DeleteOntListConfigCommander());
        putCommander("GET_ONT_PON_STAT", new GetOntPonStatCommander());
        putCommander(PonAction.RECONFIGURE_PON_CHANNEL.toString(), new ReconfigurePonChannelCommander());
        // Each of these three actions gets its own GetOntServiceVersionCommander, told through its
        // constructor argument which action it serves, unlike the shared instances below.
        putCommander(PonAction.GET_SERVICES_STATUS.toString(), new GetOntServiceVersionCommander(PonAction.GET_SERVICES_STATUS));
        putCommander(PonAction.GET_ONT_SIP_LINE1.toString(), new GetOntServiceVersionCommander(PonAction.GET_ONT_SIP_LINE1));
        putCommander(PonAction.GET_ONT_SIP_LINE2.toString(), new GetOntServiceVersionCommander(PonAction.GET_ONT_SIP_LINE2));
        putCommander("GET_NOT_ACTIVE_ONT_LIST", new GetNotActiveOntListCommander());
        putCommander("GET_ACS_PROFILES", new GetAcsProfilesCommander());
        putCommander("ONT_CHECK_EXISTENCE", new OntCheckExistenceCommander());
        putCommander("RESET_OLT_SIDE_COUNTERS", new ResetOltSideCountersCommander());
        putCommander("RESET_GEM_COUNTERS_ONT", new ResetGemCountersOntCommander());
        putCommander("REBOOT_ONT_BY_OMCI", new RebootOntByOmciCommander());
        putCommander("RESET_ONT_TO_DEFAULT_BY_OMCI", new ResetOntToDefaultByOmciCommander());

        // One instance is registered under all three channel counter actions. The commander
        // variable is then reused for each later group, and each putCommander call captures
        // whichever instance the variable holds at that moment.
        Commander commander = new GponChannelStatisticsCommander();
        putCommander("GET_CHANNEL_ETH_COUNTERS", commander);
        putCommander("GET_CHANNEL_UTILIZATION_COUNTERS", commander);
        putCommander("RESET_CHANNEL_ETH_COUNTERS", commander);

        // internal ACS properties of the ONTs
        commander = new InternalACSONTPropsCommander();
        // All five internal ACS actions, both reads and writes, go to the same
        // InternalACSONTPropsCommander instance.
        putCommander(GPonAction.GET_ACS_ONT_PROPERTIES.toString(), commander);
        putCommander(GPonAction.SET_ACS_ONT_PROPERTIES.toString(), commander);
        putCommander(GPonAction.DELETE_ACS_ONT_PROPERTY.toString(), commander);
        putCommander(GPonAction.GET_ACS_ONT_DIRECT_PARAMETERS.toString(), commander);
        putCommander(GPonAction.RECONFIGURE_ONT_ACS.toString(), commander);

        // The get, add and delete actions for both IGMP and MLD report ranges share this one
        // instance.
        commander = new GponIGMPSnoopingCommander();
        putCommander("IGMP_REPORT_RANGES_GET", commander);
        putCommander("IGMP_REPORT_RANGES_ADD", commander);
        putCommander("IGMP_REPORT_RANGES_DEL", commander);
        putCommander("MLD_REPORT_RANGES_GET", commander);
        putCommander("MLD_REPORT_RANGES_ADD", commander);
        putCommander("MLD_REPORT_RANGES_DEL", commander);
        // The IGMP snooping scalars, described by the elements.xml template of the action.
        commander = new org.cyberix.ems.web.server.command.pon.gpon.commander.GponIGMPSnoopingCommander();
        putCommander("GET_IGMP_SNOOPING", commander);
        putCommander("SET_IGMP_SNOOPING", commander);

        commander = new GponONTDiscoveryCommander();
        putCommander("ONT_DISCOVERY_GET", commander);
        putCommander("ONT_DISCOVERY_EDIT", commander);

        commander = new GponTerminalVlansCommander();
        putCommander("TERMINAL_VLANS_GETLIST", commander);
        putCommander("TERMINAL_VLAN_GET", commander);
        putCommander("TERMINAL_VLAN_ADD", commander);
        putCommander("TERMINAL_VLAN_EDIT", commander);
        putCommander("TERMINAL_VLAN_DELETE", commander);

        // ONT firmware (NTP images, schedules, auto update)
        putCommander("GET_NTP_FW_LIST", new GetNtpFwListCommander());
        putCommander("DELETE_NTP_FW_FILE", new DeleteNtpFwFileCommander());
        putCommander("UPLOAD_NTP_FW_FILE", new UploadNtpFwFileCommander());
        putCommander("UPLOAD_NTP_FW_FILE_GROUP", new UploadNtpFwFileGroupCommander());
        putCommander("UPLOAD_NTP_FW_FILE_OMCI", new UploadNtpFwFileOmciCommander());
        // The multi-file upload has its own action name, separate from the single, group and OMCI
        // upload actions above it.
        putCommander("UPLOAD_NTP_FW_MULTI_FILE", new UploadNtpFwMultiFileCommander());
        putCommander("UPDATE_NTP_FW_FILE_OMCI_PROCESS", new UpdateNtpFwFileOmciProcessCommander());
        putCommander("STOP_NTP_FW_UPDATE_OMCI", new StopNtpFwUpdateOmciCommander());
        putCommander("GET_NTP_SCH_TIME", new GetNtpSchTimeVersionCommander());
        putCommander("SET_SCH_TIME", new SetSchTimeVersionCommander());
        putCommander("GET_SCH_FW_NTP_LIST", new GetSchFwNtpListVersionCommander());
        putCommander("SET_NTP_SCH_RULE", new SetNtpSchRuleVersionCommander());
        putCommander("DELETE_NTP_SCH_RULE", new DeleteNtpSchRuleCommander());

        commander = new GponOntFirmwareAutoUpdateCommander();
        putCommander("GET_ONT_FW_AUTOUPDATE_V2", commander);
        putCommander("ADD_ONT_FW_AUTOUPDATE_V2", commander);
        putCommander("EDIT_ONT_FW_AUTOUPDATE_V2", commander);
        putCommander("DEL_ONT_FW_AUTOUPDATE_V2", commander);
        // The GPON flag actions share the single-ONT v2 commander, while
        // SWITCH_ONT_FW_AUTOUPDATE_FLAG_GROUP below goes to the group commander.
        putCommander("GET_ONT_FW_AUTOUPDATE_FLAG_GPON", commander);
        putCommander("SWITCH_ONT_FW_AUTOUPDATE_FLAG_GPON", commander);

        commander = new GponOntAutoUpdateGroupCommander();
        putCommander("GET_ONT_FW_AUTOUPDATE_V2_GROUP", commander);
        putCommander("ADD_ONT_FW_AUTOUPDATE_V2_GROUP", commander);
        putCommander("EDIT_ONT_FW_AUTOUPDATE_V2_GROUP", commander);
        putCommander("DEL_ONT_FW_AUTOUPDATE_V2_GROUP", commander);
        putCommander("SWITCH_ONT_FW_AUTOUPDATE_FLAG_GROUP", commander);

        commander = new ExternalFirmwareServerCommander();
        putCommander("GET_EXTERNAL_FIRMWARE_SERVER", commander);
        putCommander("SET_EXTERNAL_FIRMWARE_SERVER", commander);

        // LTP device settings
        putCommander("CHECK_PON_TYPE", new CheckPonTypeCommander());
        putCommander(PonAction.SET_PON_PORT_TYPE.toString(), new LtpPonPortTypeCommander());
        // AUTO_COMMIT and COMMIT_CHANGES are handler actions; the commit that SnmpLtp makes after
        // each change is governed by the static LTP_N_AUTO_COMMIT flag of this class.
        putCommander("AUTO_COMMIT", new LtpAutoCommitCommander());
        putCommander(PonAction.COMMIT_CHANGES.toString(), new LtpNCommitChangesCommander());
        putCommander("ROLLBACK_CONFIG", new LtpRollbackCommander());
        putCommander(PonAction.GET_FIRMWARE_LIST_PP4X.toString(), new LtpFirmwareCommander());
        // Keyed by name() of the SystemAction constant rather than toString(); the two can differ
        // when an enum overrides toString.
        putCommander(SystemAction.SWITCH_TO_ALTERNATIVE_IMAGE.name(), new LtpSwitchImageCommander());
        putCommander("EDIT_ONT_SERIAL", new LtpEditOntSerialCommander());
        putCommander("GET_USERS_LIST", new LtpGetUsersListCommander());
        putCommander("DHCP_SESSIONS", new LtpDhcpSessionsCommander());
        putCommander(GPonAction.GET_LICENSE_INFO.toString(), new LtpLicenseInfoCommander());
        putCommander(GPonAction.GET_POWER_SUPPLY_STATUS.toString(), new LtpPowerSupplyCommander());
        putCommander("GPON_ONT_AUTOID", new LtpONTAutoIDCommander());

        // Starting the OLT firmware update and the two checks on whether a restart or a version
        // switch is needed all go to one instance.
        commander = new LtpAutoUpdateFirmwareCommander();
        putCommander("LTP_AUTO_UPDATE_FIRMWARE", commander);
        putCommander("IS_RESTART_NEED", commander);
        putCommander("IS_SWITCH_VERSION_NEED", commander);

        // Eight logging actions (general, modules, ONT and PON port, each with get and set) share
        // one instance.
        commander = new LtpLoggingConfigCommander();
        putCommander("GET_LOGGING_CONFIG", commander);
        putCommander("SET_LOGGING_CONFIG", commander);
        putCommander("GET_LOGGING_CONFIG_MODULES", commander);
        putCommander("SET_LOGGING_CONFIG_MODULES", commander);
        putCommander("GET_LOGGING_ONT_CONFIG", commander);
        putCommander("SET_LOGGING_ONT_CONFIG", commander);
        putCommander("GET_LOGGING_PON_PORT_CONFIG", commander);
        putCommander("SET_LOGGING_PON_PORT_CONFIG", commander);

        commander = new LtpOntServiceCommander();
        putCommander("GET_ONT_SERVICES", commander);
        putCommander("ADD_ONT_SERVICE", commander);
        putCommander("SET_ONT_SERVICE", commander);
        putCommander("DELETE_ONT_SERVICE", commander);

        commander = new LtpTemplateServicesCommander();
        putCommander("GET_TEMPLATE_SERVICES", commander);
        putCommander("ADD_TEMPLATE_SERVICE", commander);
        putCommander("SET_TEMPLATE_SERVICE", commander);
        putCommander("DELETE_TEMPLATE_SERVICE", commander);

        commander = new LtpRolePriorityCommander();
        putCommander("ACQUIRE_ROLE_INFO", commander);
        putCommander("GET_PRIVILEGES", commander);
        putCommander("SET_PRIVILEGES", commander);

        commander = new LtpUsersCommander();
        putCommander("GET_USER_PARAMS", commander);
        putCommander("SET_USER_PARAMS", commander);
        putCommander("ADD_USER", commander);
        putCommander("DELETE_USER", commander);
        putCommander("CHANGE_USER_PASSWORD", commander);

        // These plural actions (ADD_USERS, EDIT_USERS, and so on) go to the group commander, while
        // the singular ones above go to LtpUsersCommander; the keys differ only by the plural.
        commander = new PonUsersGroupCommander();
        putCommander("ADD_USERS", commander);
        putCommander("EDIT_USERS", commander);
        putCommander("EDIT_USERS_PWD", commander);
        putCommander("DELETE_USERS", commander);

        // Trap configuration reads, writes and the settings check all share one
        // LtpSnmpTrapsCommander.
        commander = new LtpSnmpTrapsCommander();
        putCommander("NOTIFICATIONS", commander);
        putCommander("READ_TRAPS", commander);
        putCommander("CREATE_TRAP", commander);
        putCommander("UPDATE_TRAP", commander);
        putCommander("DELETE_TRAP", commander);
        putCommander("CHECK_TRAPS_SETTING", commander);

        commander = new LtpNTPProtocolConfigCommander();
        putCommander("NTP_PROTOCOL_CONFIG_GET", commander);
        putCommander("NTP_PROTOCOL_CONFIG_SET", commander);
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // Every new tree object made by this handler is an Ltp8xObj, which is the type that
        // syncObject handles itself.
        return new Ltp8xObj();
    }

    /**
     * Syncs the OLT through the protocol handler of its model (firmware version, ONT lists), then
     * reads the profile lists of its profile description; the OLT is marked synced (sync status)
     * only when all were read.
     */
    @Override
    protected TreeObj syncObject(TreeObj treeObj, User user, Logger logger, ProcessContext processContext) throws CyberixException {
        // Objects of any other type are synced by the base handler unchanged.
        if (!(treeObj instanceof Ltp8xObj)) {
            return super.syncObject(treeObj, user, logger, processContext);
        }
        Ltp8xObj ltp = (Ltp8xObj) treeObj;
        // Old sync data is cleared and the status lowered first. If syncGeneral or loadProfiles
        // throws, the exception propagates and the object stays marked unsynced, with no new sync
        // dates.
        clearSyncData(ltp);
        ltp.setSyncStatus(false);
        // The protocol handler is chosen per object, so the firmware and ONT tables are read with
        // the OID set of this device's model.
        getProtocolHandler(ltp).syncGeneral(ltp, logger, processContext);
        // Without a process context or session type, profiles are loaded under
        // EmsSessionType.HANDLERS.
        loadProfiles(ltp, logger, processContext == null || processContext.getSessionType() == null
                ? EmsSessionType.HANDLERS : processContext.getSessionType());
        // One Date serves both timestamps, so the last-sync date and the sync date are identical.
        Date now = new Date();
        ltp.setSyncStatus(true);
        ltp.setLastSyncDate(now);
        ltp.setSync(true);
        ltp.setSyncDate(now);
        return ltp;
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // True only when a commander exists for the action name; the device object must be
        // non-null, but its type is not checked.
        return action != null && snmpObj != null && getCommander(action) != null;
    }

    /**
     * @return the protocol handler of the device model
     */
    @Override
    public ProtocolHandler getProtocolHandler(SnmpObj snmp) {
        // A null object or a null subtype falls back to ltp8x, even for a device of type "LTX".
        if (snmp == null || snmp.getSubtype() == null) {
            return ltp8x;
        }
        // Subtype matching ignores case ("16n" becomes "16N"); the comparison of the type with
        // "LTX" does not.
        String subtype = snmp.getSubtype().toUpperCase();
        if ("LTX".equals(snmp.getType())) {
            // For type LTX, any subtype starting with "16" maps to ltp16n, and every other
            // subtype, such as "8", maps to ltp8n.
            return subtype.startsWith("16") ? ltp16n : ltp8n;
        }
        // For other types only the exact subtypes "16N" and "8N" select the N handlers; anything
        // else, for example "4X" or "8X", uses ltp8x.
        switch (subtype) {
            case "16N":
                return ltp16n;
            case "8N":
                return ltp8n;
            default:
                return ltp8x;
        }
    }

    /**
     * @return true when the configuration of LTP-N devices is committed after each change
     */
    public static boolean isLtpNAutoCommit() {
        // Read by SnmpLtp.setAutoCommitConfig on each call, so a change of the flag applies to the
        // next configuration change of any device.
        return LTP_N_AUTO_COMMIT.get();
    }

    /**
     * @param autoCommit commit the configuration of LTP-N devices after each change
     */
    public static void setLtpNAutoCommit(boolean autoCommit) {
        LogWriter.l.debug("Set 'ltp_n.autocommit' to %b", autoCommit);
        // The AtomicBoolean makes the new value visible to all threads at once; the setting is
        // global, with no per-device value.
        LTP_N_AUTO_COMMIT.set(autoCommit);
    }
}
