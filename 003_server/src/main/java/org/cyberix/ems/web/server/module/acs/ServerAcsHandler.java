/*
 * Builds an action dispatch table for the ACS server module, so that each incoming action name
 * reaches the commander that carries out that ACS task. The constructor names the handler
 * "ServerACS", attaches a ServerAcsManager as object manager and a plain SnmpAbstract as SNMP
 * handler, and then calls putCommander once per action-name string. Most names get their own newly
 * built commander, but several groups of names are bound to one shared instance, so any
 * distinction between those names, and any state the instance keeps, lives inside that single
 * object. isHandleAction answers false for every input. createNewObject supplies a fresh AcsObj as
 * the tree object for this handler.
 */
package org.cyberix.ems.web.server.module.acs;

import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.AcsObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.GetPropItemByFileCommander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.SnmpAbstract;
import org.cyberix.ems.web.server.command.emsMonitoring.EmsMonitoringCommonHandler;
import org.cyberix.ems.web.server.module.acs.commander.AcsCmdSetPassCommander;
import org.cyberix.ems.web.server.module.acs.commander.AddFirmwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.AddNewCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.AddProfileCommander;
import org.cyberix.ems.web.server.module.acs.commander.CheckSerialByRulesCommander;
import org.cyberix.ems.web.server.module.acs.commander.CpeOptionsCommander;
import org.cyberix.ems.web.server.module.acs.commander.DeleteCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.DeleteProfileCommander;
import org.cyberix.ems.web.server.module.acs.commander.EditCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.EditCpeDataListCommander;
import org.cyberix.ems.web.server.module.acs.commander.EditCpeProfileCommander;
import org.cyberix.ems.web.server.module.acs.commander.EditFirmwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.EditProfileCommander;
import org.cyberix.ems.web.server.module.acs.commander.FwHwProfileMapHandler;
import org.cyberix.ems.web.server.module.acs.commander.GetAcsMysqlReplicationCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetAcsServerInfoCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetAcsServerVersionCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeClassListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeDataListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeFirmwareListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeHwClassCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeLongParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeOptionsCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeProductClassListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeProfileListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetCpeShortParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetFirmwareListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetHardwareListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetHwcByProductClassCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetOuiListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetProfilesListCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetTwoCpeInfoCommander;
import org.cyberix.ems.web.server.module.acs.commander.MoveCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.MoveCpeToAnotherClassCommander;
import org.cyberix.ems.web.server.module.acs.commander.ProfileEditorGetTemplateCommander;
import org.cyberix.ems.web.server.module.acs.commander.RebootCommander;
import org.cyberix.ems.web.server.module.acs.commander.ReconfigureCommander;
import org.cyberix.ems.web.server.module.acs.commander.ResetToDefaultCommander;
import org.cyberix.ems.web.server.module.acs.commander.SearchCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.SendAcsdCmdCommander;
import org.cyberix.ems.web.server.module.acs.commander.SendConnectionRequestCommander;
import org.cyberix.ems.web.server.module.acs.commander.WolFromServerCommander;
import org.cyberix.ems.web.server.module.acs.commander.config.DownloadCpeConfigCommander;
import org.cyberix.ems.web.server.module.acs.commander.config.UploadCpeConfigCommander;
import org.cyberix.ems.web.server.module.acs.commander.direct.SetDirectCmdCommander;
import org.cyberix.ems.web.server.module.acs.commander.file.CpeUploadLogCommander;
import org.cyberix.ems.web.server.module.acs.commander.file.ImportCpeFromCsvCommander;
import org.cyberix.ems.web.server.module.acs.commander.file.ResourceDownloadCommander;
import org.cyberix.ems.web.server.module.acs.commander.fileResource.DeleteResourceFileCommander;
import org.cyberix.ems.web.server.module.acs.commander.fileResource.GetResourceFileListCommander;
import org.cyberix.ems.web.server.module.acs.commander.fileResource.SaveResourceFileToAcsCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.CheckFirmwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.DeleteFirmwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.DeleteFirmwareFileCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.GetCpeListForFirmwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.GetFwFileListCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.ParseFirmwareFileCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.ReplaceHwLinksCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.SaveFwFileToAcsCommander;
import org.cyberix.ems.web.server.module.acs.commander.firmware.upgrade.UpdateFwCpeCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.AddCpeGroupCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.AddCpesToGroupCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.DeleteCpeGroupCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.DeleteCpesFromGroupCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.EditCpeGroupNameCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.EditDynamicGroupTermCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.GetCpeGroupListCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.GetDynamicGroupCpeListCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.GetDynamicGroupTermsCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.GetGroupCpeListCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.SetCpeGroupCmdCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.ShutdownCpeGroupCmdCommander;
import org.cyberix.ems.web.server.module.acs.commander.groups.WolCpeGroupCmdCommander;
import org.cyberix.ems.web.server.module.acs.commander.hardware.AddHardwareCommander;
import org.cyberix.ems.web.server.module.acs.commander.hardware.GetHwModelListCommander;
import org.cyberix.ems.web.server.module.acs.commander.inventory.AcsDatamodelCommander;
import org.cyberix.ems.web.server.module.acs.commander.inventory.AcsInventoryCommander;
import org.cyberix.ems.web.server.module.acs.commander.ipping.SettingsIpPingDiagnosticCommander;
import org.cyberix.ems.web.server.module.acs.commander.ipping.ShowIpPingDiagnosticCommander;
import org.cyberix.ems.web.server.module.acs.commander.journal.ClearJournalCommander;
import org.cyberix.ems.web.server.module.acs.commander.journal.GetJournalListCommander;
import org.cyberix.ems.web.server.module.acs.commander.journal.GetJournalStatCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.AddLongParamCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.DeleteLongParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.GetCpeParamsAsTreeCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.GetCpeParamsRootCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.GetCpeParamsValueCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.GetSummaryParametersCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.LoadParamsFromDeviceCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.LoadTreeParamsFromDbCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.SaveCpePrivateParamsGroupCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.SavePrivateParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.params.UpdateLongParamCommander;
import org.cyberix.ems.web.server.module.acs.commander.profile.CheckProfileCommander;
import org.cyberix.ems.web.server.module.acs.commander.profile.GetProfileParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.profile.SaveProfileParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.schedule.AcsScheduleCommander;
import org.cyberix.ems.web.server.module.acs.commander.scripts.ScriptFilesCommander;
import org.cyberix.ems.web.server.module.acs.commander.scripts.ScriptSettingsCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.DeleteRequestCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.GetCmdTemplateListCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.GetCpeScalarParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.GetSendRawXmlCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.GetWifiSurroundingCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.RGWifiStatisticsCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.StartCpeScalarParamsCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.StartCpeScalarTemplateCommander;
import org.cyberix.ems.web.server.module.acs.commander.statistics.StartSendRawXmlCommander;
import org.cyberix.ems.web.server.module.acs.commander.tc.TcShutdownCommander;
import org.cyberix.ems.web.server.module.acs.commander.treeParams.AddDelParamCommander;
import org.cyberix.ems.web.server.module.acs.commander.treeParams.GetAcsSqlCurrentDateCommander;
import org.cyberix.ems.web.server.module.acs.commander.treeParams.LoadCpeCmdInfoCommander;
import org.cyberix.ems.web.server.module.acs.commander.treeParams.UpdateCpeTreeParamsCommander;
import org.cyberix.ems.web.server.module.linuxServerCommon.commander.LinuxServerCommonCommander;
import org.cyberix.ems.web.server.module.acs.commander.GetSerialListDataCommander;

