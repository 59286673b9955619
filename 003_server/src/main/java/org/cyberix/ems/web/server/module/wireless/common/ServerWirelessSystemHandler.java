/*
 * Builds a Guice singleton handler whose whole setup runs in its constructor: it binds wireless
 * action names to commander objects through putCommander. The injected SnmpWireless becomes the
 * handler's SNMP handler and is also passed to the system commander and the XML-configuration
 * commander. One commander instance serves each group of related actions, so that instance is
 * shared by every action in its group and by all requests reaching this singleton. Action keys are
 * WpAction and SystemAction constants, plain string literals, or every AirtuneAction constant. The
 * handler itself answers false to isHandleAction and creates no tree object.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Arrays;

import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.AirtuneAction;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.db.dyntunnels.DynTunnelCommander;
import org.cyberix.ems.web.server.module.airtune.commander.AirtuneCommander;
import org.cyberix.ems.web.server.module.system.initRules.InitRulesCommander;
import org.cyberix.ems.web.server.module.wireless.common.ap.TurnApOnOffCommander;
import org.cyberix.ems.web.server.module.wireless.common.initAp.NoInitializedApCommander;
import org.cyberix.ems.web.server.module.wireless.common.initAp.OttCommander;
import org.cyberix.ems.web.server.module.wireless.common.initAp.WirelessInitCommander;
import org.cyberix.ems.web.server.module.wireless.common.jerry.JerryCommander;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessSsidCommander;
import org.cyberix.ems.web.server.module.wireless.common.wids.listCommander.WidsListCommander;

/**
 * Guice builds one instance per injector, so the commander table filled below is built once and
 * then shared.
 */
@Singleton
public class ServerWirelessSystemHandler extends ObjectHandler {

