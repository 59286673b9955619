/*
 * Builds the action table of the system object's server handler. The injected constructor creates
 * one commander per feature and registers it with putCommander under each action name it serves.
 * Keys are literal strings, enum constants, or an enum's toString() or name(). Several actions
 * share one commander instance, which then has to tell them apart by the command's action and
 * shares its state across them. The SnmpCommon is installed as the SNMP handler before the
 * commanders are registered, and the same object is wrapped for SNMP_GET_OBJ.
 */
package org.cyberix.ems.web.server.command.system;

import com.google.inject.Inject;

import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.OntCmdPack;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.profiles.ProfileAction;
import org.cyberix.ems.web.common.syslog.SyslogConfigAction;
import org.cyberix.ems.web.common.trapfilter.TrapFilterAction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.handler.userTrap.UserAlertCommander;
import org.cyberix.ems.web.server.async.command.AddTestAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.GetAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.GetAsyncTaskMsgCommander;
import org.cyberix.ems.web.server.async.command.GetMergeAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.RemoveAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.SaveDeviceConfigCommander;
import org.cyberix.ems.web.server.async.command.StopAsyncProcessCommander;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.DeleteTmpFileCommander;
import org.cyberix.ems.web.server.command.commander.DummyCommander;
import org.cyberix.ems.web.server.command.commander.FilesCommander;
import org.cyberix.ems.web.server.command.commander.InterruptCommander;
import org.cyberix.ems.web.server.command.commander.RemoveDeviceInfoCmd;
import org.cyberix.ems.web.server.command.commander.ResetConfigToFactoryDefaultsCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetAllObjectsCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetAllObjectsInterruptCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SyslogConfigCommander;
import org.cyberix.ems.web.server.command.commander.TrapFilterCommander;
import org.cyberix.ems.web.server.command.file.GetEmsLogFilesCommander;
import org.cyberix.ems.web.server.command.fw.SetFwFileAsActualCommander;
import org.cyberix.ems.web.server.command.groupFunction.AutoupOntFlagMonitorGroupCommander;
import org.cyberix.ems.web.server.command.groupFunction.DeviceTypeUpdateCommander;
import org.cyberix.ems.web.server.command.groupFunction.EditAccessParamsGroupCommander;
import org.cyberix.ems.web.server.command.groupFunction.GetSyslogGroupCommmander;
import org.cyberix.ems.web.server.command.groupFunction.RequestionDistanceGroupCommander;
import org.cyberix.ems.web.server.command.groupFunction.SummaryInfoGroupCommander;
import org.cyberix.ems.web.server.command.groupFunction.SyncSsidGroupCommander;
import org.cyberix.ems.web.server.command.groupFunction.UpdateFirmwareToActualGroupCommander;
import org.cyberix.ems.web.server.command.profile.ProfileToXmlSystemCommander;
import org.cyberix.ems.web.server.command.system.commander.DeleteRoleWithUsersCommander;
import org.cyberix.ems.web.server.command.system.commander.DeleteUserCommander;
import org.cyberix.ems.web.server.command.system.commander.EmsCheckAuchCommander;
import org.cyberix.ems.web.server.command.system.commander.GetConfigureFileListCommander;
import org.cyberix.ems.web.server.command.system.commander.GetDateCommander;
import org.cyberix.ems.web.server.command.system.commander.GetFatalServerErrorsCommander;
import org.cyberix.ems.web.server.command.system.commander.GetNameObjectByIpCommander;
import org.cyberix.ems.web.server.command.system.commander.GetPropertiesFromXmlCommander;
import org.cyberix.ems.web.server.command.system.commander.GetRoleAssigningCommander;
import org.cyberix.ems.web.server.command.system.commander.GetRoleListCommander;
import org.cyberix.ems.web.server.command.system.commander.GetServerVersionCommander;
import org.cyberix.ems.web.server.command.system.commander.GetStateCommander;
import org.cyberix.ems.web.server.command.system.commander.GetUsersCommander;
import org.cyberix.ems.web.server.command.system.commander.LicenseCommander;
import org.cyberix.ems.web.server.command.system.commander.LoadBasketForDeviceCommander;
import org.cyberix.ems.web.server.command.system.commander.LoadObjectsIpFromDbCommander;
import org.cyberix.ems.web.server.command.system.commander.LoadTextFileCommander;
import org.cyberix.ems.web.server.command.system.commander.LockGuiUserCommander;
import org.cyberix.ems.web.server.command.system.commander.NotificationCommander;
import org.cyberix.ems.web.server.command.system.commander.OpenSshConnection;
import org.cyberix.ems.web.server.command.system.commander.OpenTelnetConnection;
import org.cyberix.ems.web.server.command.system.commander.PauseTestCommander;
import org.cyberix.ems.web.server.command.system.commander.PingAlertCommander;
import org.cyberix.ems.web.server.command.system.commander.PingFromServerToDeviceCommander;
import org.cyberix.ems.web.server.command.system.commander.RawSnmpRequestCommander;
import org.cyberix.ems.web.server.command.system.commander.RealIpHostCheckCommander;
import org.cyberix.ems.web.server.command.system.commander.RoleDomainDependencyCommander;
import org.cyberix.ems.web.server.command.system.commander.SaveModulesConfigCommander;
import org.cyberix.ems.web.server.command.system.commander.SaveRoleCommander;
import org.cyberix.ems.web.server.command.system.commander.AddUserCommander;
import org.cyberix.ems.web.server.command.system.commander.northbound.NorthboundCommander;
import org.cyberix.ems.web.server.command.system.commander.SaveUserCommander;
import org.cyberix.ems.web.server.command.system.commander.SendCharToServerConnection;
import org.cyberix.ems.web.server.command.system.commander.ServerIcmpPingListCommander;
import org.cyberix.ems.web.server.command.system.commander.ServerSnmpPingListCommander;
import org.cyberix.ems.web.server.command.system.commander.ShowDeviceInitStatisticCommander;
import org.cyberix.ems.web.server.command.system.commander.SleepCommander;
import org.cyberix.ems.web.server.command.system.commander.SnmpBatchCommander;
import org.cyberix.ems.web.server.command.system.commander.SysExecCommander;
import org.cyberix.ems.web.server.command.system.commander.SystemCommander;
import org.cyberix.ems.web.server.command.system.commander.TreeObjectListCommander;
import org.cyberix.ems.web.server.command.system.commander.TreeSkeletonLoadCommander;
import org.cyberix.ems.web.server.command.system.commander.access.LoadObjectPropertiesFromXmlCommander;
import org.cyberix.ems.web.server.command.system.commander.additional.GetAdditionalInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.additional.SetAdditionalInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.AlertsSizeCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.ChangeStatusCurrentAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetActiveAlertsStatisticsByObjCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetAlertsGStatCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetCurrentAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetCurrentAlertsCountByOidCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetCurrentAlertsCountCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.GetLastAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.ProcessGuiAlertCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.RemoveAllCurrentAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.alert.StartCurrentAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.ChangeGuiSettingsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetActiveUsersCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetAsyncMessagesInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetCacheInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetCommandersInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetDbStatisticsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetNetconfInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerBlockObjectsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerHandleAlertsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerJavaMonitoringCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerListOfSessionsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerPingCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetServerThreadsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetSnmpInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.GetSocketStatisticsCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.jmemory.EmsJavaInfoListCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.jmemory.EmsJavaInfoSizeCommander;
import org.cyberix.ems.web.server.command.system.commander.armAdmin.userMode.GetServerUserModeCommander;
import org.cyberix.ems.web.server.command.system.commander.auth.AuthKeycloakUserCommander;
import org.cyberix.ems.web.server.command.system.commander.auth.AuthUserCommander;
import org.cyberix.ems.web.server.command.system.commander.file.FileCopyCommander;
import org.cyberix.ems.web.server.command.system.commander.file.ManageConfigurationsCommander;
import org.cyberix.ems.web.server.command.system.commander.file.MoveFileCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.DeleteFwFileInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.DeleteInDbFwFileInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.GetFwFileInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.GetFwTftpInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.GetFwVersionsCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.GetFwVersionsSizeCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.MoveOntFwFileCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.SaveFwFileToEmsCommander;
import org.cyberix.ems.web.server.command.system.commander.fw.TestFwFileInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.location.geocode.GeocodeCommander;
import org.cyberix.ems.web.server.command.system.commander.locks.LockObjectOnServerCommander;
import org.cyberix.ems.web.server.command.system.commander.logs.GetLogInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.logs.LastLogsCommander;
import org.cyberix.ems.web.server.command.system.commander.logs.SetLogsCommander;
import org.cyberix.ems.web.server.command.system.commander.logs.SetLogsListCommander;
import org.cyberix.ems.web.server.command.system.commander.monitor.ChangeMonitorParamsCommander;
import org.cyberix.ems.web.server.command.system.commander.monitor.GetMonitorAdditionalCommander;
import org.cyberix.ems.web.server.command.system.commander.monitor.GetMonitorsCommander;
import org.cyberix.ems.web.server.command.system.commander.monitor.StartMonitorCommander;
import org.cyberix.ems.web.server.command.system.commander.monitor.StopMonitorCommander;
import org.cyberix.ems.web.server.command.system.commander.monitoring.AddMonitoringTaskCommander;
import org.cyberix.ems.web.server.command.system.commander.monitoring.DeleteMonitoringTaskCommander;
import org.cyberix.ems.web.server.command.system.commander.monitoring.GetMonitoringDataCommander;
import org.cyberix.ems.web.server.command.system.commander.monitoring.GetMonitoringTaskCommander;
import org.cyberix.ems.web.server.command.system.commander.monitoring.SetMonitoringTaskCommander;
import org.cyberix.ems.web.server.command.system.commander.oltList.DeviceSummaryInfoCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.ClearSwitchCountersGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.CmdPackGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.DeleteGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.ReconfigureGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.SchedulerGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.ontList.SetConfigGroupOntCommander;
import org.cyberix.ems.web.server.command.system.commander.params.ChangeParamsStorageCommander;
import org.cyberix.ems.web.server.command.system.commander.params.GetParamsStorageCommander;
import org.cyberix.ems.web.server.command.system.commander.ponList.GetPonListAllCommander;
import org.cyberix.ems.web.server.command.system.commander.profile.PersonalEntityCommander;
import org.cyberix.ems.web.server.command.system.commander.rrd.CheckRrdFileCommander;
import org.cyberix.ems.web.server.command.system.commander.rsync.RsyncLogResultCommander;
import org.cyberix.ems.web.server.command.system.commander.snmp.CommonSnmpHandler;
import org.cyberix.ems.web.server.command.system.commander.snmp.RereadHostnameCommander;
import org.cyberix.ems.web.server.command.system.commander.snmp.SnmpCommon;
import org.cyberix.ems.web.server.command.system.commander.tree.AddCyberixObjectCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.MoveObjectsCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.ReloadTreeCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.SearchByInitParamsCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.SearchByMacCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.SearchByVapMacCommander;
import org.cyberix.ems.web.server.command.system.commander.tree.TreeFullObjectListCommander;
import org.cyberix.ems.web.server.command.system.commander.treeObjParams.LoadObjectParamCommander;
import org.cyberix.ems.web.server.command.system.commander.user.UpdateSessionStatusCommander;
import org.cyberix.ems.web.server.command.system.commander.userprofile.SetUserProfilesCommander;
import org.cyberix.ems.web.server.command.system.commander.userprofile.SetUserProfilesListCommander;
import org.cyberix.ems.web.server.module.netconf.commander.NetconfConfigCommander;
import org.cyberix.ems.web.server.module.netconf.commander.NetconfDbDeviceCommander;
import org.cyberix.ems.web.server.module.pcrf.commander.GetPcrfClusterNodesListCommander;
import org.cyberix.ems.web.server.module.pcrf.commander.GetPcrfClusterStateCommander;
import org.cyberix.ems.web.server.module.system.ParamsCommander;
import org.cyberix.ems.web.server.module.system.admin.TreeGeneratorCommander;
import org.cyberix.ems.web.server.module.voipCommon.commander.VoipPortsSystemCommander;
import org.cyberix.ems.web.server.module.wireless.shaper.ShaperCommander;