/**
 * Обработчик Acs-сервера.<br>
 * Содержит инициализацию кастомных команд.
 */
public class ServerAcsHandler extends ObjectHandler<ServerAcsManager, SnmpAbstract> {
    
    /**
     * Runs the whole setup in one pass: identity first, then the manager and SNMP handler, then
     * about two hundred action bindings. Nothing is registered lazily, so every commander object
     * exists from construction on, even if its action is never requested.
     */
    public ServerAcsHandler() {
        // Java requires the super call to come first. It passes the literal handler name
        // "ServerACS" up to ObjectHandler before any manager or commander is attached.
        super("ServerACS");
        // The object built here is of the same type as the first type argument, ServerAcsManager,
        // given to ObjectHandler in the class declaration, so the two must be changed together.
        setObjectManager(new ServerAcsManager());
        // SnmpAbstract is instantiated directly. That satisfies the second type argument of
        // ObjectHandler without an ACS-specific SNMP subclass.
        setSnmpHandler(new SnmpAbstract());
        
        // Created before the bindings because one instance is bound further down to three keys:
        // CPE_STATISTIC_WIFI_STATS, CPE_STATISTIC_WIFI_USERS and GET_WB2_SUMMARY_STAT. All three
        // actions therefore reach the same object and share whatever fields it holds.
        RGWifiStatisticsCommander wifiStatisticsCommander = new RGWifiStatisticsCommander();

        // Each call pairs a fixed action-name string with a commander. Here the commander is built
        // inline, so DELETE_CPE gets an instance that no other key uses; a later shared instance
        // is used only where a local variable is declared first.
        putCommander("CPE_DELETE", new DeleteCpeCommander());
        putCommander("CPE_ACSCMDSETPASS", new AcsCmdSetPassCommander());
        putCommander("CPE_RECONFIGURE", new ReconfigureCommander());
        putCommander("CPE_REBOOT", new RebootCommander());
        putCommander("CPE_UPLOAD_LOG", new CpeUploadLogCommander());
        putCommander("CPE_RESET_TO_DEFAULT", new ResetToDefaultCommander());
        putCommander("GET_PROFILE_LIST", new GetCpeProfileListCommander());
        // The key names lookup by HWC but the commander is GetHardwareListCommander; the key
        // string, not the class name, is what an action must match.
        putCommander("GET_HARDWARE_LIST_BY_HWC", new GetHardwareListCommander());
        putCommander("ADD_HARDWARE", new AddHardwareCommander());
        putCommander("GET_PROFILES_LIST", new GetProfilesListCommander());
        // A reload of the CPE list is served by the plain list commander, GetCpeListCommander, not
        // by a dedicated reload class.
        putCommander("CPE_LIST_RELOAD", new GetCpeListCommander());
        putCommander("GET_CPE_CLASS_LIST", new GetCpeClassListCommander());
        // Kept apart from GET_LIST_OUI further down. That key goes to the shared inventory
        // commander, while this one has its own GetOuiListCommander, so the two names lead to
        // different code.
        putCommander("GET_OUI_LIST", new GetOuiListCommander());
        putCommander("GET_PRODUCT_CLASS_LIST", new GetCpeProductClassListCommander());
        putCommander("GET_HWC_BY_PRODUCT_CLASS", new GetHwcByProductClassCommander());
        putCommander("GET_HW_MODEL_LIST", new GetHwModelListCommander());
        // GET_FIRMWARE_LIST and GET_FIRMWARE_ALL_LIST are bound to two different classes,
        // GetCpeFirmwareListCommander and GetFirmwareListCommander, not to one commander with a
        // flag.
        putCommander("GET_FIRMWARE_LIST", new GetCpeFirmwareListCommander());
        putCommander("GET_FIRMWARE_ALL_LIST", new GetFirmwareListCommander());
        putCommander("GET_CPE_OPTIONS", new GetCpeOptionsCommander());
        putCommander("GET_ACS_SERVER_INFO", new GetAcsServerInfoCommander());
        // This key is not a literal; it is whatever SystemAction.WOL_FROM_SERVER.toString()
        // returns when the constructor runs. Changing that enum constant's name or its toString
        // changes the key registered here.
        putCommander(SystemAction.WOL_FROM_SERVER.toString(), new WolFromServerCommander());
        // The generic name SHUTDOWN_ITEM is served by TcShutdownCommander from the tc package. The
        // group variant SHUTDOWN_GROUP_ITEMS further down has its own commander.
        putCommander("SHUTDOWN_ITEM", new TcShutdownCommander());
        putCommander("CPE_UPGRADE_SIMPLE", new UpdateFwCpeCommander());
        putCommander("ADD_NEW_CPE", new AddNewCpeCommander());
        putCommander("CPE_EDIT_MNG", new EditCpeCommander());
        putCommander("GET_SHORT_PARAMS", new GetCpeShortParamsCommander());
        putCommander("GET_LONG_PARAMS", new GetCpeLongParamsCommander());
        putCommander("DELETE_LONG_PARAMS", new DeleteLongParamsCommander());
        putCommander("ADD_LONG_PARAMS", new AddLongParamCommander());
        putCommander("EDIT_LONG_PARAMS", new UpdateLongParamCommander());
        putCommander("SAVE_PRIVATE_PARAMS", new SavePrivateParamsCommander());
        // One SaveCpePrivateParamsGroupCommander serves four keys, covering both saving and
        // deleting group items. For example, CPE_PRIVATE_DELETEALL_GROUP_ITEMS and SAVE_MNG_GROUP
        // reach the very same object, so it must work out from the action which of the four
        // operations to perform.
        SaveCpePrivateParamsGroupCommander saveCpePrivateParamsGroupCommander = 
        		new SaveCpePrivateParamsGroupCommander();
        putCommander("SAVE_PRIVATE_PARAMS_GROUP", saveCpePrivateParamsGroupCommander);
        putCommander("SAVE_MNG_GROUP",saveCpePrivateParamsGroupCommander);
        putCommander("CPE_PRIVATE_DELETEALL_GROUP_ITEMS",saveCpePrivateParamsGroupCommander);
        // The fourth and last key bound to saveCpePrivateParamsGroupCommander. Any further action
        // added to this group must reuse the variable to share the instance, rather than construct
        // a new commander.
        putCommander("CPE_PRIVATE_DELETEBYNAME_GROUP_ITEMS",saveCpePrivateParamsGroupCommander);
        // Профили
        putCommander("CHECK_PROFILE", new CheckProfileCommander());
        putCommander("DELETE_PROFILE", new DeleteProfileCommander());
        putCommander("ADD_PROFILE", new AddProfileCommander());
        putCommander("EDIT_PROFILE", new EditProfileCommander());
        putCommander("GET_PROFILE_EDITOR_TEMPLATE", new ProfileEditorGetTemplateCommander());
        putCommander("GET_PROFILE_PARAMS", new GetProfileParamsCommander());
        // The profile-parameter setter key is SET_PROFILE_PARAMS, but the class is
        // SaveProfileParamsCommander. The read side, GET_PROFILE_PARAMS, is a separate commander.
        putCommander("SET_PROFILE_PARAMS", new SaveProfileParamsCommander());
        // Команды для работы с группами
        putCommander("GET_GROUPS_LIST", new GetCpeGroupListCommander());
        putCommander("ADD_GROUP", new AddCpeGroupCommander());
        putCommander("DELETE_GROUP", new DeleteCpeGroupCommander());
        putCommander("EDIT_GROUP_NAME", new EditCpeGroupNameCommander());
        // EDIT_GROUP_PARENT is served by the same class as EDIT_GROUP_NAME,
        // EditCpeGroupNameCommander. It is a separately constructed instance, so the two keys
        // share code but no instance state.
        putCommander("EDIT_GROUP_PARENT", new EditCpeGroupNameCommander());
        // Adding CPEs to a static group uses the key CPE_ADD_TO_STATIC, while removal uses
        // DELETE_GROUP_ITEM with DeleteCpesFromGroupCommander. The two directions follow different
        // naming patterns.
        putCommander("CPE_ADD_TO_STATIC", new AddCpesToGroupCommander());
        putCommander("GET_GROUP_ITEMS", new GetGroupCpeListCommander());
        putCommander("DELETE_GROUP_ITEM", new DeleteCpesFromGroupCommander());
        // Dynamic groups have their own trio of keys: item list, terms list and term edit. Each is
        // bound to a distinct commander, separate from the static-group item commanders above.
        putCommander("GET_GROUP_DYNAMIC_ITEMS", new GetDynamicGroupCpeListCommander());
        putCommander("GET_GROUP_TERMS", new GetDynamicGroupTermsCommander());
        putCommander("EDIT_GROUP_TERM", new EditDynamicGroupTermCommander());
        // Команды над группой CPE
        putCommander("SET_GROUP_COMMAND", new SetCpeGroupCmdCommander());
        putCommander("WOL_GROUP_ITEMS", new WolCpeGroupCmdCommander());
        putCommander("SHUTDOWN_GROUP_ITEMS", new ShutdownCpeGroupCmdCommander());
        // Статистика
        putCommander("START_CPE_SCALAR_PARAMS", new StartCpeScalarParamsCommander());
        putCommander("START_CPE_SCALAR_TEMPLATE", new StartCpeScalarTemplateCommander());
        putCommander("START_SEND_RAW_XML", new StartSendRawXmlCommander());
        putCommander("GET_SEND_RAW_XML", new GetSendRawXmlCommander());
        putCommander("GET_CPE_SCALAR_PARAMS", new GetCpeScalarParamsCommander());
        putCommander("DELETE_CPE_REQUEST", new DeleteRequestCommander());
        putCommander("GET_CMD_TEMPLATE_LIST", new GetCmdTemplateListCommander());
        // SET_DIRECT_COMMANDS sits in the statistics block but its commander comes from the direct
        // package, not from statistics.
        putCommander("SET_DIRECT_COMMANDS", new SetDirectCmdCommander());
        // Статистика - WiFi
        putCommander("CPE_STATISTIC_WIFI", new GetWifiSurroundingCommander());
        putCommander("CPE_STATISTIC_WIFI_STATS", wifiStatisticsCommander);
        putCommander("CPE_STATISTIC_WIFI_USERS", wifiStatisticsCommander);
        putCommander("GET_WB2_SUMMARY_STAT", wifiStatisticsCommander);
        // IP-ping-diagnostic
        putCommander("SHOW_IPPING_DIAGNOSTIC", new ShowIpPingDiagnosticCommander());
        putCommander("GET_SETTS_IPPING_DIAGNOSTIC", new ShowIpPingDiagnosticCommander());
        putCommander("GET_DEF_SETTS_IPPING_DIAGNOSTIC", new ShowIpPingDiagnosticCommander());
        // The add, edit and remove settings keys likewise get three separate
        // SettingsIpPingDiagnosticCommander instances, none shared with the display commanders
        // above.
        putCommander("ADD_SETT_IPPING_DIAGNOSTIC", new SettingsIpPingDiagnosticCommander());
        putCommander("EDIT_SETT_IPPING_DIAGNOSTIC", new SettingsIpPingDiagnosticCommander());
        putCommander("REMOVE_SETT_IPPING_DIAGNOSTIC", new SettingsIpPingDiagnosticCommander());
        // Операции с мониторингом
        EmsMonitoringCommonHandler emsMonitoringCommonHandler = new EmsMonitoringCommonHandler();
        putCommander("GET_STORAGE_LIST", emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_INFO.toString(), emsMonitoringCommonHandler);
        putCommander(EmsServerAction.GET_NET_LIST.toString(), emsMonitoringCommonHandler);
        // GET_STATE_LIST is answered by LinuxServerCommonCommander from the linuxServerCommon
        // module, not from the ACS commander packages.
        putCommander("GET_STATE_LIST", new LinuxServerCommonCommander());
        // Команды с конфигурацией
        DownloadCpeConfigCommander configCommander = new DownloadCpeConfigCommander();
        putCommander("CPE_UPLOAD_CONFIG", new UploadCpeConfigCommander());
        putCommander("CPE_GET_CONFIG_FILES_LIST", configCommander);
        putCommander("CPE_DOWNLOAD_CONFIG", configCommander);
        // Операции с прошивками
        FwHwProfileMapHandler mapHandler = new FwHwProfileMapHandler();
        putCommander("ADD_PROFILE_TO_FIRMWARE", mapHandler);
        putCommander("ADD_HARDWARE_TO_FIRMWARE", mapHandler);
        putCommander("DELETE_PROFILES_FROM_FIRMWARE", mapHandler);
        putCommander("DELETE_HARDWARES_FROM_FIRMWARE", mapHandler);
        putCommander("ADD_FIRMWARE", new AddFirmwareCommander());
        putCommander("EDIT_FIRMWARE", new EditFirmwareCommander());
        putCommander("DELETE_FIRMWARE", new DeleteFirmwareCommander());
        putCommander("CHECK_FIRMWARE", new CheckFirmwareCommander());
        putCommander("GET_CPE_LIST_FOR_FIRMWARE", new GetCpeListForFirmwareCommander());
        putCommander("SAVE_FW_FILE_TO_ACS", new SaveFwFileToAcsCommander());
        putCommander("GET_FIRMWARE_FILE_LIST", new GetFwFileListCommander());
        putCommander("DELETE_FIRMWARE_FILE", new DeleteFirmwareFileCommander());
        putCommander("PARSE_FW_FILE", new ParseFirmwareFileCommander());
        // REPLACE_HW_LINKS is the last firmware key. Like the others after the shared map handler,
        // it has its own commander and does not pass through FwHwProfileMapHandler.
        putCommander("REPLACE_HW_LINKS", new ReplaceHwLinksCommander());
        // Редактирование параметров CPE
        putCommander("CPE_EDIT_AS_TREE", new GetCpeParamsAsTreeCommander());
        putCommander("CPE_GET_ROOT_PARAM", new GetCpeParamsRootCommander());
        putCommander("LOAD_TREE_PARAMS_FROM_DB", new LoadTreeParamsFromDbCommander());
        // The key says UPDATE_TREE_PARAMS_FROM_DB, but the bound class is
        // UpdateCpeTreeParamsCommander. Loading, via LOAD_TREE_PARAMS_FROM_DB, is a different
        // commander.
        putCommander("UPDATE_TREE_PARAMS_FROM_DB", new UpdateCpeTreeParamsCommander());
        putCommander("GET_CPE_TREE_PARAMS", new GetCpeParamsValueCommander());
        // addCmd serves both adding an object to an array and deleting one from it. A single
        // AddDelParamCommander instance receives both actions.
        AddDelParamCommander addCmd = new AddDelParamCommander();
        putCommander("ADD_OBJECT_TO_ARRAY", addCmd);
        putCommander("DELETE_OBJECT_FROM_ARRAY", addCmd);
        // Команды ACSD
        putCommander("SEND_ACSD_COMMAND", new SendAcsdCmdCommander());
        putCommander("SEND_CONNECTION_REQUEST", new SendConnectionRequestCommander());
        putCommander("LOAD_CPE_COMMANDS_INFO", new LoadCpeCmdInfoCommander());
        // GET_ACS_SQL_CURRENT_DATE is registered among the ACSD command keys, with a commander
        // from the treeParams package.
        putCommander("GET_ACS_SQL_CURRENT_DATE", new GetAcsSqlCurrentDateCommander());
        // Поиск CPE
        putCommander("SEARCH_CPE", new SearchCpeCommander());
        // LOAD_PARAMS_FROM_DEVICE is grouped under the CPE search heading but is bound to a
        // params-package commander, separate from SEARCH_CPE.
        putCommander("LOAD_PARAMS_FROM_DEVICE", new LoadParamsFromDeviceCommander());
        // Ресурсы
        putCommander("CPE_DOWNLOAD_RESOURCE", new ResourceDownloadCommander());
        putCommander("GET_RESOURCE_FILE_LIST", new GetResourceFileListCommander());
        putCommander("ADD_RESOURCE_FILE", new SaveResourceFileToAcsCommander());
        putCommander("DELETE_RESOURCE_FILE", new DeleteResourceFileCommander());
        // Журнал действий
        putCommander("GET_JOURNAL_LIST", new GetJournalListCommander());
        putCommander("GET_JOURNAL_STAT", new GetJournalStatCommander());
        putCommander("CLEAR_JOURNAL_LIST", new ClearJournalCommander());
        // Инвентаризация
        AcsInventoryCommander acsInventoryCommander = new AcsInventoryCommander();
        putCommander("GET_INVENTORY_COMMON", acsInventoryCommander);
        putCommander("GET_INVENTORY_CLASSES", acsInventoryCommander);
        putCommander("GET_INVENTORY_TYPES", acsInventoryCommander);
        putCommander("GET_INVENTORY_SW_VERSIONS", acsInventoryCommander);
        putCommander("GET_INVENTORY_HW_VERSIONS", acsInventoryCommander);
        putCommander("GET_INVENTORY_PROFILE", acsInventoryCommander);
        putCommander("ADD_HWC", acsInventoryCommander);
        putCommander("RENAME_HWC", acsInventoryCommander);
        putCommander("REMOVE_HWC", acsInventoryCommander);
        putCommander("GET_LIST_OUI", acsInventoryCommander);
        putCommander("ADD_OUI", acsInventoryCommander);
        putCommander("REMOVE_OUI", acsInventoryCommander);
        putCommander("EDIT_OUI", acsInventoryCommander);
        // Скрипты
        ScriptFilesCommander scriptCommaner = new ScriptFilesCommander();
        putCommander("GET_FILE_LIST", scriptCommaner);
        putCommander("GET_SCRIPT_TEXT", scriptCommaner);
        putCommander("SAVE_SCRIPT_FILE", scriptCommaner);
        putCommander("ADD_SCRIPT_FILE", scriptCommaner);
        putCommander("DELETE_SCRIPT_FILE", scriptCommaner);
        putCommander("SHOW_SHORT_MAP_EDITOR", scriptCommaner);
        putCommander("SHOW_TEMPLATE_EDITOR", scriptCommaner);
        // A separate shared ScriptSettingsCommander handles the four global and per-class script
        // get/set keys, kept apart from the script-file commander above.
        ScriptSettingsCommander glScriptCommaner = new ScriptSettingsCommander();
        putCommander("SET_GLOBAL_SCRIPT", glScriptCommaner);
        putCommander("GET_GLOBAL_SCRIPT", glScriptCommaner);
        putCommander("GET_CLASS_SCRIPT", glScriptCommaner);
        putCommander("SET_CLASS_SCRIPT", glScriptCommaner);
        // Расписание
        AcsScheduleCommander schCommander = new AcsScheduleCommander();
        putCommander("GET_SCHEDULE_ALL_LIST", schCommander);
        putCommander("EDIT_SCHEDULE", schCommander);
        putCommander("ADD_SCHEDULE", schCommander);
        putCommander("DELETE_SCHEDULE", schCommander);
        // Перемещение CPE
        putCommander("GET_TWO_CPE_INFO", new GetTwoCpeInfoCommander());
        putCommander("MOVE_CPE", new MoveCpeCommander());
        // CPE_MOVE_ITEMS moves CPEs to another class via MoveCpeToAnotherClassCommander. MOVE_CPE
        // just above is a different commander, paired with GET_TWO_CPE_INFO.
        putCommander("CPE_MOVE_ITEMS", new MoveCpeToAnotherClassCommander());
        // datamodelCommander is shared by five keys: reading the data model plus adding, editing,
        // deleting and text-adding data-model parameters.
        AcsDatamodelCommander datamodelCommander = new AcsDatamodelCommander();
        putCommander("GET_DATAMODEL", datamodelCommander);
        putCommander("ADD_DATAMODEL_PARAM", datamodelCommander);
        putCommander("EDIT_DATAMODEL_PARAM", datamodelCommander);
        putCommander("DELETE_DATAMODEL_PARAM", datamodelCommander);
        putCommander("ADD_TEXT_DATAMODEL_PARAM", datamodelCommander);
        // From here to the end the bindings carry no section heading and mix serial checks,
        // hardware class, CSV import, monitoring, CPE data and version lookups.
        putCommander("CHECK_SERIAL_BY_RULES", new CheckSerialByRulesCommander());
        putCommander("GET_CPE_HW_CLASS", new GetCpeHwClassCommander());
        putCommander("IMPORT_CPE_FROM_CSV", new ImportCpeFromCsvCommander());
        putCommander("GET_CPE_SUMMARY_MONITORING", new GetSummaryParametersCommander());
        // GET_CPE_BY_OUI is served by the general GetCpeCommander, not by an OUI-specific class.
        putCommander("GET_CPE_BY_OUI", new GetCpeCommander());
        putCommander("GET_CPE_DATA_LIST", new GetCpeDataListCommander());
        putCommander("EDIT_CPE_DATA", new EditCpeDataListCommander());
        putCommander("EDIT_CPE_PROFILE", new EditCpeProfileCommander());
        putCommander("ACS_GET_VERSION", new GetAcsServerVersionCommander());
        // GET_ITEM_FILE is bound to GetPropItemByFileCommander from the shared command package,
        // the only binding here outside the module-specific commander packages apart from the
        // monitoring and linuxServerCommon ones.
        putCommander("GET_ITEM_FILE", new GetPropItemByFileCommander());
        // optionsCommander serves both OPTION_LOAD and OPTION_SAVE. GET_CPE_OPTIONS above stays
        // with its own GetCpeOptionsCommander.
        CpeOptionsCommander optionsCommander = new CpeOptionsCommander();
        putCommander("OPTION_LOAD", optionsCommander);
        putCommander("OPTION_SAVE", optionsCommander);
        putCommander("GET_ACS_MYSQL_RESULT", new GetAcsMysqlReplicationCommander());
        // Last binding in the constructor. A new action added after it is registered only once the
        // whole list above has been processed.
        putCommander("GET_SERIAL_LIST_DATA", new GetSerialListDataCommander());
    }

    /** {@inheritDoc} */
	@Override
	public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
		// Ignores both actionName and snmpObj and returns false for every call. This holds whether
		// or not the name was registered through putCommander in the constructor.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public TreeObj createNewObject() throws CyberixException {
		// Returns a new AcsObj on every call; nothing in this body throws, despite the declared
		// CyberixException.
		return new AcsObj();
	}

}