  /**
   * The two SSID commanders come from the injector, while the other commanders are constructed
   * here with new, so each of those is a fresh instance created for this handler.
   */
  @Inject
  public ServerWirelessSystemHandler(
      WirelessSsidExtendedCommander wirelessSsidExtendedCommander,
      WirelessSsidCommander wirelessSsidCommander,
      SnmpWireless snmpWireless,
      OttCommander ottCommander) {
    super("ServerWirelessSystemHandler");
    LogWriter.snmp.debug("Start");

    // A fresh ServerWirelessManager is created here rather than injected.
    setObjectManager(new ServerWirelessManager());
    setSnmpHandler(snmpWireless);

    // The local variable commander is reassigned for later groups. Each putCommander call stores
    // the reference it holds at that moment, so reassigning it leaves earlier bindings unchanged.
    Commander commander = new WirelessSystemCommander(snmpWireless);
    putCommander(WpAction.GET_SURROUND_ALIEN, commander);
    putCommander(WpAction.CLEAR_SURROUND, commander);
    putCommander(WpAction.GET_CLIENT_LIST_FOR_NODE, commander);
    putCommander(WpAction.GET_CLIENT_LIST_FOR_AP, commander);
    putCommander(WpAction.SEARCH_CLIENT_BY_MAC, commander);
    putCommander(WpAction.SEARCH_CLIENT_BY_NAME, commander);
    putCommander(WpAction.FBT_MANAGER, commander);
    putCommander(WpAction.REPAIR_SSID_LINK, commander);
    putCommander(WpAction.WIFI_NETWORK_INFO, commander);
    putCommander(WpAction.GET_AP_SUMMARY, commander);

    // The extended SSID-link actions go to the injected extended commander, which is separate from
    // the plain SSID commander bound further down.
    putCommander(WpAction.CLEAR_SsidlinkExtend, wirelessSsidExtendedCommander);
    putCommander(WpAction.SAVE_SsidlinkExtend, wirelessSsidExtendedCommander);
    putCommander(WpAction.GET_SsidwithExtend, wirelessSsidExtendedCommander);

    // These keys are string literals, as are the TURN_AP and dynamic tunnel keys below, so the
    // compiler cannot catch a spelling mismatch with the caller's action name.
    commander = new NoInitializedApCommander();
    putCommander("GET_AP_LIST", commander);
    putCommander("GET_AP_STATUS", commander);


    // This commander also takes GET_CFG_FROM_GROUP, which comes from SystemAction rather than
    // WpAction, alongside the WpAction keys.
    commander = new CfgToXmlCommander(snmpWireless);
    putCommander(WpAction.SAVE_CFG_TO_XML, commander);
    putCommander(WpAction.LOAD_CFG_FROM_XML, commander);
    putCommander(WpAction.SET_CFG_TO_GROUP, commander);
    putCommander(WpAction.GET_PROPS_FROM_FILE, commander);
    putCommander(SystemAction.GET_CFG_FROM_GROUP, commander);
    putCommander(WpAction.SET_PROFILE_BY_NBI, commander);
    putCommander(WpAction.GET_EMPTY_CFG_BILLET, commander);
    putCommander(WpAction.APPOINT_CFG, commander);

    // All AP lifecycle actions, from first initialisation to forced deletion and data-tunnel
    // creation, reach one WirelessInitCommander.
    commander = new WirelessInitCommander();
    putCommander(WpAction.INIT_AP, commander);
    putCommander(WpAction.RECONFIGURE_AP, commander);
    putCommander(WpAction.UPDATE_AP_IP_BY_MAC, commander);
    putCommander(WpAction.FORCE_DELETE_AP, commander);
    putCommander(WpAction.DELETE_AP, commander);
    putCommander(WpAction.CREATE_DATA_TUNNEL, commander);

    // The OTT links, profiles and black list are kept by the external OTT service, which the
    // server has no client for: the OTT actions are not registered.


    /* SSID Settings */
    putCommander(WpAction.WIRELESS_SSID_SHOW, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_ADD, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_EDIT, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_DELETE, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_COPY, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_LOAD_PARAMS, wirelessSsidCommander);
    putCommander(WpAction.WIRELESS_SSID_FIX_ALL_LINKS, wirelessSsidCommander);
    putCommander(WpAction.GET_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.ADD_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.REMOVE_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.CLEAN_OBSOLETE_LINKS, wirelessSsidCommander);
    putCommander(WpAction.FIX_ONLY_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.UNFIX_ONLY_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.GET_AP_LIST_BY_SSID, wirelessSsidCommander);
    putCommander(WpAction.GET_AP_SSID_LIST, wirelessSsidCommander);
    putCommander(WpAction.SET_AP_POLICY, wirelessSsidCommander);
    putCommander(WpAction.GET_VENDOR_SSID_LINKS, wirelessSsidCommander);
    putCommander(WpAction.GET_VENDOR_SSID_LINK_BY_ID, wirelessSsidCommander);
    putCommander(WpAction.EDIT_VENDOR_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.REMOVE_VENDOR_SSID_LINKS, wirelessSsidCommander);
    putCommander(WpAction.CHECK_EXIST_VENDOR_SSID_LINK, wirelessSsidCommander);
    putCommander(WpAction.GET_EXTERNAL_URL, wirelessSsidCommander);

    // CREATE_VENDOR_SSID_LINK goes to the same SSID commander as the vendor link read, edit and
    // remove actions above.
    putCommander(WpAction.CREATE_VENDOR_SSID_LINK, wirelessSsidCommander);



    commander = new TurnApOnOffCommander();
    putCommander("TURN_AP_OFF", commander);
    putCommander("TURN_AP_ON", commander);

    // InitRulesCommander serves both AP init parameters and init links, and each of its actions
    // uses a WpAction key.
    commander = new InitRulesCommander();
    putCommander(WpAction.GET_ApInitParam, commander);
    putCommander(WpAction.ADD_ApInitParam, commander);
    putCommander(WpAction.EDIT_ApInitParam, commander);
    putCommander(WpAction.REMOVE_ApInitParam, commander);
    putCommander(WpAction.REREAD_Rules, commander);
    putCommander(WpAction.GET_InitLink, commander);
    putCommander(WpAction.ADD_InitLink, commander);
    putCommander(WpAction.EDIT_InitLink, commander);
    putCommander(WpAction.REMOVE_InitLink, commander);
    putCommander(WpAction.INIT_DEVICE_GROUP, commander);


    commander = new WirelessProfileCommander();
    putCommander(WpAction.GET_PROFILE_LIST, commander);
    putCommander(WpAction.GET_PROFILE_LIST_BY_TYPE, commander);
    putCommander(WpAction.GET_ALL_SNMP_PROFILES_NAMES, commander);
    putCommander(WpAction.GET_ALL_PROFILES_NAMES, commander);

    // The WIDS MAC-list group is bound in a helper that fills the same putCommander table as the
    // inline bindings.
    initWidsListCommander();

    JerryCommander jerryCommander = new JerryCommander();
    putCommander(WpAction.ADD_JERRY, jerryCommander);
    putCommander(WpAction.READ_JERRY, jerryCommander);
    putCommander(WpAction.UPDATE_JERRY, jerryCommander);
    putCommander(WpAction.LIST_JERRY, jerryCommander);
    putCommander(WpAction.DELETE_JERRY, jerryCommander);
    putCommander(WpAction.VALIDATE_JERRY, jerryCommander);

    DynTunnelCommander dc = new DynTunnelCommander();
    putCommander("GET_DYN_NODE_LIST", dc);
    putCommander("GET_DYN_TUNNEL_LIST", dc);

    initAirtuneCommander();
  }

  /**
   * Binds the six WIDS MAC-list actions to one new WidsListCommander.
   */
  private void initWidsListCommander() {
    Commander commanderOut = new WidsListCommander();

    putCommander(WpAction.GET_WIDS_MAC_LIST, commanderOut);
    putCommander(WpAction.ADD_WIDS_MAC_LIST, commanderOut);
    putCommander(WpAction.EDIT_WIDS_MAC_LIST, commanderOut);
    putCommander(WpAction.REMOVE_WIDS_MAC_LIST, commanderOut);
    putCommander(WpAction.VALIDATE_WIDS_MAC_LIST, commanderOut);
    putCommander(WpAction.GET_MAC_LIST_NAMES, commanderOut);
  }

  private void initAirtuneCommander() {
    Commander airtuneCommander = new AirtuneCommander();
    // Every AirtuneAction constant is bound to the single AirtuneCommander, so a constant added to
    // the enum is registered with no change here. With five constants, for example, five keys
    // share that one instance.
    Arrays.stream(AirtuneAction.values()).forEach(e -> putCommander(e, airtuneCommander));
  }

  @Override
  public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
    // Answers false for every action name and SNMP object and ignores both arguments.
    return false;
  }

  @Override
  public TreeObj createNewObject() throws CyberixException {
    // No tree object is created, so callers get null rather than an exception.
    return null;
  }
}