/**
 * Server handler of the system object ({@code EmsConst.SYSTEM_FULL_OBJECT_TYPE}): login and
 * sessions, users and roles, the object tree, alerts, monitors, monitoring tasks, firmware files,
 * server administration, logs, files, params, async processes and group functions. Each commander
 * is registered under the action name that its code reads.
 */
public class ServerSystemHandler extends ObjectHandler<ServerSystemManager, SnmpCommon> {

    @Inject
    public ServerSystemHandler(PersonalEntityCommander personalEntityCommander) throws CyberixException {
        super("ServerSystem");
        // Start here and Finish at the end bracket the whole registration. Since the constructor
        // can throw CyberixException, a Start with no Finish in the debug log marks a build that
        // stopped part way.
        LogWriter.l.debug("Start");
        // Each handler gets its own ServerSystemManager. ServerEmsServerHandler creates a separate
        // one, so the two handlers never share a manager object.
        setObjectManager(new ServerSystemManager());

        // SNMP: discovery of any device (SNMP_GET_OBJ with AUTO_DISCOVERY), raw requests, batch
        SnmpCommon snmpCommon = new SnmpCommon();
        // The SnmpCommon is set as this handler's SNMP handler before any commander is registered.
        // The same object is reused for the SNMP_GET_OBJ commander on the next line, so both paths
        // work on one instance.
        setSnmpHandler(snmpCommon);
        // SNMP_GET_OBJ is keyed by the enum's toString(). CommonSnmpHandler wraps the shared
        // snmpCommon for SnmpGetObjectCommander.
        putCommander(SnmpAction.SNMP_GET_OBJ.toString(), new SnmpGetObjectCommander(new CommonSnmpHandler(snmpCommon)));
        putCommander(SystemAction.SNMP_GET_ALL_OBJ.toString(), new SnmpGetAllObjectsCommander());
        // The interrupt action for SNMP_GET_ALL_OBJ has its own commander and a literal key rather
        // than a SystemAction constant.
        putCommander("SNMP_GET_ALL_OBJ_INTERRUPT", new SnmpGetAllObjectsInterruptCommander());
        // One RawSnmpRequestCommander serves all five raw request kinds (GET, GETNEXT, the two
        // walks and SET). The operation can come only from the command's action, not from which
        // instance is called.
        Commander rawSnmp = new RawSnmpRequestCommander();
        // These SystemAction constants go through the enum overload of putCommander, unlike the
        // toString() keys above.
        putCommander(SystemAction.RAW_SNMP_GET, rawSnmp);
        putCommander(SystemAction.RAW_SNMP_GETNEXT, rawSnmp);
        putCommander(SystemAction.RAW_SNMP_WALK_GETNEXT, rawSnmp);
        putCommander(SystemAction.RAW_SNMP_WALK_GETBULK, rawSnmp);
        putCommander(SystemAction.RAW_SNMP_SET, rawSnmp);
        // Batch requests have a commander of their own, separate from the single raw requests.
        putCommander(SystemAction.GROUP_SNMP_BATCH, new SnmpBatchCommander());
        // REREAD_HOSTNAME is registered with the SNMP group and uses its own commander.
        putCommander("REREAD_HOSTNAME", new RereadHostnameCommander());

        // Login and sessions
        putCommander("AUTH_USER", new AuthUserCommander());
        // AUTH_KEYCLOAK_USER has a commander separate from AUTH_USER, so each login kind is
        // handled by its own instance.
        putCommander("AUTH_KEYCLOAK_USER", new AuthKeycloakUserCommander());
        putCommander("EMS_CHECK_AUTH", new EmsCheckAuchCommander());
        // Session status updates, PING_ALERT and GUI user locking each have a commander of their
        // own.
        putCommander("UPDATE_SESSION_STATUS_TO_WORK", new UpdateSessionStatusCommander());
        putCommander("PING_ALERT", new PingAlertCommander());
        putCommander("LOCK_GUI_USER", new LockGuiUserCommander());

        // Users, roles, profiles
        Commander users = new GetUsersCommander();
        // One GetUsersCommander answers both the whole list and a single user, so GET_USERS_LIST
        // and GET_USER are told apart only by the action.
        putCommander(SystemAction.GET_USERS_LIST, users);
        putCommander(SystemAction.GET_USER, users);
        // Adding, saving and deleting users, and saving roles, each use a separate commander
        // instance.
        putCommander(SystemAction.ADD_USER, new AddUserCommander());
        putCommander(SystemAction.SAVE_USER, new SaveUserCommander());
        putCommander(SystemAction.DELETE_USER, new DeleteUserCommander());
        putCommander(SystemAction.SAVE_ROLE, new SaveRoleCommander());
        // Role lists and role assignment are keyed by literal strings, not SystemAction constants.
        putCommander("GET_ROLE_LIST", new GetRoleListCommander());
        putCommander("GET_ROLE_ASSIGNING", new GetRoleAssigningCommander());
        // One RoleDomainDependencyCommander serves both DELETE_DOMAIN_DEPENDENCIES_IN_ROLE and
        // IS_DOMAIN_USED_IN_ROLE; DELETE_ROLE_WITH_USERS has a commander of its own.
        Commander roleDomain = new RoleDomainDependencyCommander();
        putCommander(SystemAction.DELETE_DOMAIN_DEPENDENCIES_IN_ROLE, roleDomain);
        putCommander(SystemAction.IS_DOMAIN_USED_IN_ROLE, roleDomain);
        putCommander(SystemAction.DELETE_ROLE_WITH_USERS, new DeleteRoleWithUsersCommander());
        // SET_USER_PROFILES and SET_USER_PROFILES_LIST are served by two separate commanders.
        putCommander("SET_USER_PROFILES", new SetUserProfilesCommander());
        putCommander("SET_USER_PROFILES_LIST", new SetUserProfilesListCommander());
        // All nine personal-entity profile actions go to the single injected
        // PersonalEntityCommander. A new action of that family is routed there only once its name
        // is added to this array.
        for (String action : new String[]{"GET_ENTITY_PROFILES_WITH_RELATION", "GET_ENTITY_PROFILES", "PROFILES_CREATE",
                "PROFILES_UPDATE", "PROFILES_DELETE", "GET_ENTITY_PROFILE_CLASSES", "GET_ENTITY_PROFILE_CLASSES_BY_RELATION",
                "UPDATE_PROFILE_VALUES", "PROFILE_VALUES_DELETE"}) {
            putCommander(action, personalEntityCommander);
        }
        // ProfileToXmlSystemCommander serves the three ProfileAction file actions, keyed by
        // toString(). SAVE_PROFILES_CONTAINER_TO_XML is the action that ProfileToXmlCommander's
        // refusal message refers to.
        Commander profileXml = new ProfileToXmlSystemCommander();
        putCommander(ProfileAction.GET_PROFILES_CONTAINER_FROM_XML.toString(), profileXml);
        putCommander(ProfileAction.GET_PROFILE_PARAMS_TEMPLATE.toString(), profileXml);
        putCommander(ProfileAction.SAVE_PROFILES_CONTAINER_TO_XML.toString(), profileXml);

        // Object tree
        putCommander("TREE_SKELETON_LOAD", new TreeSkeletonLoadCommander());
        // The object list and the full object list are served by two separate commanders.
        putCommander("TREE_OBJECT_LIST", new TreeObjectListCommander());
        putCommander("TREE_FULL_OBJECT_LIST", new TreeFullObjectListCommander());
        // RELOAD_TREE and NORTHBOUND each have their own commander; NORTHBOUND is keyed by its
        // SystemAction constant.
        putCommander("RELOAD_TREE", new ReloadTreeCommander());
        putCommander(SystemAction.NORTHBOUND, new NorthboundCommander());
        putCommander("MOVE_OBJECTS", new MoveObjectsCommander());
        // TREE_GENERATOR's commander comes from the system module's admin package but is
        // registered here like the others.
        putCommander("TREE_GENERATOR", new TreeGeneratorCommander());
        putCommander("ADD_CYBERIX_OBJECT", new AddCyberixObjectCommander());
        putCommander("DEVICE_SUMMARY_INFO", new DeviceSummaryInfoCommander());
        // The three search actions each have a commander of their own.
        putCommander("SEARCH_BY_MAC", new SearchByMacCommander());
        putCommander("SEARCH_BY_VAP_MAC", new SearchByVapMacCommander());
        putCommander("SEARCH_BY_INIT_PARAMS", new SearchByInitParamsCommander());
        putCommander("GET_NAME_OBJECT_BY_IP", new GetNameObjectByIpCommander());
        putCommander("LOAD_OBJECTS_IP_FROM_DB", new LoadObjectsIpFromDbCommander());
        putCommander("LOAD_BASKET_FOR_DEVICE", new LoadBasketForDeviceCommander());
        // Object parameters and object properties from XML are loaded by separate commanders.
        putCommander("LOAD_OBJECT_PARAM", new LoadObjectParamCommander());
        putCommander("LOAD_OBJECT_PROPERTIES_FROM_XML", new LoadObjectPropertiesFromXmlCommander());
        putCommander("GET_PROPERTIES_FROM_XML", new GetPropertiesFromXmlCommander());
        putCommander("GET_ADDITIONAL_INFO", new GetAdditionalInfoCommander());
        putCommander("SET_ADDITIONAL_INFO", new SetAdditionalInfoCommander());
        // One LockObjectOnServerCommander handles both locking and unlocking, so which one is done
        // comes from the action name alone.
        Commander locks = new LockObjectOnServerCommander();
        putCommander("LOCK_OBJ_ON_SERVER", locks);
        putCommander("UNLOCK_OBJ_ON_SERVER", locks);
        putCommander("GEOCODE", new GeocodeCommander());
        putCommander("SHOW_DEVICE_INIT_STATISTIC", new ShowDeviceInitStatisticCommander());
        // REMOVE_DEVICE_INFO is served by RemoveDeviceInfoCmd, a commander class whose name does
        // not end in Commander.
        putCommander("REMOVE_DEVICE_INFO", new RemoveDeviceInfoCmd());

        // Device tools run from the server (ping, terminal, config, notifications)
        putCommander("PING_FROM_SERVER_TO_DEVICE", new PingFromServerToDeviceCommander());
        // ICMP and SNMP ping lists are served by two separate commanders, apart from the
        // single-device ping above.
        putCommander("SERVER_ICMP_PING_LIST", new ServerIcmpPingListCommander());
        putCommander("SERVER_SNMP_PING_LIST", new ServerSnmpPingListCommander());
        putCommander("REAL_IP_HOST_CHECK", new RealIpHostCheckCommander());
        // Telnet and SSH connections are opened by separate commanders.
        // SEND_CHAR_TO_SERVER_CONNECTION has a third commander, separate from both.
        putCommander("OPEN_TELNET_CONNECTION", new OpenTelnetConnection());
        putCommander("OPEN_SSH_CONNECTION", new OpenSshConnection());
        putCommander("SEND_CHAR_TO_SERVER_CONNECTION", new SendCharToServerConnection());
        // SET_UPLOAD_CONFIG is served by SaveDeviceConfigCommander from the async command package.
        putCommander(SystemAction.SET_UPLOAD_CONFIG, new SaveDeviceConfigCommander());
        // One reset commander serves the enum action and the literal
        // RESET_TO_FACTORY_DEFAULTS_WO_MANAGEMENT variant, which it can tell apart only by the
        // action name.
        Commander reset = new ResetConfigToFactoryDefaultsCommander();
        putCommander(SystemAction.RESET_TO_FACTORY_DEFAULTS, reset);
        putCommander("RESET_TO_FACTORY_DEFAULTS_WO_MANAGEMENT", reset);
        Commander syslogConfig = new SyslogConfigCommander();
        // Every SyslogConfigAction constant is registered under its name(), so a constant added to
        // that enum reaches this commander with no change here.
        for (SyslogConfigAction action : SyslogConfigAction.values()) {
            putCommander(action.name(), syslogConfig);
        }
        Commander trapFilter = new TrapFilterCommander();
        // TrapFilterAction constants are registered the same way, by name(), all on one
        // TrapFilterCommander.
        for (TrapFilterAction action : TrapFilterAction.values()) {
            putCommander(action.name(), trapFilter);
        }

        // Alerts
        putCommander("GET_ALERTS", new GetAlertsCommander());
        // The alert list and its size are served by two separate commanders.
        putCommander("GET_ALERTS_SIZE", new AlertsSizeCommander());
        putCommander("GET_ALERTS_G_STAT", new GetAlertsGStatCommander());
        putCommander("GET_LAST_ALERTS", new GetLastAlertsCommander());
        putCommander("GET_CURRENT_ALERTS", new GetCurrentAlertsCommander());
        putCommander("GET_CURRENT_ALERTS_COUNT", new GetCurrentAlertsCountCommander());
        // Alert counts in total and by OID are served by separate commanders.
        putCommander("GET_CURRENT_ALERTS_COUNT_BY_OID", new GetCurrentAlertsCountByOidCommander());
        putCommander("GET_ACTIVE_ALERTS_STATISTICS_BY_OBJ", new GetActiveAlertsStatisticsByObjCommander());
        putCommander("CHANGE_STATUS_CURRENT_ALERTS", new ChangeStatusCurrentAlertsCommander());
        putCommander("START_CURRENT_ALERTS", new StartCurrentAlertsCommander());
        // Removing a node's alerts, with or without its subtree, goes to one
        // RemoveAllCurrentAlertsCommander, which tells ALL from ONLY by the action.
        Commander removeAlerts = new RemoveAllCurrentAlertsCommander();
        putCommander("REMOVE_CURRENT_ALERTS_NODE_ALL", removeAlerts);
        putCommander("REMOVE_CURRENT_ALERTS_NODE_ONLY", removeAlerts);
        putCommander("PROCESS_GUI_ALERT", new ProcessGuiAlertCommander());
        // RELOAD_USER_ALERTS is served by UserAlertCommander from the alert handler package.
        putCommander("RELOAD_USER_ALERTS", new UserAlertCommander());
        putCommander("NOTIFICATION", new NotificationCommander());

        // Server monitors and monitoring tasks
        putCommander("GET_MONITORS", new GetMonitorsCommander());
        // Every monitor action has its own commander instance.
        putCommander("GET_MONITOR_ADDITIONAL", new GetMonitorAdditionalCommander());
        putCommander("START_MONITOR", new StartMonitorCommander());
        putCommander("STOP_MONITOR", new StopMonitorCommander());
        putCommander("CHANGE_MONITOR_PARAMS", new ChangeMonitorParamsCommander());
        // Monitoring tasks have separate commanders for add, delete, get and set, plus one for
        // their data.
        putCommander("ADD_MONITORING_TASK", new AddMonitoringTaskCommander());
        putCommander("DELETE_MONITORING_TASK", new DeleteMonitoringTaskCommander());
        putCommander("GET_MONITORING_TASK", new GetMonitoringTaskCommander());
        putCommander("SET_MONITORING_TASK", new SetMonitoringTaskCommander());
        putCommander("GET_MONITORING_DATA", new GetMonitoringDataCommander());
        // CHECK_RRD_FILE is registered with the monitoring group.
        putCommander("CHECK_RRD_FILE", new CheckRrdFileCommander());

        // Firmware files
        putCommander("SAVE_FW_FILE_TO_EMS", new SaveFwFileToEmsCommander());
        // Firmware file info has separate commanders for reading, testing, deleting, and deleting
        // the database record.
        putCommander("GET_FW_FILE_INFO", new GetFwFileInfoCommander());
        putCommander("TEST_FW_FILE_INFO", new TestFwFileInfoCommander());
        putCommander("DELETE_FW_FILE_INFO", new DeleteFwFileInfoCommander());
        putCommander("DELETE_IN_DB_FW_FILE_INFO", new DeleteInDbFwFileInfoCommander());
        putCommander("GET_FW_TFTP_INFO", new GetFwTftpInfoCommander());
        // GET_FW_VERSIONS is keyed by its SystemAction constant, while its size action uses a
        // literal name and another commander.
        putCommander(SystemAction.GET_FW_VERSIONS, new GetFwVersionsCommander());
        putCommander("GET_FW_VERSIONS_SIZE", new GetFwVersionsSizeCommander());
        putCommander("MOVE_ONT_FW_FILE", new MoveOntFwFileCommander());
        // SET_FW_FILE_AS_ACTUAL is served by a commander from the fw command package rather than
        // the system commander packages.
        putCommander("SET_FW_FILE_AS_ACTUAL", new SetFwFileAsActualCommander());

        // Server administration
        Commander activeUsers = new GetActiveUsersCommander();
        // One GetActiveUsersCommander answers five session-list actions: lists and sizes, each
        // with and without the WO_NBI suffix, plus the GUI list. The variant comes from the action
        // alone.
        putCommander(SystemAction.GET_ACTIVE_SESSION_LIST, activeUsers);
        putCommander(SystemAction.GET_ACTIVE_SESSION_LIST_SIZE, activeUsers);
        putCommander(SystemAction.GET_ACTIVE_SESSION_LIST_WO_NBI, activeUsers);
        putCommander(SystemAction.GET_ACTIVE_SESSION_LIST_SIZE_WO_NBI, activeUsers);
        putCommander(SystemAction.GET_ACTIVE_GUI_SESSION_LIST, activeUsers);
        // Each of the server inspection actions below has its own commander.
        putCommander("GET_SERVER_THREADS", new GetServerThreadsCommander());
        putCommander("GET_SERVER_LIST_OF_SESSIONS", new GetServerListOfSessionsCommander());
        putCommander("GET_SERVER_BLOCK_OBJECTS", new GetServerBlockObjectsCommander());
        putCommander("GET_SERVER_HANDLE_ALERTS", new GetServerHandleAlertsCommander());
        putCommander("GET_SERVER_PING", new GetServerPingCommander());
        putCommander("GET_SERVER_USER_MODE", new GetServerUserModeCommander());
        putCommander("GET_DB_STATISTICS", new GetDbStatisticsCommander());
        putCommander("GET_CACHE_INFO", new GetCacheInfoCommander());
        putCommander("GET_COMMANDERS_INFO", new GetCommandersInfoCommander());
        putCommander("GET_ASYNC_MESSAGES_INFO", new GetAsyncMessagesInfoCommander());
        putCommander("GET_NETCONF_INFO", new GetNetconfInfoCommander());
        putCommander("GET_SNMP_INFO", new GetSnmpInfoCommander());
        // GET_SOCKET_STATISTIC_INFO is keyed by its SystemAction constant, unlike its
        // literal-named neighbours.
        putCommander(SystemAction.GET_SOCKET_STATISTIC_INFO, new GetSocketStatisticsCommander());
        putCommander("CHANGE_GUI_SETTINGS", new ChangeGuiSettingsCommander());
        // The Java info list and its size are served by two separate commanders.
        putCommander("EMS_JAVA_INFO_LIST", new EmsJavaInfoListCommander());
        putCommander("EMS_JAVA_INFO_SIZE", new EmsJavaInfoSizeCommander());
        // Six stack and language report actions share one GetServerJavaMonitoringCommander, which
        // has to tell them apart by the action.
        Commander javaMonitoring = new GetServerJavaMonitoringCommander();
        for (String action : new String[]{"GET_SERVER_JSTACK", "GET_SERVER_JSTACK_TABLE", "GET_SERVER_COMMON_LANGUAGE",
                "GET_SERVER_LANGUAGE_ERRORS", "GET_SERVER_LANGUAGE_COUNTERS", "GET_SERVER_DOMAIN_DUMP"}) {
            putCommander(action, javaMonitoring);
        }
        // One SystemCommander serves both GUI_OUT_OF_MEMORY and CHECK_WIDS.
        Commander systemCommander = new SystemCommander();
        putCommander("GUI_OUT_OF_MEMORY", systemCommander);
        putCommander("CHECK_WIDS", systemCommander);

        // Server settings and information
        Commander modulesConfig = new SaveModulesConfigCommander();
        // One SaveModulesConfigCommander serves saving the module configuration and both resets to
        // defaults.
        putCommander("SAVE_MODULES_CONFIG", modulesConfig);
        putCommander("MODULE_RESET_TO_DEF", modulesConfig);
        putCommander("MODULE_RESET_ALL_TO_DEF", modulesConfig);
        // One ParamsCommander serves GET_PARAMS and SET_PARAMS, while the params storage actions
        // have a commander each.
        Commander params = new ParamsCommander();
        putCommander(SystemAction.GET_PARAMS, params);
        putCommander(SystemAction.SET_PARAMS, params);
        putCommander("GET_PARAMS_STORAGE", new GetParamsStorageCommander());
        putCommander("CHANGE_PARAMS_STORAGE", new ChangeParamsStorageCommander());
        putCommander("GET_SERVER_VERSION", new GetServerVersionCommander());
        putCommander("GET_DATE", new GetDateCommander());
        putCommander("GET_STATE", new GetStateCommander());
        putCommander("GET_FATAL_SERVER_ERRORS", new GetFatalServerErrorsCommander());
        putCommander(SystemAction.GET_LICENSE_INFO, new LicenseCommander());
        putCommander("GET_RSYNC_RESULT", new RsyncLogResultCommander());
        // SYS_EXEC has a commander of its own, registered with the server settings group.
        putCommander("SYS_EXEC", new SysExecCommander());
        putCommander("SEND_MAIL_TO_SUPPORT", new SendMailToSupportCommander());
        // DUMMY, SLEEP, PAUSE_TEST and INTERRUPT each get their own instance. PauseTestCommander
        // receives its argument at construction, so every PAUSE_TEST uses that one value.
        putCommander("DUMMY", new DummyCommander());
        putCommander("SLEEP", new SleepCommander());
        putCommander("PAUSE_TEST", new PauseTestCommander(10));
        putCommander("INTERRUPT", new InterruptCommander());

        // Files and logs
        Commander files = new FilesCommander();
        // One FilesCommander serves all seven file actions, from listing and reading to import and
        // export.
        for (String action : new String[]{"GET_FILE_LIST", "GET_FILE_TEXT", "DELETE_FILE", "ADD_FILE", "SAVE_FILE",
                "EXPORT_FILE", "IMPORT_FILE"}) {
            putCommander(action, files);
        }
        Commander fileCopy = new FileCopyCommander();
        // All five steps of a file copy to the server go to one FileCopyCommander. A copy started
        // with START_FILE_COPY_TO_SERVER is continued and ended by the same instance, which holds
        // any state kept between the steps.
        for (String action : new String[]{"START_FILE_COPY_TO_SERVER", "SEND_FILE_PACKET_TO_SERVER", "FINISH_FILE_COPY_TO_SERVER",
                "FINISH_FILE_COPY_TO_SERVER_AND_REMOVED", "INTERRUPT_FILE_COPY_TO_SERVER"}) {
            putCommander(action, fileCopy);
        }
        // Importing, exporting and deleting configurations share one
        // ManageConfigurationsCommander.
        Commander configurations = new ManageConfigurationsCommander();
        putCommander("IMPORT_CONFIG", configurations);
        putCommander("EXPORT_CONFIG", configurations);
        putCommander("DELETE_CONFIG", configurations);
        // MOVE_FILE, DELETE_TMP_FILE and GET_CONFIGURE_FILE_LIST each have a commander of their
        // own.
        putCommander("MOVE_FILE", new MoveFileCommander());
        putCommander("DELETE_TMP_FILE", new DeleteTmpFileCommander());
        putCommander("GET_CONFIGURE_FILE_LIST", new GetConfigureFileListCommander());
        // LOAD_TEXT_FILE and LOAD_TEXT_FILE_NAME share one LoadTextFileCommander.
        Commander textFile = new LoadTextFileCommander();
        putCommander(SystemAction.LOAD_TEXT_FILE, textFile);
        putCommander(SystemAction.LOAD_TEXT_FILE_NAME, textFile);
        putCommander("GET_EMS_LOG_FILES", new GetEmsLogFilesCommander());
        putCommander("GET_LOG_INFO", new GetLogInfoCommander());
        // Reading the last logs and removing selected or filtered entries share one
        // LastLogsCommander.
        Commander lastLogs = new LastLogsCommander();
        putCommander("GET_LAST_LOGS", lastLogs);
        putCommander("REMOVE_SELECTED_LAST_LOGS", lastLogs);
        putCommander("REMOVE_FILTERED_LAST_LOGS", lastLogs);
        // SET_LOGS and SET_LOGS_LIST are served by two separate commanders.
        putCommander("SET_LOGS", new SetLogsCommander());
        putCommander("SET_LOGS_LIST", new SetLogsListCommander());

        // Async processes
        putCommander("GET_ASYNC_PROCESS", new GetAsyncProcessCommander());
        // Each async process action has its own commander; ADD_TEST_ASYNC_PROCESS is registered
        // alongside the others.
        putCommander("GET_MERGE_ASYNC_PROCESS", new GetMergeAsyncProcessCommander());
        putCommander("GET_ASYNC_TASK_MSG", new GetAsyncTaskMsgCommander());
        putCommander("STOP_ASYNC_PROCESS", new StopAsyncProcessCommander());
        putCommander("REMOVE_ASYNC_PROCESS", new RemoveAsyncProcessCommander());
        putCommander("ADD_TEST_ASYNC_PROCESS", new AddTestAsyncProcessCommander());

        // Group functions
        putCommander("UPDATE_FIRMWARE_TO_ACTUAL_GROUP", new UpdateFirmwareToActualGroupCommander());
        // GET and SET of group access parameters share one EditAccessParamsGroupCommander.
        Commander accessParams = new EditAccessParamsGroupCommander();
        putCommander(SystemAction.GET_GROUP_ACCESS_PARAMS, accessParams);
        putCommander(SystemAction.SET_GROUP_ACCESS_PARAMS, accessParams);
        putCommander("GET_SYSLOG_GROUP", new GetSyslogGroupCommmander());
        // SET_REBOOT_DISTANCE is served by RequestionDistanceGroupCommander.
        putCommander(SystemAction.SET_REBOOT_DISTANCE, new RequestionDistanceGroupCommander());
        putCommander(SystemAction.EXPORT_SUMMARY_INFO, new SummaryInfoGroupCommander());
        putCommander(SystemAction.GROUP_SSID_SYNC, new SyncSsidGroupCommander());
        putCommander("DEVICE_TYPE_UPDATE", new DeviceTypeUpdateCommander());
        putCommander("AUTOUP_ONT_FLAG_MONITOR_GROUP", new AutoupOntFlagMonitorGroupCommander());
        // The PON list and the ONT group actions below are registered in the group functions
        // block.
        putCommander("GET_PON_LIST_ALL", new GetPonListAllCommander());
        putCommander("DELETE_GROUP_ONT", new DeleteGroupOntCommander());
        putCommander("RECONFIGURE_GROUP_ONT", new ReconfigureGroupOntCommander());
        putCommander("SET_CONFIG_GROUP_ONT", new SetConfigGroupOntCommander());
        // Each OntCmdPack constant gets a new CmdPackGroupOntCommander bound to that pack, keyed
        // by the prefix plus name(); a constant FOO gives CMD_PACK_GROUP_ONT_FOO. A new constant
        // is therefore registered automatically.
        for (OntCmdPack pack : OntCmdPack.values()) {
            putCommander("CMD_PACK_GROUP_ONT_" + pack.name(), new CmdPackGroupOntCommander(pack));
        }
        putCommander("SCHEDULER_GROUP_ONT", new SchedulerGroupOntCommander());
        putCommander("CLEAR_SWITCH_COUNTERS_GROUP_ONT", new ClearSwitchCountersGroupOntCommander());

        // Domain shapers (DomainShaperOps sends these to the system object)
        Commander shaper = new ShaperCommander();
        // One ShaperCommander serves all seven shaper and SSID link actions.
        for (String action : new String[]{"SET_SHAPER", "SET_AUTOCREATED_SHAPER", "GET_SHAPER", "GET_SHAPER_MERGED", "CLR_SHAPER",
                "CLR_AUTOCREATED_SHAPER", "GET_SSID_LINKS"}) {
            putCommander(action, shaper);
        }

        // Services and device configuration addressed by object id
        putCommander("GET_PCRF_CLUSTER_NODES_LIST", new GetPcrfClusterNodesListCommander());
        // The two PCRF cluster actions are served by separate commanders from the pcrf module.
        putCommander("GET_PCRF_CLUSTER_STATE", new GetPcrfClusterStateCommander());
        // SAVE_PORTS_PARAMS is served by VoipPortsSystemCommander.
        putCommander("SAVE_PORTS_PARAMS", new VoipPortsSystemCommander());
        // One NetconfConfigCommander serves all nine NETCONF protocol actions, from hello to save.
        Commander netconf = new NetconfConfigCommander();
        for (String action : new String[]{"NETCONF_HELLO", "NETCONF_GET_CONFIG", "NETCONF_GET_SUBTREE_FILTER", "NETCONF_XGET",
                "NETCONF_EDIT_CONFIG", "NETCONF_RPC", "NETCONF_COMMIT", "NETCONF_DISCARD_CHANGES", "NETCONF_SAVE"}) {
            putCommander(action, netconf);
        }
        // The six NETCONF_DB actions share a separate NetconfDbDeviceCommander.
        Commander netconfDb = new NetconfDbDeviceCommander();
        for (String action : new String[]{"NETCONF_DB_GET_LIST", "NETCONF_DB_DELETE_CUSTOM", "NETCONF_DB_LOCAL_EDIT_CONFIG",
                "NETCONF_DB_SAVE_CONFIG", "NETCONF_DB_EDIT_CONFIG", "NETCONF_DB_GET_XML_CONFIG"}) {
            putCommander(action, netconfDb);
        }
        // Reaching this line means every commander was built and registered.
        LogWriter.l.debug("Finish");
    }

    /**
     * The system object is no device: it takes part in no device action.
     */
    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        // No system object is created through this handler; callers get null.
        return null;
    }
}
